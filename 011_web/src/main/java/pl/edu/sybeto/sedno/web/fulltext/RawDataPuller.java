/*
 * Adapts an InputStream given at construction into a RawFileWriter: when storage calls execute
 * with its output stream, the remaining input bytes are copied into it and the count is logged.
 */
package pl.edu.sybeto.sedno.web.fulltext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.service.filestore.raw.RawFileWriter;

public class RawDataPuller implements RawFileWriter {
    private final static Logger logger = LoggerFactory.getLogger(RawDataPuller.class);
        
    private final InputStream inputStream;

    public RawDataPuller(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public void execute(OutputStream outputStream) throws IOException {
       // copyLarge returns a long count, so sizes over 2 GB are reported correctly; neither stream
       // is closed here.
       long bytesCopied = IOUtils.copyLarge(inputStream, outputStream);
       logger.info(bytesCopied+" bytes copied"); 
    }
    
}
