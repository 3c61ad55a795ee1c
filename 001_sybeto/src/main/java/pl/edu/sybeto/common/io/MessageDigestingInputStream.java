package pl.edu.sybeto.common.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.sedno.common.util.MessageDigestComputer;

/**
 * Every byte actually read goes into the digest. The inherited read(byte[]) delegates to
 * read(byte[], int, int), so it is digested too.
 */
public class MessageDigestingInputStream extends FilterInputStream {

    private final MessageDigestComputer messageDigestComputer;

    /**
     * read() feeds the read data to the given digest computer.
     * NOTE: do read all the data to make hash eligible.
     * Reading after the digest has been finished throws a RuntimeException.
     */
    public MessageDigestingInputStream(InputStream in, MessageDigestComputer messageDigestComputer) {
        super(in);
        this.messageDigestComputer = messageDigestComputer;
    }
    
    @Override
    public int read() throws IOException {
        // Once the digest is finished, further data could no longer be part of it, so reading
        // fails.
        if(messageDigestComputer.finished()) {
            throw new RuntimeException("Message hash already computed, you cannot use this stream any more");
        }
        
        int result = in.read();
        // -1 marks end of stream and is not data.
        if(result!=-1) {
            messageDigestComputer.update(result);
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if(messageDigestComputer.finished()) {
            throw new RuntimeException("Message hash already computed, you cannot use this stream any more");
        }

        int result = in.read(b, off, len);
        if(result!=-1) {
            // Digests only the count actually read, which may be less than len.
            messageDigestComputer.update(b, off, result);
        }
        return result;
    }
}
