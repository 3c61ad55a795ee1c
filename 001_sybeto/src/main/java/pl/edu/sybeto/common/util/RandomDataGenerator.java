package pl.edu.sybeto.common.util;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Random values (salts, tokens).
 */
public class RandomDataGenerator {

    private RandomDataGenerator() {
    }

    /** length random letters and digits */
    public static String randomString(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
