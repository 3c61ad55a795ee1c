/*
 * Prints a dictionary DataObject as its numeric id and parses the id back through WebappDictFacade
 * for the configured class, so printed values feed straight into parse.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.springframework.format.Formatter;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * Formatter for dictionary {@link DataObject}s, printed and parsed by id.
 *
 */
public class DictDataObjectFormatter implements Formatter<DataObject> {
    
    private WebappDictFacade webappDictFacade;

    private Class<? extends DataObject> dataObjectClass;

    public DictDataObjectFormatter(WebappDictFacade webappDictFacade, Class<? extends DataObject> dataObjectClass) {
        this.webappDictFacade = webappDictFacade;
        
        this.dataObjectClass = dataObjectClass;
    }

    @Override
    public String print(DataObject dataObject, Locale locale) {
        return String.valueOf(dataObject.getId());
    }

    @Override
    public DataObject parse(String id, Locale locale) throws ParseException {
        // For example, "7" becomes facade.get(dataObjectClass, 7). Non-numeric text raises
        // NumberFormatException.
        return webappDictFacade.get(dataObjectClass, Integer.parseInt(id)); 
    }
}
