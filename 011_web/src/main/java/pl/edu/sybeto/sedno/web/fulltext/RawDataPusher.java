/*
 * Adapts an OutputStream given at construction into a RawFileReader: when storage calls execute
 * with its input stream, all remaining bytes are copied into the held output and the count is
 * logged.
 */
package pl.edu.sybeto.sedno.web.fulltext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.service.filestore.raw.RawFileReader;

public class RawDataPusher implements RawFileReader {

    private final static Logger logger = LoggerFactory.getLogger(RawDataPusher.class);
    
    private final OutputStream outputStream; 
    
    public RawDataPusher(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void execute(InputStream inputStream) throws IOException {
        // copyLarge returns a long count, so files over 2 GB are counted correctly; neither stream
        // is closed here.
        long bytesCopied = IOUtils.copyLarge(inputStream, outputStream);
        logger.info(bytesCopied+" bytes copied");

    }

}
