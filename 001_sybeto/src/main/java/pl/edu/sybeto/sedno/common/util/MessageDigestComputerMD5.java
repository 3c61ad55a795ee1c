/*
 * Feeds bytes into one MD5 MessageDigest and caches the result on the first getDigest() call. From
 * then on finished() reports true, and getStringDigest() formats the same cached bytes.
 */
package pl.edu.sybeto.sedno.common.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 {@link MessageDigestComputer}; getDigest() finishes the computation.
 */
public class MessageDigestComputerMD5 implements MessageDigestComputer {

    private final MessageDigest messageDigest;
    private byte[] digest;

    public MessageDigestComputerMD5() {
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e); // every JRE has MD5
        }
    }

    @Override
    public boolean finished() {
        return digest != null;
    }

    @Override
    public void update(int input) {
        // Only the low 8 bits of input are used.
        messageDigest.update((byte) input);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        messageDigest.update(b, off, len);
    }

    @Override
    public byte[] getDigest() {
        if (digest == null) {
            // MessageDigest.digest() resets the digest, so the cache keeps repeated calls
            // returning the same bytes. Updates made after this no longer change the result.
            digest = messageDigest.digest();
        }
        return digest;
    }

    /** 32 lowercase hex digits */
    @Override
    public String getStringDigest() {
        // Signum 1 keeps the value positive, and %032x restores the leading zeros that BigInteger
        // drops.
        return String.format("%032x", new BigInteger(1, getDigest()));
    }
}
