/*
 * Builds Y model objects for a metadata converter and returns null instead of an object whenever
 * the inputs carry nothing, such as an empty key, text or id, or only null parts. The varargs
 * builders (contributor, ancestor, structure) drop null elements through filterNull. So the
 * results of the simpler builders can be passed straight into them, and a nested chain of calls
 * keeps only populated nodes. position joins a start and an end into one range string.
 */
package pl.edu.sybeto.sedno.converter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * Helper class for creating many YModel objects (convenience methods constructing typical YModel complex objects).
 */
public class YModelToolbox {
    public YAttribute attribute(String key, String value) {
        if (empty(key) || empty(value))
            return null;
        return new YAttribute(key, value);
    }

    public YAttribute attribute(String key, Object value) {
        if (value == null)
            return null;
        // Routing through the String overload means a value whose toString is empty also yields
        // null.
        return attribute(key, value.toString());
    }

    public YId id(String scheme, String value) {
        if (empty(scheme) || empty(value))
            return null;
        return new YId(scheme, value);
    }

    public YName canonicalName(YLanguage lang, String text) {
        return name(lang, text, "canonical");
    }

    public YName name(YLanguage lang, String text, String type) {
        if (empty(text))
            return null;
        return new YName(lang, text, type);
    }

    public YContributor contributor(String role, boolean institution, YName name, YAttribute... attributes) {
        List<YAttribute> attrList = filterNull(attributes);
        // A contributor that has only a role and an institution flag is dropped; a null name still
        // reaches addName when attributes are present.
        if (name == null && attrList.isEmpty())
            return null;
        return new YContributor(role, institution).addName(name).setAttributes(attrList);
    }

    public YAncestor ancestor(String level, YName name, YContributor... contributors) {
        return ancestor(level, name, null, contributors);
    }

    public YAncestor ancestor(String level, YName name, YId id, YContributor... contributors) {
        List<YContributor> cList = filterNull(contributors);
        if (name == null && id == null && cList.isEmpty())
            return null;
        return (new YAncestor(level).addName(name).addId(id)).setContributors(cList);
    }

    public YStructure structure(String hierarchy, String level, String position, YAncestor... ancestors) {
        // Unlike the other builders this never returns null; with no non-null ancestors it gets an
        // empty list.
        return new YStructure(hierarchy).setCurrent(new YCurrent(level).setPosition(position)).setAncestors(filterNull(ancestors));
    }

    /**
     * Computes a position string from start and end range positions. There is no attempt at any validation. This is a naive simple-minded
     * implementation.
     */
    public String position(String start, String end) {
        start = StringUtils.strip(start);
        end = StringUtils.strip(end);
        boolean hasEnd = !empty(end);
        // Examples: " 12 " and "15" give "12-15"; "12" and "12" give "12"; null and "15" give
        // "15"; two blanks give "".
        return !empty(start) ? (start + (hasEnd && !end.equals(start) ? "-" + end : "")) : (hasEnd ? end : "");
    }

    // a few helper private methods
    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T> List<T> filterNull(T[] arr) {
        // A varargs call with no arguments passes an empty array and gets an empty list back; a
        // null array throws NullPointerException here.
        List<T> l = new ArrayList<T>(arr.length);
        for (T e: arr) {
            if (e != null)
                l.add(e);
        }
        return l;
    }
}
