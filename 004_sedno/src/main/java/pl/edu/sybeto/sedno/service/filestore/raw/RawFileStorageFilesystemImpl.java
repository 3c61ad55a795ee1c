/*
 * Stores raw files in one flat directory, baseCatalog, and addresses each file by an identifier
 * that is checked against a letters-digits-underscore pattern and joined to that directory with
 * the OS file separator. The read, write and create operations validate the identifier, open a
 * buffered stream on the resolved file, hand it to the caller's RawFileReader or RawFileWriter,
 * and close it whether or not the callback throws. Delete, exists and rename work directly on
 * java.io.File. Failures are logged and raised as RuntimeException. baseCatalog and the buffer
 * sizes are set through the admin interface and read on every call.
 */
package pl.edu.sybeto.sedno.service.filestore.raw;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawFileStorageFilesystemImpl implements  RawFileStorage, RawFileStorageFilesystemAdmin {

    private static final Logger logger=LoggerFactory.getLogger(RawFileStorageFilesystemImpl.class);
    /**
     * Separator systemu plikow (zalezny od OS)
     */
    private final String fileSeparator;
    /**
     * Wzorzec "poprawnej nazwy pliku" - na razie takie sobie
     * 
     */
    private final Pattern filenamePattern;

    /**
     * Bazowy katalog ("swiat" plikow)
     */
    private String baseCatalog;

    /**
     * These buffer sizes are read each time a stream is opened, so a change affects only streams
     * opened afterwards.
     */
    private int readBufferSize;
    private int writeBufferSize;
    
    /**
     * Maksymalny rozmiar bufora i ustawienie inicjalne.
     * 
     */
    private final static int MAX_ALLOWED_READ_BUFFER_SIZE=131072; // 128K
    
    /**
     * The setters reject sizes equal to or above these limits, so the largest accepted buffer is
     * 131071 bytes.
     */
    private final static int MAX_ALLOWED_WRITE_BUFFER_SIZE=131072; // 128K
    
    /**
     * These are the initial buffer sizes, kept until an admin setter replaces them.
     */
    private final static int DEFAULT_READ_BUFFER=4096;
    private final static int DEFAULT_WRITE_BUFFER=4096;


    public RawFileStorageFilesystemImpl() {
        // Read once at construction, for example "/" on Unix-like systems and "\" on Windows;
        // computeFileName joins baseCatalog and the id with it.
        fileSeparator=System.getProperty("file.separator");
        
        // Used with matches(), so the whole id must be one or more word characters: "report_01"
        // passes while "", "a.txt" and "../x" fail, which keeps every resolved path a direct child
        // of baseCatalog.
        filenamePattern = Pattern.compile("\\w+");
       
        readBufferSize=DEFAULT_READ_BUFFER;
        writeBufferSize=DEFAULT_WRITE_BUFFER;
    }


    @Override
    public void executeInReadMode(String fileId, RawFileReader fileReader) throws Exception {
        logger.info("About to read file \""+fileId+"\"...");
        
        // Validation runs before any filesystem access, so a bad id fails without touching the
        // disk.
        checkFilename(fileId);
        
        // Throws if the file is missing or is not a regular file; from here on processInReadMode
        // owns the stream and closes it.
        InputStream inputStream=openExistingInputStream(fileId);
        
        processInReadMode(fileReader, inputStream);
        
        logger.info("Reading file \""+fileId+"\" finished OK");
    }


    @Override
    public void executeInWriteMode(String fileId, RawFileWriter fileWriter) throws Exception {
        logger.info("About to write file \""+fileId+"\"...");
        
        checkFilename(fileId);
        
        // The FileOutputStream is opened without the append flag and truncates the file, so the
        // writer replaces the old content instead of adding to it.
        OutputStream outputStream=openExistingOutputStream(fileId);
        
        processInWriteMode(fileWriter, outputStream);

        logger.info("Writing file \""+fileId+"\" finished OK");
    }

    /**
     * Utworzenie nowego pliku i zapis do niego
     */
    @Override
    public void executeInCreateMode(String fileId, RawFileWriter fileWriter) throws Exception   {
        logger.info("About to create file \""+fileId+"\"...");

        checkFilename(fileId);
        
        // Fails if the file already exists, so create never overwrites; the empty file stays on
        // disk if the writer later throws.
        OutputStream outputStream=openNewOutputStream(fileId);

        processInWriteMode(fileWriter, outputStream);

        logger.info("File \""+fileId+"\" created OK");

    }

    @Override
    public void deleteFile(String fileId) throws Exception {
        logger.info("About to delete file \""+fileId+"\"...");

        checkFilename(fileId);
        File file = getExistingNormalFile(fileId);

        // File.delete reports failure only through its boolean, which is turned into an exception
        // here.
        if (!file.delete()){
            String errMsg="Error deleting file "+computeFileName(fileId)+" : delete() returned false";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        logger.info("File \""+fileId+"\" deleted OK");
    }

    @Override
    public boolean fileExists(String fileId) throws Exception {
        logger.info("About to check existence of file \""+fileId+"\"...");

        checkFilename(fileId);
        String fileName=computeFileName(fileId);
        File file=new File(fileName);

        boolean result=file.exists();

        logger.info("Successfully checked if file \""+fileId+"\" exists, result: "+result);

        return result;
    }

    @Override
    public void renameFile(String fileIdFrom, String fileIdTo) throws Exception{
        logger.info("About to rename file from \""+fileIdFrom+"\" to \""+fileIdTo+"\"...");

        // Compared before validation, so equal ids are rejected even when they are invalid.
        if (fileIdFrom.equals(fileIdTo)){
            String errMsg="Cannot rename file from "+fileIdFrom+" to "+fileIdTo+": file identifiers are equal";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        checkFilename(fileIdFrom);
        checkFilename(fileIdTo);
        String fullFileNameFrom=computeFileName(fileIdFrom);
        String fullFileNameTo=computeFileName(fileIdTo);

        // The source must exist as a regular file; the target is only resolved here, not created.
        File fileFrom=getExistingNormalFile(fileIdFrom);
        File fileTo=new File(fullFileNameTo);

        // Refuses to overwrite; without this check, the outcome on an existing target would depend
        // on the platform's renameTo.
        if (fileTo.exists()){
            String errMsg="Cannot rename file from "+fullFileNameFrom+" to "+fullFileNameTo+": the destination file already exists";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        boolean result=fileFrom.renameTo(fileTo);

        if (result){
            logger.info("Successfully renamed file from \""+fullFileNameFrom+"\" to \""+fullFileNameTo+"\".");
        }else {
            String errMsg="Error renaming file from "+fullFileNameFrom+" to "+fullFileNameTo+": renameTo(\""+fullFileNameTo+"\") returned false";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

    }




    /* ************************************************************** */
    /*                    implementacja -labirynt                     */
    /* ************************************************************** */



    private void checkFilename(String fileId){
        logger.debug("About to check validity of file id: \""+fileId+"\"...");
        Matcher matcher=filenamePattern.matcher(fileId);
        // matches() needs the full string to fit, unlike find(), so "ab-c" is rejected although
        // "ab" matches inside it.
        if (!matcher.matches()){
            String errMsg="Incorrect filename: only non-empty string consisting of letters, digits, and underscore are accepted";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }
        logger.debug("File id: \""+fileId+"\" seems OK");
    }

    /**
     * Gives the writer the buffered stream, logs and rethrows any exception it raises, and closes
     * the stream in finally in every case; close flushes any bytes still buffered, so a failing
     * close can lose the tail of the data.
     */
    private void processInWriteMode(RawFileWriter fileWriter, OutputStream outputStream)
            throws Exception {
        try{
            try{
                fileWriter.execute(outputStream);
            }catch (Exception e){
                logger.error("Exception thrown from fileWriter", e);
                throw e;
            }
        }finally{
            logger.info("About to close output stream...");
            try{
                outputStream.close();
                logger.info("Output stream closed OK.");
            }catch (Exception e){
                logger.error("Exception while closing output stream", e);
                throw e;
            }
        }
    }


    /**
     * Mirrors processInWriteMode for readers: the reader's exception is logged and rethrown, and
     * the input stream is closed in every case.
     */
    private void processInReadMode(RawFileReader fileReader,
            InputStream inputStream) throws Exception {
        try{
            try{
                fileReader.execute(inputStream);
            }catch (Exception e){
                logger.error("Exception thrown from fileReader", e);
                throw e;
            }
        }finally{
            logger.info("About to close input stream...");
            try{
                inputStream.close();
                logger.info("Input stream closed OK.");
            }catch (Exception e){
                logger.error("Exception while closing input stream", e);
                throw e;
            }
        }
    }


    /**
     * otwarcie istniejacego strumienia wejsciowego
     * @param fileId identyfikator pliku
     * @return buforowany strumien wejsciowy
     * @throws Exception
     */
    private InputStream openExistingInputStream(String fileId) throws Exception{
        File file=getExistingNormalFile(fileId);

        // Closing the BufferedInputStream also closes the wrapped FileInputStream and its file
        // handle.
        return new BufferedInputStream(new FileInputStream(file), readBufferSize);
    }

    /**
     * otwarcie istniejacego do zapisu
     */
    private OutputStream openExistingOutputStream(String fileId) throws Exception{
        File file=getExistingNormalFile(fileId);
        return new BufferedOutputStream(new FileOutputStream(file), writeBufferSize);
    }

    private OutputStream openNewOutputStream(String fileId) throws Exception{
        File file=createNewNormalFile(fileId);
        return new BufferedOutputStream(new FileOutputStream(file), writeBufferSize);
    }

    /**
     * Resolves the id and accepts only an existing regular file; a directory fails the isFile
     * check.
     */
    private File getExistingNormalFile(String fileId){
        String fileName=computeFileName(fileId);
        File file=new File(fileName);
        if (!file.exists()){
            String errMsg="File "+fileName+" does not exist";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        if (!file.isFile()){
            String errMsg="File "+fileName+" is not a normal file. (isFile() returns false)";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        if (file.isDirectory()){
            String errMsg="File "+fileName+" is a directory. (isDirectory() returns true)";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        return file;
    }

    private File createNewNormalFile(String fileId) throws Exception{
        String fileName=computeFileName(fileId);
        File file=new File(fileName);
        if (file.exists()){
            String errMsg="File "+fileName+" already exists";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }

        // createNewFile returns false if the file appeared between the exists check and this call,
        // and that case also throws.
        if(!file.createNewFile()){
            String errMsg="Could not create file "+fileName+" : createNewFile() returned false";
            logger.error(errMsg);
            throw new RuntimeException(errMsg);
        }
        return file;
    }


    private String computeFileName(String fileId) {
        // Plain concatenation: baseCatalog "/srv/files" and id "abc" give "/srv/files/abc".
        // baseCatalog must be set before any file operation, and a trailing separator on it would
        // be doubled.
        return baseCatalog+fileSeparator+fileId;
    }




    /* **********************************  setters & getterrs ********************************** */


    @Override
    public String getBaseCatalog() {
        return baseCatalog;
    }

    @Override
    public void setBaseCatalog(String baseCatalog) {
        // Stored as given, with no check that the directory exists; every later call resolves its
        // paths against it.
        this.baseCatalog=baseCatalog;
    }

    @Override
    public int getReadBufferSize(){
        return readBufferSize;
    }

    @Override
    public void setReadBufferSize(int readBufferSize){
        // Accepts 1 to 131071: for example, 4096 is stored, while 0 and 131072 throw.
        if (readBufferSize<=0 || readBufferSize>=MAX_ALLOWED_READ_BUFFER_SIZE){ 
            throw new RuntimeException("Read buffer size must be within [0, "+MAX_ALLOWED_READ_BUFFER_SIZE+"]");
        }
        this.readBufferSize=readBufferSize;
    }
    
    @Override
    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    @Override
    public void setWriteBufferSize(int writeBufferSize) {
        // Uses the same bounds as the read buffer, 1 to 131071 bytes.
        if (writeBufferSize<=0 || writeBufferSize>=MAX_ALLOWED_WRITE_BUFFER_SIZE){
            throw new RuntimeException("Write buffer size must be within [0, "+MAX_ALLOWED_WRITE_BUFFER_SIZE+"]");
        }
        this.writeBufferSize = writeBufferSize;
    }
   
}
