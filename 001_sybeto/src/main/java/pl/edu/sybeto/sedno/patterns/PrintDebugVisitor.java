package pl.edu.sybeto.sedno.patterns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * An implementation of Visitor that traverses object and his nested objects 
 * printing their short description
 */
public class PrintDebugVisitor implements Visitor<DataObject>{

    private static final Logger logger = LoggerFactory.getLogger(PrintDebugVisitor.class);  
    private DataObjectDAO dataObjectDAO;
    
    public PrintDebugVisitor(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }
    
    @Override
    public void visit(DataObject object) {
        // The DAO builds the short description, so this visitor needs a DAO even though it only
        // logs, at debug level.
        logger.debug(".. " + dataObjectDAO.getObjectShortDesc(object));
    }
    
}
