/*
 * Finds the getters and setters of the properties the CRM versions, caching the list per class,
 * and turns property values into text for change requests and back. The value type from valueType
 * picks the encoding: enums by name, simple embeddables by their database value, user-typed values
 * through their Hibernate user type driven by a proxy statement or result set, references as
 * class#id, and other objects as XStream XML. decode reads every type back except references,
 * which need loaded objects. sameValue compares collections and maps by content and all other
 * values by their encoded text.
 */
package pl.edu.sybeto.crmanager.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Formula;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.hibernate.usertype.UserType;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import pl.edu.sybeto.crmanager.logic.BCodeGeneratorImpl;
import pl.edu.sybeto.crmanager.logic.MethodType;
import pl.edu.sybeto.crmanager.model.CrmSimpleEmbeddable;
import pl.edu.sybeto.crmanager.model.CrmStringPersistedUserType;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.crmanager.model.ValueType;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Reflection over the versioned properties of data objects, and the text form of their values.
 */
public final class CrmReflectionUtil {

	/**
	 * Filled lazily and never cleared; two threads may build the same list at once, and both build
	 * it from the same class.
	 */
	private static final Map<Class<?>, List<Method>> GETTERS = new ConcurrentHashMap<Class<?>, List<Method>>();
	/**
	 * User type instances by class name, created on first use and shared by every later encode and
	 * decode.
	 */
	private static final Map<String, UserType> USER_TYPES = new ConcurrentHashMap<String, UserType>();
	private static final XStream XSTREAM = new XStream();
	static {
		// Every class is permitted so decode can rebuild whatever OBJECT values encode wrote.
		XSTREAM.addPermission(AnyTypePermission.ANY);
	}

	private CrmReflectionUtil() {
	}

	/** The object itself, or the implementation behind a Hibernate proxy. */
	@SuppressWarnings("unchecked")
	public static <T> T unproxyC(T object) {
		if (object instanceof HibernateProxy) {
			// getImplementation initialises an unloaded proxy, so this call can load the object
			// from the database.
			return (T) ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
		}
		return object;
	}

	public static Class<?> classOf(Object object) {
		// Going through unproxyC makes a lazy proxy report its entity class, not the generated
		// proxy class.
		return unproxyC(object).getClass();
	}

