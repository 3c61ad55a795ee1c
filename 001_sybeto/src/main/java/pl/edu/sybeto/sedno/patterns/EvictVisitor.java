package pl.edu.sybeto.sedno.patterns;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * An implementation of Visitor that evicts object and his nested objects 
 * from dao's and hiberante's sessions.
 */
public class EvictVisitor implements Visitor<DataObject>{

    private DataObjectDAO dataObjectDAO;
    
    public EvictVisitor(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
    
    /**
     * Evicts through the DAO first, then lets the object evict its own state from the current
     * session.
     */
    @Override
    public void visit(DataObject object) {
        dataObjectDAO.evict(object);
        object.evict(dataObjectDAO.getCurrentSession());
    }
}
