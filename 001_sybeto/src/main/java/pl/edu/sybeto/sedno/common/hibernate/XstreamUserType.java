package pl.edu.sybeto.sedno.common.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

import com.thoughtworks.xstream.XStream;

/**
 * Base of the user types that keep an object graph in one text column as XStream XML; a null
 * property is a null column. Values are compared and copied through their XML.
 */
public abstract class XstreamUserType implements UserType {

    private static final int[] SQL_TYPES = { Types.VARCHAR };

    protected abstract XStream getxStream();

    /** Prepares the value before it is written; the value itself by default. */
    protected Object normalize(Object value) {
        return value;
    }

    /** Completes a value just read from XML; the value itself by default. */
    protected Object hydrate(Object value) {
        return value;
    }

    @Override
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        String xml = rs.getString(names[0]);
        return xml == null ? null : fromXml(xml);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, getxStream().toXML(normalize(value)));
        }
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == null || y == null) {
            return x == y;
        }
        return getxStream().toXML(x).equals(getxStream().toXML(y));
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        return getxStream().toXML(x).hashCode();
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        return value == null ? null : fromXml(getxStream().toXML(value));
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        return value == null ? null : getxStream().toXML(value);
    }

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached == null ? null : fromXml((String) cached);
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return deepCopy(original);
    }

    private Object fromXml(String xml) {
        return hydrate(getxStream().fromXML(xml));
    }
}
