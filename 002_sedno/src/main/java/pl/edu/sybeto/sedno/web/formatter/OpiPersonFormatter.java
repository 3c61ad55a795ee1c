/*
 * Prints a DataObject using its toString and parses a numeric id by loading that id of the
 * configured class through the DAO.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.springframework.format.Formatter;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

public class OpiPersonFormatter implements Formatter<DataObject> {
    
    private DataObjectDAO dataObjectDAO;
    
    private Class<? extends DataObject> dataObjectClass;
    
    public OpiPersonFormatter(DataObjectDAO dataObjectDAO, Class<? extends DataObject> dataObjectClass) {
        this.dataObjectDAO = dataObjectDAO;
        this.dataObjectClass = dataObjectClass;
    }

    @Override
    public String print(DataObject dataObject, Locale locale) {
        return dataObject.toString();
    }

    @Override
    public DataObject parse(String id, Locale locale) throws ParseException {
        // Non-numeric text raises NumberFormatException from Integer.parseInt. For example, "15"
        // loads id 15.
        return dataObjectDAO.get(dataObjectClass, Integer.parseInt(id));
    }
}
