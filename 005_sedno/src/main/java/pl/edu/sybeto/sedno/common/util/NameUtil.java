package pl.edu.sybeto.sedno.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers for person names.
 */
public class NameUtil {

    private NameUtil() {
    }

    /**
     * The upper-case first letter of the name ("jan" gives "J"); null for a blank name.
     */
    public static String getInitial(String name) {
        String n = StringUtils.trimToNull(name);
        if (n == null) {
            return null;
        }
        return n.substring(0, 1).toUpperCase();
    }

    /**
     * True when the name holds initials only, e.g. "J", "J." or "J.K.".
     */
    public static boolean isInitial(String name) {
        String n = StringUtils.trimToNull(name);
        return n != null && n.matches("(\\p{L}\\.?[\\s-]*)+") && !n.matches(".*\\p{L}\\p{L}.*");
    }

    /**
     * The parts of a multi-part name separated by single spaces ("Nowak-Kowalska" gives
     * "Nowak Kowalska"); null stays null.
     */
    public static String normalizeMultipartName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('-', ' ').trim().replaceAll("\\s+", " ");
    }
}
