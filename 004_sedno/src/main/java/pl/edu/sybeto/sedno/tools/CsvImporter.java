/*
 * Imports a CSV file into persisted data objects. BufferedCSVReader supplies batches of rows, the
 * configured converter turns each row into a DataObject, and each batch is saved through
 * DataObjectDAO. Rows the converter rejects with ImportException are logged and counted as errors
 * without stopping the import. The converter must be set before runImport is called, since both
 * the conversion loop and the returned result use it.
 */
package pl.edu.sybeto.sedno.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.ImportException;

/**
 * Klasa importera z CSV to modelu danych
 * 
 * 
 */
public class CsvImporter {

	Logger logger = LoggerFactory.getLogger(CsvImporter.class);

	/** obiekt uzywany do konwersji wiersza CSV do modelu danych */
	private DataObjectCsvBuilder<DataObject> converter;

	/** domyslna nazwa pliku CSV, z ktorego sa zasilane dane do bazy */
	private String defaultFileName;

	/**  buforowanie odczytu i zapisu obiektow */
	private int batchSize = 500;

	@Autowired
	private DataObjectDAO dataObjectDAO;

	public ImportResult runImport(String filePath) {
		int added = 0;
		int errors = 0;
		File inFile = new File(filePath);
		if (!inFile.exists())
			throw new RuntimeException("runImport(): file [" + inFile.getPath() + "] not found");
		BufferedCSVReader reader = null;
		try {
			reader = new BufferedCSVReader(inFile, batchSize);

			logger.info("reading csv file : " + inFile.getParent() + " ...");

			List<String[]> nextLines;
			// The loop ends on the first empty batch, and the header row was already consumed by
			// the reader's constructor. With 1200 data rows and batchSize 500, three batches of
			// 500, 500 and 200 rows are converted.
			while ((nextLines = reader.readNextLines()).size() > 0) {
				List<DataObject> newObjects = new ArrayList<DataObject>(batchSize);
				for (String[] csvLine : nextLines) {
					try {
						newObjects.add(converter.convert(csvLine));
						added++;
					} catch (ImportException e) {
						errors++;
						logger.error("error converting csvLine [" + org.apache.commons.lang.StringUtils.rightPad(StringUtils.join(csvLine,","),80) + "] : " + e.getMessagePretty());
					}
				}
			    // Runs once per batch, even when every row in it failed conversion and the list is
			    // empty.
			    dataObjectDAO.persistInAutonomousTransaction(newObjects);
			}

		} finally {
			if (reader != null)
				reader.close();
		}
		// added counts rows the converter accepted, not rows confirmed by the DAO.
		return new ImportResult(converter.getTargetClassName(), added, errors);
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public void setDefaultFileName(String defaultFileName) {
		this.defaultFileName = defaultFileName;
	}

	public String getDefaultFileName() {
		return defaultFileName;
	}

	public void setConverter(DataObjectCsvBuilder<DataObject> converter) {
		this.converter = converter;
	}

}
