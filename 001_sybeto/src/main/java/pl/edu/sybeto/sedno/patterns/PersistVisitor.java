/*
 * Persists each DataObject passed to visit by handing it to the DAO's saveOrUpdate.
 */
package pl.edu.sybeto.sedno.patterns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

public class PersistVisitor implements Visitor<DataObject>{

    Logger logger = LoggerFactory.getLogger(PersistVisitor.class);
    
    /**
     * DAO given at construction; every visit delegates to it, so it must be set before the first
     * visit.
     */
    private DataObjectDAO dataObjectDAO;
    
    public PersistVisitor(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
    
    @Override
    public void visit(DataObject object) {
        dataObjectDAO.saveOrUpdate(object);
    }
}
