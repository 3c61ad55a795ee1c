/*
 * Turns a multi-valued property into one VARCHAR column. When writing, nullSafeSet converts the
 * value with the subclass's toStrings and serialises it through a shared Jackson ObjectMapper.
 * When reading, nullSafeGet parses the text back into a String[] and passes it to fromStrings.
 * Subclasses supply only these two conversions and returnedClass. Snapshots, cache entries and
 * merges all run the value through toStrings and then fromStrings, so fromStrings must build a
 * fresh object each time.
 */
package pl.edu.sybeto.sedno.common.hibernate;

import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.codehaus.jackson.map.ObjectMapper;
import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

import com.google.common.base.Objects;

/**
 * Base of the user types that keep a multi-valued property in one text column as a JSON array
 * of strings (e.g. ["a","b"]); a null property is a null column.
 */
abstract class JsonTextUserType implements UserType {

    /**
     * One mapper shared by every subclass; it is never reconfigured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * sqlTypes returns this array itself, so callers must not modify it.
     */
    private static final int[] SQL_TYPES = { Types.VARCHAR };

    /** The property value as strings. */
    protected abstract String[] toStrings(Object value);

    /** The property value from its strings. */
    protected abstract Object fromStrings(String[] strings);

    @Override
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        return Objects.equal(x, y);
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        return x == null ? 0 : x.hashCode();
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        // Only the first column is read, matching the single entry in SQL_TYPES.
        String text = rs.getString(names[0]);
        if (text == null) {
            return null;
        }
        try {
            // Example: the text ["a","b"] becomes the array {"a","b"} before fromStrings converts
            // it to the property type.
            return fromStrings(MAPPER.readValue(text, String[].class));
        } catch (IOException e) {
            // Malformed or non-array text fails the load, with the stored text included in the
            // message.
            throw new HibernateException("not a JSON array of strings: " + text, e);
        }
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
            return;
        }
        try {
            st.setString(index, MAPPER.writeValueAsString(toStrings(value)));
        } catch (IOException e) {
            throw new HibernateException(e);
        }
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        // The round trip through strings yields a new object, so Hibernate's dirty-check snapshot
        // shares no state with the live value.
        return value == null ? null : fromStrings(toStrings(value));
    }

    @Override
    public boolean isMutable() {
        // Mutable, so Hibernate snapshots values with deepCopy and compares them with equals to
        // detect changes.
        return true;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        // The cast holds only if fromStrings returns a Serializable object; the ArrayList and
        // String[] built by the subclasses both are.
        return (Serializable) deepCopy(value);
    }

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return deepCopy(cached);
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return deepCopy(original);
    }
}
