/*
 * Reflection helpers shared by equals, mergeProperties and diff, all built on properties(), which
 * pairs each qualifying field with a no-argument getter. properties() walks the class chain up to,
 * but not including, ADataObject or Object. Values are read through those getters. Writes go
 * through a matching setter, or straight into the field when there is none. valueEquals is the
 * common deep comparison: lists by position, maps by key set and then by value, atomic values and
 * other collections by equals, and anything else recursively as a bean. Every entry point first
 * passes its beans through ReflectionUtil.unproxyH. The class keeps no state besides its logger.
 */
package pl.edu.sybeto.sedno.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Emptyable;
import pl.edu.sybeto.sedno.model.meta.NullToEmpty;

/**
 * Property-wise operations on beans: comparing (equals), copying (mergeProperties) and listing
 * differences (diff). A property is a non-static, non-transient field with a getter; which
 * properties take part is set by a {@link BeanOperationPolicy}. Values of simple types, of the
 * policy's value classes and entities are compared with equals; other beans are compared
 * property by property, collections and maps element by element.
 */
public class BeanUtil {

    private static final Logger logger = LoggerFactory.getLogger(BeanUtil.class);

    private BeanUtil() {
    }

    // ---- equals

    public static boolean equals(Object a, Object b, BeanOperationPolicy.PropertySubset subset) {
        // An empty skip list, so every selected property is compared.
        return equals(a, b, subset, new String[0]);
    }

    public static boolean equals(Object a, Object b, BeanOperationPolicy.PropertySubset subset, String[] skipProperties) {
        // A null value-class set is ignored by addValueClasses, so this policy has no value
        // classes and persistentOnly stays false.
        return beanEquals(a, b, new BeanOperationPolicy(subset, null), Arrays.asList(skipProperties));
    }

    private static boolean beanEquals(Object a, Object b, BeanOperationPolicy policy, List<String> skip) {
        // Identity comes first, so two nulls are equal and a null never equals a non-null.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        a = ReflectionUtil.unproxyH(a);
        b = ReflectionUtil.unproxyH(b);
        // The runtime classes must be exactly equal, so an instance of a subclass never equals an
        // instance of its superclass, even when the shared properties match.
        if (a.getClass() != b.getClass()) {
            return false;
        }
        // Since both beans have the same class, one property list serves both. Skipped properties
        // are matched by field name.
        for (Property p : properties(a.getClass(), policy)) {
            if (!skip.contains(p.name) && !valueEquals(p.get(a), p.get(b), policy)) {
                return false;
            }
        }
        return true;
    }

    private static boolean valueEquals(Object x, Object y, BeanOperationPolicy policy) {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        // Lists compare position by position, so [x, y] and [y, x] differ. This branch applies
        // only when both values are lists; a list against a set falls through to the later checks.
        if (x instanceof List && y instanceof List) {
            List<?> lx = (List<?>) x;
            List<?> ly = (List<?>) y;
            if (lx.size() != ly.size()) {
                return false;
            }
            for (int i = 0; i < lx.size(); i++) {
                if (!valueEquals(lx.get(i), ly.get(i), policy)) {
                    return false;
                }
            }
            return true;
        }
        if (x instanceof Map && y instanceof Map) {
            Map<?, ?> mx = (Map<?, ?>) x;
            Map<?, ?> my = (Map<?, ?>) y;
            // Keys are compared with their own equals, and only the values go through the deep
            // comparison.
            if (!mx.keySet().equals(my.keySet())) {
                return false;
            }
            for (Object key : mx.keySet()) {
                if (!valueEquals(mx.get(key), my.get(key), policy)) {
                    return false;
                }
            }
            return true;
        }
        // Sets and other non-list collections rely on their own equals, so their elements are
        // never compared property by property.
        if (isAtomic(x.getClass(), policy) || x instanceof Collection) {
            return x.equals(y);
        }
        // Nested beans are compared only on the fields declared in their own class, with no skip
        // list. The value classes are carried over, but persistentOnly is not, because the new
        // policy starts as false.
        return beanEquals(x, y, new BeanOperationPolicy(BeanOperationPolicy.PropertySubset.DECLARED_ONLY,
                policy.getValueClasses()), new ArrayList<String>());
    }

