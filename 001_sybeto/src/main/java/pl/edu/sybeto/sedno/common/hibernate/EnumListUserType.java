package pl.edu.sybeto.sedno.common.hibernate;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a List of enum constants to one text column (named by
 * {@code @Type(type = "pl.edu.sybeto.sedno.common.hibernate.EnumListUserType")}). Each element
 * is kept as "enum class name#constant name", so the list needs no type parameter.
 */
public class EnumListUserType extends JsonTextUserType {

    private static final String SEPARATOR = "#";

    @Override
    public Class<?> returnedClass() {
        return List.class;
    }

    @Override
    protected String[] toStrings(Object value) {
        List<?> list = (List<?>) value;
        String[] strings = new String[list.size()];
        for (int i = 0; i < strings.length; i++) {
            Enum<?> e = (Enum<?>) list.get(i);
            strings[i] = e.getDeclaringClass().getName() + SEPARATOR + e.name();
        }
        return strings;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Object fromStrings(String[] strings) {
        List<Enum<?>> list = new ArrayList<Enum<?>>();
        for (String s : strings) {
            int i = s.lastIndexOf(SEPARATOR);
            try {
                Class enumClass = Class.forName(s.substring(0, i));
                list.add(Enum.valueOf(enumClass, s.substring(i + 1)));
            } catch (ClassNotFoundException e) {
                throw new org.hibernate.HibernateException("unknown enum class in " + s, e);
            }
        }
        return list;
    }
}
