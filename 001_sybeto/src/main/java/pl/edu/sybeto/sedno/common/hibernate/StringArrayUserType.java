/*
 * Stores a String[] as a JSON array of strings and compares arrays by content.
 */
package pl.edu.sybeto.sedno.common.hibernate;

/**
 * Maps a String[] property to one text column (named by
 * {@code @Type(type = "pl.edu.sybeto.sedno.common.hibernate.StringArrayUserType")}).
 */
public class StringArrayUserType extends JsonTextUserType {

    @Override
    public Class<?> returnedClass() {
        return String[].class;
    }

    @Override
    public boolean equals(Object x, Object y) {
        // Compares by content, so changing an element marks the entity dirty even though the array
        // object stays the same.
        return x == y || (x != null && y != null && java.util.Arrays.equals((String[]) x, (String[]) y));
    }

    @Override
    public int hashCode(Object x) {
        return java.util.Arrays.hashCode((String[]) x);
    }

    @Override
    protected String[] toStrings(Object value) {
        return (String[]) value;
    }

    @Override
    protected Object fromStrings(String[] strings) {
        // Cloning gives deepCopy a separate array, so later edits to the entity's array leave the
        // snapshot untouched.
        return strings.clone();
    }
}
