/*
 * Stores a List<String> as a JSON array of strings, relying on List's own equals and hashCode for
 * dirty checks.
 */
package pl.edu.sybeto.sedno.common.hibernate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps a List&lt;String&gt; property to one text column (named by
 * {@code @Type(type = "pl.edu.sybeto.sedno.common.hibernate.StringListUserType")}).
 */
public class StringListUserType extends JsonTextUserType {

    @Override
    public Class<?> returnedClass() {
        return List.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String[] toStrings(Object value) {
        // A zero-length argument makes toArray allocate a result sized to the list.
        return ((List<String>) value).toArray(new String[0]);
    }

    @Override
    protected Object fromStrings(String[] strings) {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, so the entity can still add
        // and remove elements.
        return new ArrayList<String>(Arrays.asList(strings));
    }
}