	public static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Wraps the checked exception so callers passing stored class names need no try block.
			throw new IllegalArgumentException(e);
		}
	}

	/** "pl.x.Work#12"; for a proxy not loaded, its mapped class and id. */
	public static String refKey(Object dataObject) {
		// Only an unloaded proxy takes this branch, so encoding a reference to it does not load
		// it.
		if (dataObject instanceof HibernateProxy && ((HibernateProxy) dataObject).getHibernateLazyInitializer().isUninitialized()) {
			LazyInitializer li = ((HibernateProxy) dataObject).getHibernateLazyInitializer();
			return li.getPersistentClass().getName() + "#" + li.getIdentifier();
		}
		DataObject o = (DataObject) unproxyC(dataObject);
		return o.getClass().getName() + "#" + o.getId();
	}

	/** A getter of any visibility declared in the class or its superclasses. */
	public static Method findGetter(Class<?> clazz, String name) {
		// Walks up from the class itself, so a getter overridden in a subclass is found there
		// first; only no-argument methods match.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no getter " + name + "() in " + clazz);
	}

	public static Method findSetter(Method getter) {
		// Drops the "is" or "get" prefix: isActive maps to setActive, getTitle to setTitle.
		String name = "set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
		for (Class<?> c = getter.getDeclaringClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Matches by name and one parameter, not by parameter type; the first match
				// walking up from the getter's declaring class is used.
				if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		// null marks a property without a setter; getVersionedGetters leaves such getters out.
		return null;
	}

	/**
	 * The persistent getters of an entity class that the CRM versions: getters of any visibility
	 * with a setter, not @Transient, @Id, @Version or @Formula, declared in entity classes below
	 * ADataObject/RootDataObject (whose properties the CRM itself manages).
	 */
	public static List<Method> getVersionedGetters(Class<?> clazz) {
		List<Method> result = GETTERS.get(clazz);
		if (result != null)
			return result;
		result = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		// Stopping at RootDataObject and ADataObject keeps their properties, such as lastRevision
		// and crmVersionNo, out of the list.
		for (Class<?> c = clazz; c != null && c != Object.class && c != RootDataObject.class && c != ADataObject.class; c = c.getSuperclass()) {
			// A class that is neither an entity nor a mapped superclass is skipped, but the walk
			// goes on to its superclasses.
			if (!c.isAnnotationPresent(Entity.class) && !c.isAnnotationPresent(MappedSuperclass.class))
				continue;
			for (Method m : c.getDeclaredMethods()) {
				String n = m.getName();
				// An "is" name counts only with a boolean or Boolean return; a bare "get" or "is"
				// is never a getter.
				boolean getterName = (n.startsWith("get") && n.length() > 3)
						|| (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class));
				// A name enters seen before the annotation checks, so a subclass declaration hides
				// the superclass one, even when the subclass version is @Transient and itself
				// skipped.
				if (!getterName || m.getParameterTypes().length > 0 || Modifier.isStatic(m.getModifiers()) || m.isSynthetic()
						|| m.isBridge() || !seen.add(n))
					continue;
				if (m.isAnnotationPresent(Transient.class) || m.isAnnotationPresent(Id.class) || m.isAnnotationPresent(Version.class)
						|| m.isAnnotationPresent(Formula.class) || findSetter(m) == null)
					continue;
				m.setAccessible(true);
				result.add(m);
			}
		}
		GETTERS.put(clazz, result);
		return result;
	}

	public static Object get(Method getter, Object object) {
		try {
			// Reflection failures, including exceptions thrown by the getter, surface as
			// IllegalStateException.
			return getter.invoke(object);
		} catch (Exception e) {
			throw new IllegalStateException("cannot call " + getter, e);
		}
	}

	public static void set(Method getter, Object object, Object value) {
		try {
			findSetter(getter).invoke(object, value);
		} catch (Exception e) {
			throw new IllegalStateException("cannot set the property of " + getter, e);
		}
	}

	/** The value type of a simple value or reference getter. */
	public static ValueType valueType(Method getter) {
		// Reference and collection getters both give REFERENCE; for a collection this describes
		// one element, as a change request records one element added or removed.
		MethodType methodType = BCodeGeneratorImpl.determineMethodType(getter);
		if (methodType == MethodType.reference || methodType == MethodType.collection)
			return ValueType.REFERENCE;
		// Checked in order: boolean, int, String, enums, then the two string-stored kinds;
		// anything else, such as a Date or BigDecimal, is OBJECT.
		Class<?> t = getter.getReturnType();
		if (t == boolean.class || t == Boolean.class)
			return ValueType.BOOLEAN;
		if (t == int.class || t == Integer.class)
			return ValueType.INT;
		if (t == String.class)
			return ValueType.STRING;
		if (t.isEnum())
			return ValueType.ENUM;
		if (CrmSimpleEmbeddable.class.isAssignableFrom(t))
			return ValueType.STRING_EMBEDDABLE;
		if (t.isAnnotationPresent(CrmStringPersistedUserType.class))
			return ValueType.STRING_PERSISTED;
		return ValueType.OBJECT;
	}

	/** True when the two values have the same stored form. */
	public static boolean sameValue(Method getter, ValueType type, Object a, Object b) {
		// Collections and maps are copied into plain JDK ones before comparing, so a List compares
		// in order while a Set or Map ignores order.
		if (a instanceof Collection || a instanceof Map || b instanceof Collection || b instanceof Map) {
			// With a null side the two are equal only when both are null.
			return a == null || b == null ? a == b : comparable(a).equals(comparable(b));
		}
		// Other values are equal when their text is equal; BigDecimal 1.0 and 1.00 both pass
		// through plain as 1 and give the same XML.
		String ea = encode(getter, type, a);
		String eb = encode(getter, type, b);
		return ea == null ? eb == null : ea.equals(eb);
	}

	private static Object comparable(Object value) {
		if (value instanceof List)
			return new ArrayList<Object>((List<?>) value);
		if (value instanceof Set)
			return new HashSet<Object>((Set<?>) value);
		if (value instanceof Map)
			return new HashMap<Object, Object>((Map<?, ?>) value);
		return value;
	}

	/** Values in a form that does not depend on how they were loaded (for the XML of OBJECT values). */
	private static Object plain(Object value) {
		// stripTrailingZeros makes 2.50 and 2.5 write the same XML; a Date subclass such as
		// java.sql.Timestamp becomes a plain Date.
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).stripTrailingZeros();
		if (value instanceof Date)
			return new Date(((Date) value).getTime());
		if (value instanceof List)
			return new ArrayList<Object>((List<?>) value);
		// Copying into JDK collections keeps Hibernate collection wrappers out of the XML; the
		// linked variants keep the source's iteration order.
		if (value instanceof Set)
			return new LinkedHashSet<Object>((Set<?>) value);
		if (value instanceof Map)
			return new LinkedHashMap<Object, Object>((Map<?, ?>) value);
		return value;
	}

	public static String encode(Method getter, ValueType type, Object value) {
		// null encodes to null for every type, never to text.
		if (value == null)
			return null;
		switch (type) {
		case ENUM:
			return ((Enum<?>) value).name();
		case STRING_EMBEDDABLE:
			return ((CrmSimpleEmbeddable) value).getDatabaseValue();
		case STRING_PERSISTED:
			// The user type is found from the value's runtime class, while decode uses the
			// getter's return type.
			return userTypeToString(userType(value.getClass()), value);
		case REFERENCE:
			return refKey(value);
		case OBJECT:
			return XSTREAM.toXML(plain(value));
		default:
			// BOOLEAN, INT and STRING use toString, which decode reverses with valueOf or the text
			// itself.
			return value.toString();
		}
	}

	/** The value from its text; references cannot be read without a session (null text gives null). */
	public static Object decode(Method getter, ValueType type, String text) {
		if (text == null)
			return null;
		// The getter's declared return type picks the enum, embeddable or user-typed class to
		// rebuild.
		Class<?> t = getter.getReturnType();
		switch (type) {
		case BOOLEAN:
			return Boolean.valueOf(text);
		case INT:
			return Integer.valueOf(text);
		case STRING:
			return text;
		case ENUM:
			return enumValue(t, text);
		case STRING_EMBEDDABLE:
			try {
				// Built through the no-argument constructor and setDatabaseValue;
				// getDeclaredMethod does not search superclasses, so the setter has to be declared
				// in the return type itself.
				Constructor<?> constructor = t.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object o = constructor.newInstance();
				Method setter = t.getDeclaredMethod("setDatabaseValue", String.class);
				setter.setAccessible(true);
				setter.invoke(o, text);
				return o;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + t + " from " + text, e);
			}
		case STRING_PERSISTED:
			return userTypeFromString(userType(t), text);
		case REFERENCE:
			// ChangeRequest calls decode only when its values are not known; references reach it
			// through resolve instead.
			throw new IllegalStateException("reference " + text + " is not resolved; load the revision with references");
		default:
			// Only OBJECT reaches the default case, since every other type is listed above.
			return XSTREAM.fromXML(text);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class t, String name) {
		// Raw types let Enum.valueOf take a Class<?>; a name not in the enum throws
		// IllegalArgumentException.
		return Enum.valueOf(t, name);
	}

	private static UserType userType(Class<?> valueClass) {
		Class<?> c = valueClass;
		// Walking up the superclasses lets a subclass of an annotated value class use its parent's
		// user type.
		while (c != null && !c.isAnnotationPresent(CrmStringPersistedUserType.class))
			c = c.getSuperclass();
		String typeName = c.getAnnotation(CrmStringPersistedUserType.class).type();
		// Two threads may each create an instance here; the later put replaces the earlier.
		UserType type = USER_TYPES.get(typeName);
		if (type == null) {
			try {
				type = (UserType) Class.forName(typeName).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create user type " + typeName, e);
			}
			USER_TYPES.put(typeName, type);
		}
		return type;
	}

	/** The text the user type would write to its column. */
	private static String userTypeToString(UserType type, Object value) {
		// The one-element array lets the lambda pass back what the user type binds.
		final String[] out = new String[1];
		PreparedStatement st = (PreparedStatement) Proxy.newProxyInstance(CrmReflectionUtil.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, m, args) -> {
					// Any setX(index, value) call records its value as text, and setNull or a null
					// value records null; if the user type binds more than once, the last bind
					// wins.
					if (m.getName().startsWith("set") && args != null && args.length >= 2)
						out[0] = m.getName().equals("setNull") || args[1] == null ? null : String.valueOf(args[1]);
					// Every method of the proxy statement returns null.
					return null;
				});
		try {
			// Index 1 is the single column the user type writes.
			type.nullSafeSet(st, value, 1);
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + value + " with " + type, e);
		}
		return out[0];
	}

	/** The value the user type reads from the given column text. */
	private static Object userTypeFromString(UserType type, final String text) {
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(CrmReflectionUtil.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, m, args) -> {
					// wasNull answers from the text, so a null text reads as SQL NULL.
					if (m.getName().equals("wasNull"))
						return text == null;
					// getString and getObject return the text for any column name; every other
					// method returns null.
					if (m.getName().equals("getString") || m.getName().equals("getObject"))
						return text;
					return null;
				});
		try {
			// The column name "value" is passed to the proxy, which ignores it; the owner argument
			// is null.
			return type.nullSafeGet(rs, new String[] { "value" }, null);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read a value with " + type, e);
		}
	}
}
