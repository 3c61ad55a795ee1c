/*
 * Wraps an output stream so that each byte written also updates a MessageDigestComputer. Once the
 * computer reports finished, every write throws a RuntimeException, so the digest covers only the
 * bytes written before that point.
 */
package pl.edu.sybeto.common.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pl.edu.sybeto.sedno.common.util.MessageDigestComputer;

public class MessageDigestingOutputStream extends FilterOutputStream {

    private final MessageDigestComputer messageDigestComputer;

    /**
     * write() feeds the written data to the given digest computer automatically.
     * NOTE: do write all the data to make hash eligible.
     */
    public MessageDigestingOutputStream(OutputStream out, MessageDigestComputer messageDigestComputer) {
        super(out);
        this.messageDigestComputer = messageDigestComputer;
    }

    /**
     * Overridden so that a bulk write goes to the wrapped stream in one call and updates the
     * digest with the same range, rather than byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (messageDigestComputer.finished()) {
            throw new RuntimeException("Message hash already computed, you cannot use this stream any more");
        }

        out.write(b, off, len);
        // The digest is updated only after the underlying write returns, so a write that throws
        // IOException is not counted.
        messageDigestComputer.update(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        if(messageDigestComputer.finished()) {
            throw new RuntimeException("Message hash already computed, you cannot use this stream any more");
        }

        out.write(b);
        messageDigestComputer.update(b);
    }

}
