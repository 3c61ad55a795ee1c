/*
 * Loads countries from a semicolon-separated CSV file under the resources directory and stores
 * each row as a Country with Polish and English labels and an explicit sort order, counting the
 * new ones. fillList opens the file, reads the rows through BufferedCSVReader with one
 * readNextLines call and closes the reader. runImport then maps the rows to dictionary items.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.tools.BufferedCSVReader;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("countryImporter")
public class CountryImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(CountryImporter.class);
	private static final String CSV_RESOURCE = "dictimport/countries.csv";
	private int bufferSize = 1000;
	private final char separator = ';';


	/**
	 * Throws RuntimeException when the file is missing or reading fails. The finally block closes
	 * the reader on every path; a failure to close is only logged as a warning, so the rows
	 * already read are still returned.
	 */
	private List<String[]> fillList(String filePath) {
    	File inFile = new File(filePath);
        if (!inFile.exists()) 
        	throw new RuntimeException("Import country dict: file ["+inFile.getPath()+"] not found");
		Reader reader = null;
		try {
			reader = new FileReader(inFile);
			CSVReader cSVReader = new CSVReader(reader, separator);
			BufferedCSVReader bufferedCSVReader = new BufferedCSVReader(cSVReader, bufferSize);
			List<String[]> lines = new ArrayList<String[]>();
			lines = bufferedCSVReader.readNextLines();

			return lines;
		} catch (IOException e) {
			throw new RuntimeException("Error during reading file ["+inFile.getPath()+"]");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException closeEx) {
					logger.warn("Could not close file ["+inFile.getPath()+"]", closeEx);
				}
			}
		}
	}
	
	
	/**
	 * The path is resourcesDir + "/dictimport/countries.csv", so "/data" gives
	 * "/data/dictimport/countries.csv". Column 0 is the Polish label, 1 the dictionary value, 2
	 * the English label and 3 the integer ord. A non-numeric column 3 throws
	 * NumberFormatException, and a row with fewer than four columns throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ImportResult runImport(String resourcesDir) {
		int added = 0;
		
		int i=0;
		List<String[]> countries = fillList(resourcesDir+"/"+CSV_RESOURCE);
		for(String[] lang : countries) {
			i++;
			Country dict = new Country(lang[1]);
			dict.setOrd(Integer.parseInt(lang[3]));
			dict.setLabelEn(lang[2]);
			dict.setLabelPl(lang[0]);
			boolean nowAdded = dictionaryRepository.addIfNotExists(dict);
			if(nowAdded) added++;			
			}
		return new ImportResult("Country", added);
	}
	
}
