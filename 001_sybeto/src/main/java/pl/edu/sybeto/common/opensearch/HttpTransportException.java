/*
 * Checked exception reporting a failed HTTP exchange: a non-200 status, a protocol or transport
 * error, or a read timeout, keeping the I/O cause where there is one.
 */
package pl.edu.sybeto.common.opensearch;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class HttpTransportException extends Exception {

    public HttpTransportException(String message) {
        super(message);
    }

    public HttpTransportException(String message, IOException exception) {
        super(message, exception);
    }

    public HttpTransportException(String message, SocketTimeoutException exception) {
        super(message, exception);
    }

}
