package pl.edu.sybeto.sedno.common.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Says which properties of a bean BeanUtil works on (propertySubset, persistentOnly) and which
 * classes are compared and copied as whole values (valueClasses) rather than property by
 * property.
 */
public class BeanOperationPolicy {

    public enum PropertySubset {
        /** Properties declared in the bean's own class. */
        DECLARED_ONLY,
        /** Properties declared in the bean's class and its superclasses below ADataObject, without the @Id one. */
        BELOW_ADATA_OBJECT_EXCLUDE_ID
    }

    private PropertySubset propertySubset = PropertySubset.BELOW_ADATA_OBJECT_EXCLUDE_ID;

    private final Set<Class<?>> valueClasses = new HashSet<Class<?>>();

    /** Only properties mapped to columns of the bean's own table: not @Transient, no mapped collections. */
    private boolean persistentOnly = false;

    public BeanOperationPolicy() {
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public BeanOperationPolicy(PropertySubset propertySubset, Set valueClasses) {
        this.propertySubset = propertySubset;
        addValueClasses(valueClasses);
    }

    public PropertySubset getPropertySubset() {
        return propertySubset;
    }

    public void setPropertySubset(PropertySubset propertySubset) {
        this.propertySubset = propertySubset;
    }

    public Set<Class<?>> getValueClasses() {
        return valueClasses;
    }

    public void addValueClass(Class<?> valueClass) {
        valueClasses.add(valueClass);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void addValueClasses(Collection classes) {
        if (classes != null) {
            valueClasses.addAll(classes);
        }
    }

    public boolean isValueClass(Class<?> clazz) {
        for (Class<?> c : valueClasses) {
            if (c.isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPersistentOnly() {
        return persistentOnly;
    }

    public void setPersistentOnly(boolean persistentOnly) {
        this.persistentOnly = persistentOnly;
    }
}
