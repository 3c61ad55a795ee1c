package pl.edu.sybeto.crmanager.logic;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.annotations.Cascade;
import org.hibernate.collection.PersistentCollection;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.crmanager.model.ValueType;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.DataObject.DataObjectStatus;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * What the CRM services share: comparing an object with its stored state, saving new objects,
 * applying change requests and finding the root of an object. Persistence goes through the
 * Hibernate session of the DataObjectDAO.
 */
public abstract class CrmSupport {

	/** Finds the object a change request or a reference names. */
	protected interface Resolver {
		DataObject node(Class<?> clazz, int id);
	}

	protected DataObjectDAO dataObjectDAO;

	public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
		this.dataObjectDAO = dataObjectDAO;
	}

	protected Session session() {
		return dataObjectDAO.getCurrentSession();
	}

	protected Resolver sessionResolver() {
		return (clazz, id) -> (DataObject) session().get(clazz, id);
	}

	protected static DataObject resolve(Resolver resolver, String refKey) {
		if (refKey == null)
			return null;
		int hash = refKey.lastIndexOf('#');
		return resolver.node(CrmReflectionUtil.forName(refKey.substring(0, hash)), Integer.parseInt(refKey.substring(hash + 1)));
	}

	/**
	 * The root mod point of an object: the object itself when it is a RootDataObject, else the root
	 * of its owner (the @ManyToOne parent whose collection of components is mapped by it), else
	 * the object itself.
	 */
	protected DataObject rootOf(DataObject object) {
		DataObject o = CrmReflectionUtil.unproxyC(object);
		if (o instanceof RootDataObject)
			return o;
		for (Method getter : CrmReflectionUtil.getVersionedGetters(o.getClass())) {
			if (getter.isAnnotationPresent(ManyToOne.class) && isMappedBy(getter.getReturnType(), propertyName(getter))) {
				DataObject parent = (DataObject) CrmReflectionUtil.get(getter, o);
				if (parent != null)
					return rootOf(parent);
			}
		}
		return o;
	}

	private static boolean isMappedBy(Class<?> ownerClass, String property) {
		for (Method g : CrmReflectionUtil.getVersionedGetters(ownerClass)) {
			if (isComponents(g) && g.getAnnotation(OneToMany.class).mappedBy().equals(property))
				return true;
		}
		return false;
	}

	/**
	 * A collection of components: @OneToMany that cascades or removes orphans (the owner saves and
	 * deletes its elements); other collections only refer to their elements.
	 */
	protected static boolean isComponents(Method getter) {
		OneToMany oneToMany = getter.getAnnotation(OneToMany.class);
		return oneToMany != null
				&& (oneToMany.cascade().length > 0 || oneToMany.orphanRemoval() || getter.isAnnotationPresent(Cascade.class));
	}

	private static String propertyName(Method getter) {
		return Introspector.decapitalize(getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3));
	}

	/**
	 * Saves the transient objects of the tree of the given object (as its accept() visits it) with
	 * status NEW and returns them; the caller records them as new objects.
	 */
	protected List<DataObject> saveNew(DataObject object) {
		final List<DataObject> news = new ArrayList<DataObject>();
		object.accept(new Visitor<DataObject>() {
			@Override
			public void visit(DataObject o) {
				if (o.isTransient() && !news.contains(o))
					news.add(o);
			}
		});
		for (DataObject o : news)
			o.setDataObjectStatus(DataObjectStatus.NEW);
		for (DataObject o : news)
			session().saveOrUpdate(o);
		return news;
	}

	/**
	 * The stored state of a persistent object: a copy read through a second session on the same
	 * connection, with the properties the diff reads loaded.
	 */
	protected DataObject loadStored(DataObject object) {
		Session current = session();
		@SuppressWarnings("deprecation")
		Session tmp = current.getSessionFactory().openSession(current.connection());
		try {
			DataObject stored = (DataObject) tmp.get(CrmReflectionUtil.classOf(object), object.getId());
			initializeTree(stored, new IdentityHashMap<Object, Object>());
			return stored;
		} finally {
			tmp.close();
		}
	}

	/** Loads what diff() reads of the object and its components. */
	protected void initializeTree(DataObject object, Map<Object, Object> done) {
		if (object == null || done.put(object, object) != null)
			return;
		for (Method getter : CrmReflectionUtil.getVersionedGetters(CrmReflectionUtil.classOf(object))) {
			Object value = CrmReflectionUtil.get(getter, CrmReflectionUtil.unproxyC(object));
			if (value == null)
				continue;
			Hibernate.initialize(value);
			switch (BCodeGeneratorImpl.determineMethodType(getter)) {
			case reference:
				if (getter.isAnnotationPresent(OneToOne.class))
					initializeTree((DataObject) value, done);
				break;
			case collection:
				for (Object element : (Collection<?>) value) {
					Hibernate.initialize(element);
					if (isComponents(getter))
						initializeTree((DataObject) element, done);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Records in the revision each versioned property of current that differs from stored (the
	 * same object as stored before): values and references as VALUE, collection elements as
	 * ADD_TO_COLLECTION / REMOVE_FROM_COLLECTION; components (@OneToOne, see isComponents) present
	 * on both sides are compared in turn. New objects met on the way are saved (status NEW) and
	 * recorded as NEW_OBJECT. When copyTransparent, @CrmTransparent properties are copied from current to stored.
	 */
	protected void diff(DataObject stored, DataObject current, Revision rev, boolean copyTransparent) {
		Object s = CrmReflectionUtil.unproxyC(stored);
		Object c = CrmReflectionUtil.unproxyC(current);
		for (Method getter : CrmReflectionUtil.getVersionedGetters(c.getClass())) {
			Object oldValue = CrmReflectionUtil.get(getter, s);
			Object newValue = CrmReflectionUtil.get(getter, c);
			MethodType type = BCodeGeneratorImpl.determineMethodType(getter);
			// a collection of a detached copy that was never loaded was not changed
			if (type != MethodType.reference && !Hibernate.isInitialized(newValue))
				continue;
			switch (type) {
			case transparent:
				if (copyTransparent)
					copyTransparent(getter, s, oldValue, newValue);
				break;
			case simpleValue:
				ValueType valueType = CrmReflectionUtil.valueType(getter);
				if (!CrmReflectionUtil.sameValue(getter, valueType, oldValue, newValue))
					rev.addChangeRequest(new ChangeRequest(RecType.VALUE, current, getter, valueType, oldValue, newValue));
				break;
			case reference:
				if (newValue != null && ((DataObject) newValue).isTransient())
					registerNew((DataObject) newValue, rev);
				if (!sameReference(oldValue, newValue))
					rev.addChangeRequest(new ChangeRequest(RecType.VALUE, current, getter, ValueType.REFERENCE, oldValue, newValue));
				else if (oldValue != null && getter.isAnnotationPresent(OneToOne.class) && Hibernate.isInitialized(newValue))
					diff((DataObject) oldValue, (DataObject) newValue, rev, copyTransparent);
				break;
			case collection:
				Map<String, DataObject> olds = byKey((Collection<?>) oldValue, rev);
				Map<String, DataObject> news = byKey((Collection<?>) newValue, rev);
				for (Map.Entry<String, DataObject> e : news.entrySet()) {
					DataObject old = olds.get(e.getKey());
					if (old == null)
						rev.addChangeRequest(new ChangeRequest(RecType.ADD_TO_COLLECTION, current, getter, ValueType.REFERENCE, null, e.getValue()));
					else if (isComponents(getter))
						diff(old, e.getValue(), rev, copyTransparent);
				}
				for (Map.Entry<String, DataObject> e : olds.entrySet()) {
					if (!news.containsKey(e.getKey()))
						rev.addChangeRequest(new ChangeRequest(RecType.REMOVE_FROM_COLLECTION, current, getter, ValueType.REFERENCE, e.getValue(), null));
				}
				break;
			}
		}
	}

	/**
	 * Sets a @CrmTransparent property of the stored object to the value of the detached copy:
	 * referenced objects are merged into the session, collections of them get the merged elements
	 * (new elements as they are, saved by cascade).
	 */
	@SuppressWarnings("unchecked")
	private void copyTransparent(Method getter, Object stored, Object oldValue, Object newValue) {
		if (getter.isAnnotationPresent(OneToMany.class) || getter.isAnnotationPresent(ManyToMany.class)) {
			List<Object> merged = new ArrayList<Object>();
			if (newValue != null)
				for (Object element : (Collection<?>) newValue)
					merged.add(((DataObject) element).isTransient() ? element : session().merge(element));
			if (oldValue == null || newValue == null) {
				CrmReflectionUtil.set(getter, stored, newValue == null ? null : merged);
			} else {
				((Collection<Object>) oldValue).clear();
				((Collection<Object>) oldValue).addAll(merged);
			}
		} else if (newValue instanceof DataObject) {
			CrmReflectionUtil.set(getter, stored, session().merge(newValue));
		} else {
			CrmReflectionUtil.set(getter, stored, newValue);
		}
	}

	private void registerNew(DataObject object, Revision rev) {
		for (DataObject o : saveNew(object))
			rev.registerNewObject(o);
	}

	/** By class and id; by id alone when one is a proxy not loaded (its class may be a superclass). */
	private static boolean sameReference(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if (!Hibernate.isInitialized(a) || !Hibernate.isInitialized(b))
			return id(a).equals(id(b));
		return CrmReflectionUtil.refKey(a).equals(CrmReflectionUtil.refKey(b));
	}

	private static String id(Object dataObject) {
		String key = CrmReflectionUtil.refKey(dataObject);
		return key.substring(key.lastIndexOf('#'));
	}

	private Map<String, DataObject> byKey(Collection<?> collection, Revision rev) {
		Map<String, DataObject> result = new LinkedHashMap<String, DataObject>();
		if (collection != null) {
			for (Object element : collection) {
				DataObject o = (DataObject) element;
				if (o.isTransient())
					registerNew(o, rev);
				result.put(CrmReflectionUtil.refKey(o), o);
			}
		}
		return result;
	}

	/**
	 * Applies a change request to the objects the resolver gives: forward sets the new state,
	 * backward the old one. New objects become ACTIVE (backward: DELETED), deleted ones DELETED.
	 * Components removed from their collection are marked DELETED and, in the database, stay in the
	 * collection (a detached graph drops them); the second-level cache entry of the collection is evicted.
	 */
	@SuppressWarnings("unchecked")
	protected void apply(ChangeRequest cr, boolean forward, Resolver resolver, boolean detachedGraph) {
		DataObject node = resolver.node(CrmReflectionUtil.forName(cr.getNodeClass()), cr.getNodeId());
		switch (cr.getRecType()) {
		case NEW_OBJECT:
			node.setDataObjectStatus(forward ? DataObjectStatus.ACTIVE : DataObjectStatus.DELETED);
			break;
		case DELETED_OBJECT:
			node.setDataObjectStatus(forward ? DataObjectStatus.DELETED : DataObjectStatus.ACTIVE);
			break;
		case VALUE:
			String text = forward ? cr.getNewText() : cr.getOldText();
			Object value = cr.getValueType() == ValueType.REFERENCE ? resolve(resolver, text) : CrmReflectionUtil.decode(cr.getter(), cr.getValueType(), text);
			CrmReflectionUtil.set(cr.getter(), CrmReflectionUtil.unproxyC(node), value);
			break;
		default:
			boolean added = cr.getRecType() == RecType.ADD_TO_COLLECTION;
			DataObject element = resolve(resolver, added ? cr.getNewText() : cr.getOldText());
			boolean component = isComponents(cr.getter());
			Collection<Object> collection = (Collection<Object>) CrmReflectionUtil.get(cr.getter(), CrmReflectionUtil.unproxyC(node));
			if (added == forward) {
				if (!added && component)
					element.setDataObjectStatus(DataObjectStatus.ACTIVE);
				if (find(collection, element) == null)
					collection.add(element);
			} else {
				if (!added && component) {
					element.setDataObjectStatus(DataObjectStatus.DELETED);
					if (collection instanceof PersistentCollection)
						session().getSessionFactory().getCache().evictCollection(((PersistentCollection) collection).getRole(), cr.getNodeId());
				}
				if (!component || detachedGraph)
					collection.remove(find(collection, element));
			}
			break;
		}
	}

	private static Object find(Collection<Object> collection, DataObject element) {
		String key = CrmReflectionUtil.refKey(element);
		for (Iterator<Object> it = collection.iterator(); it.hasNext();) {
			Object o = it.next();
			if (CrmReflectionUtil.refKey(o).equals(key))
				return o;
		}
		return null;
	}

	/** The revisions of the root of the object, oldest first. */
	@SuppressWarnings("unchecked")
	protected List<Revision> findRootRevisions(DataObject object, boolean withUnimportant, boolean newestFirst, int max) {
		DataObject root = rootOf(object);
		org.hibernate.Query q = session().createQuery("from Revision r where r.rootModPointClass = :c and r.rootModPointId = :id"
				+ (withUnimportant ? "" : " and r.changeImportant = true") + " order by r.idRevision" + (newestFirst ? " desc" : ""));
		q.setParameter("c", root.getClass().getName());
		q.setParameter("id", root.getId());
		if (max > 0)
			q.setMaxResults(max);
		return q.list();
	}
}
