/*
 * Converts a response body stream into a value of type V.
 */
package pl.edu.sybeto.common.opensearch;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamReader<V> {

    public V read(InputStream in) throws IOException;

}
