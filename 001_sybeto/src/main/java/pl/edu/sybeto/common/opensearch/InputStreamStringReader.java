/*
 * Reads a whole input stream into one string, decoding its bytes as UTF-8 with Commons IO.
 */
package pl.edu.sybeto.common.opensearch;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reads the whole body as UTF-8 text.
 */
public class InputStreamStringReader implements InputStreamReader<String> {

    @Override
    public String read(InputStream in) throws IOException {
        // The stream is left open for the caller to close.
        return IOUtils.toString(in, "UTF-8");
    }
}
