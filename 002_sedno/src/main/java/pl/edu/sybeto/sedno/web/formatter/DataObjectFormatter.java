/*
 * Prints a DataObject with its toString and parses a numeric id string by loading that id of the
 * configured class through the DAO.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.springframework.format.Formatter;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Formatter for {@link DataObject}s, parsed by id through the DAO.
 *
 */
public class DataObjectFormatter implements Formatter<DataObject> {
    
    private DataObjectDAO dataObjectDAO;

    private Class<? extends DataObject> dataObjectClass;
    
    public DataObjectFormatter(DataObjectDAO dataObjectDAO, Class<? extends DataObject> dataObjectClass) {
        this.dataObjectDAO = dataObjectDAO;
        
        this.dataObjectClass = dataObjectClass;
    }

    @Override
    public String print(DataObject dataObject, Locale locale) {
        return dataObject.toString();
    }

    @Override
    public DataObject parse(String id, Locale locale) throws ParseException {
        // Text that is not an integer raises NumberFormatException from Integer.parseInt rather
        // than ParseException. For example, "42" loads id 42 of dataObjectClass.
        return dataObjectDAO.get(dataObjectClass, Integer.parseInt(id));
    }

}
