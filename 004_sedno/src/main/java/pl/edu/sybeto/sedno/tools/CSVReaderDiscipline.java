/*
 * Loads a CSV file of domains and disciplines into a map from the first column to the column at
 * labelColId. It skips the header row and closes the reader once the map is built or reading
 * fails.
 */
package pl.edu.sybeto.sedno.tools;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasa tworzaca listy dziedzin i dyscyplin
 */

public class CSVReaderDiscipline {

    Logger logger = LoggerFactory.getLogger(CSVReaderDiscipline.class);
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public HashMap runImport(String mainPath, String localPath, int labelColId){
    	
        // The file is resolved as mainPath/localPath, and a missing file fails before any reading.
        String filePath =  mainPath + "/" + localPath;
        File inFile = new File(filePath);
        if (!inFile.exists())
            throw new RuntimeException("CSV discipline file [" + inFile.getPath() + "] not found");
        
        CSVReader cReader;
		try {
			cReader = new CSVReader(new FileReader(inFile.getAbsolutePath()));

			 /** header */
            cReader.readNext();
		} catch (IOException e) {
			 throw new RuntimeException(e);
		}
		
        HashMap hashMap = new HashMap();
        try{
        	String[] line = cReader.readNext();
	        while (line != null) {
	        	// A repeated key in column 0 keeps the label of its last line, and a line with no
	        	// field at labelColId throws ArrayIndexOutOfBoundsException.
	        	hashMap.put(line[0], line[labelColId]);
	     		line = cReader.readNext();
	        } 
        }  catch (IOException e){
        	logger.error("reading error: " + e);
        	throw new RuntimeException(e);
        } finally {
        	try {
        		cReader.close();
        	} catch (IOException e) {
        		logger.debug("closing error: " + e);
        	}
        }
        return hashMap;                
    }
    
}
