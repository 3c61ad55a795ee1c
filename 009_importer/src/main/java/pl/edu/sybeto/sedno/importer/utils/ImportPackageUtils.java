/*
 * Manages a working folder of numbered XML import files and packs them into numbered zip archives.
 * After setArchivePath, initialize creates archivePath/metadata/pbn and empties it. Callers then
 * ask getNextFilenameCreateArchiveAndCleanDirectory for each new file name, which rolls the
 * current batch into a zip once 48 files exist. destroy closes the last file with "</works>",
 * archives it and empties the folder. Both counters are static, so every instance shares the same
 * numbering.
 */
package pl.edu.sybeto.sedno.importer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasa posrednia miedzy konwerterem a utworzonymi plikami xml do importu
 * pozwala m.in grupowanie plików xml do jednego archiwum.
 * 
 */
public class ImportPackageUtils {
    private static final Logger log = LoggerFactory.getLogger(ImportPackageUtils.class);
    public static final int MAX_FILE_SIZE = 1048576; //max size is 1 MegaByte = 1024KB = 1048576 Bytes
    private static final int MAX_NUMBER_OF_FILES_IN_ONE_ARCHIVE = 48; //max number is 48.
    private static final int MIN_FREE_SPACE = 10240; //10KB 
    private static final String ARCHIVE_FOLDER = "/metadata/pbn";
    private static final String ZIP_FILENAME_PREFIX = "metadata";
    private static final String ZIP_FILENAME_SUFFIX = ".zip";
    private static final String FILENAME_PREFIX = "import"; //import1000.xml, import1001.xml
    private static final String FILENAME_SUFFIX = ".xml";
    String archivePath;
    private static final int START_NUMBER = 1000;
    /**
     * Last handed-out file number; START_NUMBER means no file has been requested yet, which
     * destroy checks before doing anything.
     */
    private static  int filenameCounter = START_NUMBER;
    private static  int zipFilenameCounter = START_NUMBER;
    
    /**
     * The folder must exist before it can be cleaned, so the order of these two calls matters;
     * archivePath has to be set first.
     */
    public void initialize() {
        createDirectory();
        cleanDirectory();
    }

    public void destroy() {
        if (filenameCounter== START_NUMBER)
        	return;
        
        // Append mode puts the closing tag after whatever was already written to the current file
        // instead of replacing it.
        try (FileOutputStream output = new FileOutputStream(getCurrentFilename(), true)) {
			output.write(WorkToXmlConverter.encode("</works>\n"));
		} catch (IOException e) {
			log.error("nie udalo sie zapisac koncowki pliku");
		}
        // The zip goes to archivePath, outside the working folder, so the cleaning that follows
        // removes only the XML files.
        createArchive();
        cleanDirectory();
    }

    private String getCurrentFilename() {
		return getDirectoryPath() + File.separator + FILENAME_PREFIX + filenameCounter + FILENAME_SUFFIX;
	}

	/**
	 * Example: counter 1000 gives import1001.xml; after import1048.xml the next call reaches 1049,
	 * resets to 1001, zips and empties the folder, then returns import1001.xml again, so each
	 * archive holds at most 48 files.
	 */
	public String getNextFilenameCreateArchiveAndCleanDirectory() {
    	filenameCounter++;
    	if(filenameCounter>START_NUMBER+MAX_NUMBER_OF_FILES_IN_ONE_ARCHIVE){
    		filenameCounter=START_NUMBER+1;
    		createArchive();
    		cleanDirectory();
    	}
    	return getDirectoryPath() + File.separator + FILENAME_PREFIX + filenameCounter + FILENAME_SUFFIX;
    }
    
	public String getNextZipFilename(){
		zipFilenameCounter++;
		// The first archive is metadata1001.zip, placed directly under archivePath.
		return archivePath + File.separator + ZIP_FILENAME_PREFIX + zipFilenameCounter + ZIP_FILENAME_SUFFIX;
	}
	
    public String getDirectoryPath() {
        return archivePath + ARCHIVE_FOLDER;
    }

    public void createDirectory() {
        try {
            FileUtils.forceMkdir(new File(getDirectoryPath()));
        } catch (IOException e) {
            log.error("nie udalo sie stworzyc pliku");
        }
    }

    public void cleanDirectory() {
        try {
            FileUtils.cleanDirectory(new File(getDirectoryPath()));
        } catch (IOException e) {
            log.error("nie mozna usunac zawartosci pliku");
        }
    }

    /**
     * The method takes all files from {@link #ARCHIVE_FOLDER} and creates single zip file
     */
    public void createArchive() {

        File directory = new File(getDirectoryPath());
        if (!directory.isDirectory()) {
            log.error("its not a directory");
            return;
        }
        byte[] buffer = new byte[1024];

        String[] filenames = directory.list();
        try (OutputStream archiveStream = new FileOutputStream(getNextZipFilename());
             ZipOutputStream zipStream = new ZipOutputStream(archiveStream)) {
            for (String filename : filenames) {
            	// Entry names keep the ARCHIVE_FOLDER prefix, so unpacking recreates the
            	// metadata/pbn folder structure.
            	ZipEntry entry = new ZipEntry(ARCHIVE_FOLDER + File.separator + filename);
                zipStream.putNextEntry(entry);
                try (FileInputStream entryStream = new FileInputStream(archivePath + File.separator + ARCHIVE_FOLDER + File.separator + filename)) {
                    int len;
                    while ((len = entryStream.read(buffer)) > 0) {
                        zipStream.write(buffer, 0, len);
                    }
                }
                zipStream.closeEntry();
            }

        } catch (IOException e) {
            log.error("operacja sie nie udala");
            // Logged and rethrown unchecked, so destroy and the filename method stop here instead
            // of going on to clean the folder.
            throw new IllegalStateException("operacja sie nie udala", e);
        }

    }

    public boolean checkFreeSpaceInFile(File file) {
    	// True only while more than 10240 bytes remain under the 1048576-byte limit; a file of
    	// 1038336 bytes leaves exactly 10240 and yields false.
    	if ((MAX_FILE_SIZE - file.length()) > MIN_FREE_SPACE) {
    		return true;
    	} else
    		return false;
	}
    
    /**
     * Same rule applied to a byte count the caller tracks instead of the file length.
     */
    public boolean checkFreeSpaceInFile(int currentOffset) {
    	if ((MAX_FILE_SIZE - currentOffset) > MIN_FREE_SPACE) {
    		return true;
    	} else
    		return false;
	}
    
	public void setArchivePath(String path) {
        this.archivePath = path;
    }
    
	public String getArchivePath() {
		return this.archivePath;
	}
}