    // ---- merge

    /**
     * Copies the properties of source to the same-named properties of target as the policy's
     * overwrite policy allows.
     *
     * @return the number of properties changed in target
     */
    public static int mergeProperties(Object source, Object target, BeanMergePolicy policy) {
        // Both arguments are unwrapped, so the set below writes to the object that unproxyH
        // returns for target.
        Object src = ReflectionUtil.unproxyH(source);
        Object dst = ReflectionUtil.unproxyH(target);
        // Properties are paired by name only, so the source and target may be different classes. A
        // source value whose type the target's setter or field does not accept makes set throw.
        List<Property> targetProperties = properties(dst.getClass(), policy);
        int count = 0;
        for (Property sp : properties(src.getClass(), policy)) {
            Property tp = find(targetProperties, sp.name);
            if (tp == null) {
                continue;
            }
            Object newValue = sp.get(src);
            Object oldValue = tp.get(dst);
            // An empty source value is never copied in either mode. That covers null, "", an empty
            // collection or map, and an Emptyable or NullToEmpty reporting empty.
            if (isEmpty(newValue)) {
                continue;
            }
            // With target "A" and source "B", UPDATE_IF_EMPTY leaves "A" in place, while
            // SMART_OVERWRITE writes "B" and counts 1. With a null target both modes write "B".
            // SMART_OVERWRITE writes nothing when the two values are deep-equal.
            boolean update = policy.getOverwritePolicy() == BeanMergePolicy.OverwritePolicy.UPDATE_IF_EMPTY
                    ? isEmpty(oldValue)
                    : !valueEquals(oldValue, newValue, policy);
            if (update) {
                if (policy.getLogLevel() != BeanMergePolicy.LogLevel.SILENT) {
                    // The arguments are wrapped in an Object array because this logger call takes
                    // at most two separate arguments.
                    logger.debug("merging {}.{}: {} -> {}", new Object[] { dst.getClass().getSimpleName(), tp.name, oldValue, newValue });
                }
                tp.set(dst, newValue);
                count++;
            }
        }
        return count;
    }

    // ---- diff

