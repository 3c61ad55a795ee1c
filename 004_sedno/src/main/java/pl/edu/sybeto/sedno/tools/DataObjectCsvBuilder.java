package pl.edu.sybeto.sedno.tools;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.ImportException;

/**
 * Obiekt implementujacy ten interfejs konwertuje wiersz CSV (rozbity na tablice ciagow) na obiekt modelu danych
 */
public interface DataObjectCsvBuilder<T extends DataObject> {

	/**
	 * Throw ImportException to reject one line; CsvImporter counts it as an error and goes on.
	 */
	public T convert(String[] csvLine) throws ImportException;
	
	/**
	 * Used as the unit label in ImportResult.
	 */
	public String getTargetClassName();

}
