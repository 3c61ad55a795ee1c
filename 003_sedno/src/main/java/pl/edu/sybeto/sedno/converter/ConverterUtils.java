package pl.edu.sybeto.sedno.converter;

/**
 * Small helpers shared by the BWmeta converters.
 */
public class ConverterUtils {

    /** Removes characters that XML 1.0 does not allow; null stays null. */
    public static String ignoreInvalidChars(String s) {
        if (s == null)
            return null;
        return s.replaceAll("[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
    }

    /** The value when the condition holds, otherwise null (the Y model builders skip nulls). */
    public static <T> T when(boolean condition, T value) {
        return condition ? value : null;
    }
}
