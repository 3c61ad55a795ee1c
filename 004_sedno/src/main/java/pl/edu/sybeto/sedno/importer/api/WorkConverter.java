/*
 * Interface that converts one external work of type T into a SuperWork and reports the class T it
 * handles.
 */
package pl.edu.sybeto.sedno.importer.api;

import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;

public interface WorkConverter<T extends ExtWork>
{
    SuperWork convert(T aWork, String sourceSystemCode) throws ImportException;

    Class<T> getExtWorkClass();
}
