package pl.edu.sybeto.sedno.common.util;

import java.beans.Introspector;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.proxy.HibernateProxy;
import org.springframework.util.ClassUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Reflection over the persistent model: getters/setters, the persistent class hierarchy,
 * Hibernate proxies. Reflection failures are rethrown as RuntimeException.
 */
public class ReflectionUtil {

    private static final Map<Class<?>, Method> idGetters = new ConcurrentHashMap<Class<?>, Method>();

    private ReflectionUtil() {
    }

    // ---- classes

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T invokeConstructor(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
    }

    /** The class itself and its superclasses that are @Entity or @MappedSuperclass, the class itself first. */
    public static List<Class<?>> getPersistentHierarchy(Class<?> clazz) {
        LinkedList<Class<?>> hierarchy = new LinkedList<Class<?>>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Entity.class) || c.isAnnotationPresent(MappedSuperclass.class)) {
                hierarchy.addLast(c);
            }
        }
        return hierarchy;
    }

    /** The annotation on the class or on the nearest of its persistent superclasses, or null. */
    public static <A extends Annotation> A getClassAnnotationFromPersistentHierarchy(Class<A> annotationClass, Class<?> clazz) {
        List<Class<?>> hierarchy = getPersistentHierarchy(clazz);
        for (Class<?> c : hierarchy) {
            A annotation = c.getAnnotation(annotationClass);
            if (annotation != null) {
                return annotation;
            }
        }
        return null;
    }

    /** The class a Spring CGLIB proxy was made from (the class itself if it is no such proxy). */
    public static Class<?> unproxySpringAspect(Class<?> clazz) {
        return ClassUtils.getUserClass(clazz);
    }

    // ---- Hibernate proxies

    /** The object behind a Hibernate proxy (initializing it), or the object itself. */
    @SuppressWarnings("unchecked")
    public static <T> T unproxyH(Object object) {
        if (object instanceof HibernateProxy) {
            return (T) ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
        }
        return (T) object;
    }

    /** Replaces each persistent reference of the object that is a Hibernate proxy with its target. */
    public static void unproxyHReferences(DataObject object) {
        for (Method getter : getPersistentGetters(object.getWrappedClass())) {
            Object value = invokeGetter(getter, object);
            if (value instanceof HibernateProxy) {
                invokeSetter(getterToSetter(getter, null), object, unproxyH(value));
            }
        }
    }

    // ---- methods

    public static Method findGetter(String getterName, Class<?> clazz) {
        return pl.edu.sybeto.crmanager.utils.CrmReflectionUtil.findGetter(clazz, getterName);
    }

    /** The getter annotated @Id. */
    public static Method getIDGetter(Class<?> clazz) {
        Method getter = idGetters.get(clazz);
        if (getter == null) {
            for (Method m : clazz.getMethods()) {
                if (m.isAnnotationPresent(Id.class)) {
                    getter = m;
                    break;
                }
            }
            if (getter == null) {
                throw new RuntimeException("no @Id getter in " + clazz.getName());
            }
            idGetters.put(clazz, getter);
        }
        return getter;
    }

    /**
     * Public no-argument get/is methods of the class, declared in @Entity or @MappedSuperclass
     * classes and not @Transient.
     */
    public static List<Method> getPersistentGetters(Class<?> clazz) {
        List<Method> getters = new ArrayList<Method>();
        for (Method m : clazz.getMethods()) {
            Class<?> declaring = m.getDeclaringClass();
            if (isGetter(m) && !m.isAnnotationPresent(Transient.class) && !Modifier.isStatic(m.getModifiers())
                    && (declaring.isAnnotationPresent(Entity.class) || declaring.isAnnotationPresent(MappedSuperclass.class))) {
                getters.add(m);
            }
        }
        return getters;
    }

    /**
     * Public methods whose name matches the regex, whose return type is returnType (any, if null)
     * and whose parameters accept the given types.
     */
    public static List<Method> getMethods(Class<?> clazz, String nameRegex, Class<?> returnType, Class<?>... paramTypes) {
        Pattern pattern = Pattern.compile(nameRegex);
        List<Method> methods = new ArrayList<Method>();
        for (Method m : clazz.getMethods()) {
            if (pattern.matcher(m.getName()).matches() && (returnType == null || returnType.equals(m.getReturnType()))
                    && acceptsParams(m, paramTypes)) {
                methods.add(m);
            }
        }
        return methods;
    }

    private static boolean acceptsParams(Method m, Class<?>[] paramTypes) {
        Class<?>[] declared = m.getParameterTypes();
        if (declared.length != paramTypes.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (!declared[i].isAssignableFrom(paramTypes[i])) {
                return false;
            }
        }
        return true;
    }

    public static List<Method> getMethodsWithAnnotationPresent(Class<?> clazz, Class<? extends Annotation> annotationClass) {
        List<Method> methods = new ArrayList<Method>();
        for (Method m : clazz.getMethods()) {
            if (m.isAnnotationPresent(annotationClass)) {
                methods.add(m);
            }
        }
        return methods;
    }

    /** "getFirstName" / "isFirstName" gives "firstName". */
    public static String getterToField(Method getter) {
        String name = getter.getName();
        return Introspector.decapitalize(name.substring(name.startsWith("is") ? 2 : 3));
    }

    /**
     * The setter (of any visibility) in the getter's class hierarchy that takes valueType, or the
     * getter's return type if valueType is null.
     */
    public static Method getterToSetter(Method getter, Class<?> valueType) {
        String setterName = "set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
        Class<?> paramType = valueType != null ? valueType : getter.getReturnType();
        for (Class<?> c = getter.getDeclaringClass(); c != null; c = c.getSuperclass()) {
            try {
                Method setter = c.getDeclaredMethod(setterName, paramType);
                setter.setAccessible(true);
                return setter;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new RuntimeException("no setter " + setterName + "(" + paramType.getName() + ") for " + getter);
    }

    public static Object invokeGetter(Method getter, Object object) {
        return invoke(getter, object);
    }

    public static void invokeSetter(Method setter, Object object, Object value) {
        invoke(setter, object, value);
    }

    private static boolean isGetter(Method m) {
        String name = m.getName();
        return m.getParameterTypes().length == 0 && !name.equals("getClass")
                && ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2));
    }

    private static Object invoke(Method method, Object object, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
