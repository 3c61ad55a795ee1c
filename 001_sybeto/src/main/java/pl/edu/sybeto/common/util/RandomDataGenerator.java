/*
 * Static helper that makes random strings from one shared SecureRandom; the private constructor
 * stops instances.
 */
package pl.edu.sybeto.common.util;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Random values (salts, tokens).
 */
public class RandomDataGenerator {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private RandomDataGenerator() {
    }

    /** length random letters and digits */
    public static String randomString(int length) {
        // Start and end of 0 with a null char set let the library choose the range, keeping only
        // letters and digits.
        return RandomStringUtils.random(length, 0, 0, true, true, null, SECURE_RANDOM);
    }
}
