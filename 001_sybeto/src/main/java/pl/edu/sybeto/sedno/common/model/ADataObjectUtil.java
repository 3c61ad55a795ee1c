/*
 * Builds and splits global ids of the form class name, '#', id, and exposes ReflectionUtil's
 * unproxying.
 */
package pl.edu.sybeto.sedno.common.model;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

/**
 * Global ids ("className#id", see {@link ADataObject#getGlobalId()}) and unproxying.
 */
public class ADataObjectUtil {

    private ADataObjectUtil() {
    }

    static String packGlobalId(Class<?> clazz, int id) {
        return clazz.getName() + "#" + id;
    }

    public static String unpackGlobalId_Class(String globalId) {
        // Splits at the last '#', so "a.B#12" gives "a.B"; a string without '#' throws
        // StringIndexOutOfBoundsException.
        return globalId.substring(0, globalId.lastIndexOf('#'));
    }

    public static int unpackGlobalId_Id(String globalId) {
        // For "a.B#12" this parses 12; with no '#' the whole string is parsed.
        return Integer.parseInt(globalId.substring(globalId.lastIndexOf('#') + 1));
    }

    public static <T> T unproxyH(T object) {
        return ReflectionUtil.unproxyH(object);
    }
}