    /**
     * The changes from oldBean to newBean: VALUE for a changed property, ADD_TO_COLLECTION /
     * REMOVE_FROM_COLLECTION for an added / removed element of a collection or map (map elements
     * are given as entries; an entry whose value changed is a VALUE change of the entry).
     */
    public static List<PropertyChange> diff(Object oldBean, Object newBean, BeanOperationPolicy policy) {
        Object o = ReflectionUtil.unproxyH(oldBean);
        Object n = ReflectionUtil.unproxyH(newBean);
        // The property list comes from newBean's class, and those getters are also invoked on
        // oldBean, so oldBean is expected to be of the same class.
        String className = n.getClass().getName();
        List<PropertyChange> changes = new ArrayList<PropertyChange>();
        for (Property p : properties(n.getClass(), policy)) {
            Object ov = p.get(o);
            Object nv = p.get(n);
            // Properties that are deep-equal produce no entry, so an unchanged bean gives an empty
            // list.
            if (valueEquals(ov, nv, policy)) {
                continue;
            }
            // Changes name the getter, such as getTitle, rather than the field.
            String getter = p.getter.getName();
            // A null on either side counts as an empty map, so a map that goes from null to {k=v}
            // yields one ADD_TO_COLLECTION for the entry (k, v).
            if (ov instanceof Map || nv instanceof Map) {
                Map<?, ?> om = ov == null ? java.util.Collections.emptyMap() : (Map<?, ?>) ov;
                Map<?, ?> nm = nv == null ? java.util.Collections.emptyMap() : (Map<?, ?>) nv;
                // The set holds old keys first and then keys found only in the new map, each key
                // once.
                Set<Object> keys = new LinkedHashSet<Object>(om.keySet());
                keys.addAll(nm.keySet());
                for (Object key : keys) {
                    Object oe = om.get(key);
                    Object ne = nm.get(key);
                    if (valueEquals(oe, ne, policy)) {
                        continue;
                    }
                    // When a value is a collection, the change is given per element. For key k
                    // with old [a, b] and new [b, c], the result is ADD (k, c) and REMOVE (k, a).
                    if (oe instanceof Collection || ne instanceof Collection) {
                        for (Object e : minus(ne, oe)) {
                            changes.add(new PropertyChange(RecType.ADD_TO_COLLECTION, className, getter, null, entry(key, e)));
                        }
                        for (Object e : minus(oe, ne)) {
                            changes.add(new PropertyChange(RecType.REMOVE_FROM_COLLECTION, className, getter, entry(key, e), null));
                        }
                    } else if (oe == null) {
                        // The key exists only in the new map, or its old value is null.
                        changes.add(new PropertyChange(RecType.ADD_TO_COLLECTION, className, getter, null, entry(key, ne)));
                    } else if (ne == null) {
                        // The key exists only in the old map, or its new value is null.
                        changes.add(new PropertyChange(RecType.REMOVE_FROM_COLLECTION, className, getter, entry(key, oe), null));
                    } else {
                        // Both values exist and differ, so a single VALUE change carries the old
                        // and new entries for the same key.
                        changes.add(new PropertyChange(RecType.VALUE, className, getter, entry(key, oe), entry(key, ne)));
                    }
                }
            } else if (ov instanceof Collection || nv instanceof Collection) {
                // minus uses removeAll, which drops every equal element. A list that only changes
                // order, or only how often an element repeats, yields no entry here even though
                // valueEquals found a difference.
                for (Object e : minus(nv, ov)) {
                    changes.add(new PropertyChange(RecType.ADD_TO_COLLECTION, className, getter, null, e));
                }
                for (Object e : minus(ov, nv)) {
                    changes.add(new PropertyChange(RecType.REMOVE_FROM_COLLECTION, className, getter, e, null));
                }
            } else {
                // Any other change, including a nested bean that differs deep inside, is one VALUE
                // change carrying both whole values.
                changes.add(new PropertyChange(RecType.VALUE, className, getter, ov, nv));
            }
        }
        return changes;
    }

    private static Map.Entry<Object, Object> entry(Object key, Object value) {
        // The immutable entry's equals and hashCode cover both key and value.
        return new AbstractMap.SimpleImmutableEntry<Object, Object>(key, value);
    }

    /** Elements of collection a that are not in collection b (either may be null). */
    private static List<Object> minus(Object a, Object b) {
        // The result is a new list, so neither argument is changed.
        List<Object> result = new ArrayList<Object>();
        if (a != null) {
            result.addAll((Collection<?>) a);
        }
        if (b != null) {
            result.removeAll((Collection<?>) b);
        }
        return result;
    }

    // ---- properties

    private static boolean isAtomic(Class<?> clazz, BeanOperationPolicy policy) {
        // Values of these types are compared with equals rather than property by property. The
        // java. prefix covers String, the wrappers and the JDK collection classes. DataObject
        // entities count as atomic too, so two entities compare only by their own equals.
        return clazz.isPrimitive() || clazz.isEnum() || clazz.getName().startsWith("java.")
                || Number.class.isAssignableFrom(clazz) || Date.class.isAssignableFrom(clazz)
                || DataObject.class.isAssignableFrom(clazz) || policy.isValueClass(clazz)
                || clazz.getName().startsWith("org.joda.");
    }

