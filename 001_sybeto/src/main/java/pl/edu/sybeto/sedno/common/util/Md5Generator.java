package pl.edu.sybeto.sedno.common.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Generator {

    public static String doMd5(String orgText) {
        // Fixed UTF-8 so the hash does not depend on the platform default charset. A null
        // orgText throws NullPointerException.
        return doMd5(orgText.getBytes(Charset.forName("UTF-8"))); //byte array encoded UTF-8 
    }

    /** MD5 of the password followed by the salt. */
    public static String doSaltedMd5(String password, String salt) {
        return doMd5(password + salt);
    }

    public static String doMd5(byte[] encodedText) {
        String hashed;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(encodedText, 0, encodedText.length);
            // toString(16) drops leading zeros, e.g. a digest starting 0x0a gives 31 chars. The
            // loop pads the result back to 32.
            hashed = new BigInteger(1, messageDigest.digest()).toString(16); 
            while (hashed.length() < 32) {
                // add leading zeros
                hashed = "0" + hashed;
            }
    
            return hashed;

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e); // it is JRE problem, should never happen in sane system
        }
    }

}
