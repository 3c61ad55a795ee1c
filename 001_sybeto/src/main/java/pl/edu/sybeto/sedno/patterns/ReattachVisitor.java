/*
 * Reattaches each visited DataObject by handing it to the DAO's reattach method; the visitor keeps
 * no state beyond that DAO.
 */
package pl.edu.sybeto.sedno.patterns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * An implementation of hibernate version of Visitor. 
 * Reattaches objects to the session. 
 */
public class ReattachVisitor implements Visitor<DataObject>{

    private static final Logger logger = LoggerFactory.getLogger(ReattachVisitor.class);
    
    private DataObjectDAO dataObjectDAO;
    
    public ReattachVisitor(DataObjectDAO dataObjectDAO){
        this.dataObjectDAO = dataObjectDAO;
    }
    
    @Override
    public void visit(DataObject object) {
        // Acts only on the one object passed in; the DAO call is its whole effect.
        dataObjectDAO.reattach(object);

    }

}