    /**
     * Only nulls, empty strings, collections and maps, and Emptyable or NullToEmpty values
     * reporting empty are empty. A zero number or a false Boolean is not empty.
     */
    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return StringUtils.isEmpty((String) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Emptyable) {
            return ((Emptyable) value).isEmpty();
        }
        if (value instanceof NullToEmpty) {
            return ((NullToEmpty) value).isEmpty();
        }
        return false;
    }

    /**
     * A linear search that returns the first property with that name, or null when there is none.
     */
    private static Property find(List<Property> properties, String name) {
        for (Property p : properties) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    private static List<Property> properties(Class<?> clazz, BeanOperationPolicy policy) {
        List<Property> properties = new ArrayList<Property>();
        // The walk starts at the bean's class, so subclass fields come first. Fields of
        // ADataObject and Object are never included.
        for (Class<?> c = clazz; c != null && c != Object.class && c != ADataObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // This tests the Java transient modifier. The JPA @Transient annotation is checked
                // separately below and only when persistentOnly is set.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                // The getter is looked up from the concrete class rather than from c, so an
                // overriding getter in a subclass is the one used.
                Method getter = getter(clazz, f);
                // A field without a getter is left out, and so is one whose getter carries
                // @SkipOnMerge or @Version, or whose getter or field carries @Id. This holds for
                // every policy.
                if (getter == null || getter.isAnnotationPresent(SkipOnMerge.class) || getter.isAnnotationPresent(Version.class)
                        || (getter.isAnnotationPresent(Id.class) || f.isAnnotationPresent(Id.class))) {
                    continue;
                }
                // These annotations are looked for only on the getter, so placing them on the
                // field has no effect here.
                if (policy.isPersistentOnly() && (getter.isAnnotationPresent(Transient.class)
                        || getter.isAnnotationPresent(OneToMany.class) || getter.isAnnotationPresent(ManyToMany.class)
                        || getter.isAnnotationPresent(ElementCollection.class))) {
                    continue;
                }
                properties.add(new Property(f, getter));
            }
            // DECLARED_ONLY stops after the bean's own class, leaving out all superclass fields.
            if (policy.getPropertySubset() == BeanOperationPolicy.PropertySubset.DECLARED_ONLY) {
                break;
            }
        }
        return properties;
    }

    /**
     * For each class up the chain, get is tried before is. Only declared no-argument methods are
     * searched, interfaces included. setAccessible lets private getters be used.
     */
    private static Method getter(Class<?> clazz, Field f) {
        String suffix = StringUtils.capitalize(f.getName());
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (String name : new String[] { "get" + suffix, "is" + suffix }) {
                try {
                    Method m = c.getDeclaredMethod(name);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException e) {
                    // next name / superclass
                }
            }
        }
        return null;
    }

    /**
     * Pairs a field with its getter: reads go through the getter, and writes go through a setter
     * or the field.
     */
    private static class Property {
        final String name;
        final Field field;
        final Method getter;

        Property(Field field, Method getter) {
            this.name = field.getName();
            this.field = field;
            this.getter = getter;
        }

        Object get(Object bean) {
            return ReflectionUtil.invokeGetter(getter, bean);
        }

        void set(Object bean, Object value) {
            Method setter = null;
            // For a field named title, this looks for setTitle.
            String setterName = "set" + StringUtils.capitalize(name);
            // Searches from the bean's runtime class upward, and the first declared match wins.
            // The parameter type must accept the field's type, so setX(Object) matches a String
            // field but setX(String) does not match an Object field.
            for (Class<?> c = bean.getClass(); c != null && setter == null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(setterName) && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0].isAssignableFrom(field.getType())) {
                        setter = m;
                        break;
                    }
                }
            }
            try {
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, value);
                } else {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            } catch (Exception e) {
                // Any reflective failure is rethrown unchecked, with the property name and bean
                // class in the message.
                throw new RuntimeException("cannot set " + name + " of " + bean.getClass().getName(), e);
            }
        }
    }
}
