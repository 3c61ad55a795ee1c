package pl.edu.sybeto.sedno.opisim.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Contains message data, used to indicate the request (e.g. when writing logs).
 */
public class MessageContext {
    private static final AtomicLong counter = new AtomicLong(1);

    private final String myId;

    public MessageContext() {
        // Example: counter value 42 gives "[00000042]".
        String s=""+counter.getAndIncrement();
        while (s.length()<8) {
            s="0"+s;
        }
        s="["+s+"]";
        myId=s;
        // Resetting once 99999999 is reached keeps ids at eight digits: the last id issued is
        // 99999998, then numbering restarts at 1.
        if (counter.get()>=99999999) {
            counter.set(1);
        }
    }

    /**
     * Unique, short message id - in this case it's really not too unique (8-digits id returned
     * by the auto-incrementing global variable).
     */
    public String id() {
        return myId;
    }
}
