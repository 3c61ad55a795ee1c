/*
 * Every method works on sessionFactory.getCurrentSession(), so callers need a session already
 * bound to the thread, normally by a Spring transaction. Only persistInAutonomousTransaction
 * declares a transaction of its own. Property lookups build HQL from class and property names and
 * go through findByHQL and bind, and single-result methods pass their list through unique. Count
 * methods turn the query's Number into an int, and object state combines membership in the session
 * with the object's own transient flag.
 */
package pl.edu.sybeto.sedno.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.ObjectState;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;

/**
 * Hibernate implementation of {@link DataObjectDAO}; works on the current session of the
 * Spring-managed {@code sessionFactory}.
 * HQL parameters of the Object... methods are bound by position: JPA-style {@code ?1, ?2...}
 * or plain {@code ?}. A Collection or array value is bound as a parameter list.
 */
@Repository("dataObjectDAO")
public class DataObjectDAOImpl implements DataObjectDAO {

    /**
     * Set by Spring autowiring; every method dereferences it, so none can run before injection.
     */
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public Session getCurrentSession() {
        return sessionFactory.getCurrentSession();
    }

    // ---- lookups

    @Override
    public <T extends DataObject> T get(Class<T> clazz, int id) {
        // Unlike getNullAllowed, a missing row throws, with a message such as "Article id=5".
        T object = getNullAllowed(clazz, id);
        if (object == null) {
            throw new ObjectNotFoundException(clazz.getSimpleName() + " id=" + id);
        }
        return object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataObject> T getNullAllowed(Class<T> clazz, int id) {
        // Session.get returns the instance from the session cache or the database, and null when
        // no row exists.
        return (T) getCurrentSession().get(clazz, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataObject> List<T> getAll(Class<T> clazz) {
        // A Criteria with no restrictions returns every row of the mapped class, including mapped
        // subclasses.
        return getCurrentSession().createCriteria(clazz).list();
    }

    @Override
    public <T extends DataObject> T getOneByParameter(Class<T> clazz, String property, Object value) {
        // The property name is spliced into the HQL text, so it must be a mapped property path;
        // only the value is bound. A property shared by two rows throws CriterionIsNotUnique.
        return unique(findByParameter(clazz, property, value), clazz.getSimpleName() + "." + property + "=" + value);
    }

    @Override
    public <T extends DataObject> T getOneByParameters(Class<T> clazz, Map<String, Object> params) {
        return unique(findByParameters(clazz, params), clazz.getSimpleName() + " " + params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataObject> List<T> findByParameter(Class<T> clazz, String property, Object value) {
        return findByHQL("from " + clazz.getName() + " o where o." + property + " = ?1", value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataObject> List<T> findByParameters(Class<T> clazz, Map<String, Object> params) {
        // Example: {login=a, active=true} gives "from X o where o.login = ?1 and o.active = ?2"
        // with values [a, true]. Keys and values come from the same loop, so they stay paired. An
        // empty map gives no where clause and matches every row.
        StringBuilder hql = new StringBuilder("from " + clazz.getName() + " o");
        Object[] values = new Object[params.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            hql.append(i == 0 ? " where " : " and ").append("o.").append(e.getKey()).append(" = ?").append(i + 1);
            values[i++] = e.getValue();
        }
        return findByHQL(hql.toString(), values);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findByCriteria(DetachedCriteria criteria, int maxResults) {
        // maxResults is set on the executable copy bound to the current session, not on the
        // detached criteria.
        Criteria executable = criteria.getExecutableCriteria(getCurrentSession());
        executable.setMaxResults(maxResults);
        return executable.list();
    }

    // ---- HQL / SQL

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOneByHQL(String hql, Object... params) {
        return unique((List<T>) findByHQL(hql, params), hql);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List findByHQL(String hql, Object... params) {
        // A null varargs array reaches bind, which then returns the query unbound.
        return bind(getCurrentSession().createQuery(hql), params).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findByHQLmax(String hql, int maxResults, Object... params) {
        return bind(getCurrentSession().createQuery(hql), params).setMaxResults(maxResults).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findByHQLnamedMax(String hql, int maxResults, Map<String, ?> params) {
        return bind(getCurrentSession().createQuery(hql), params).setMaxResults(maxResults).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findByHQLnamedParam(String hql, Map<String, ?> params) {
        return bind(getCurrentSession().createQuery(hql), params).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findBySql(String sql) {
        // Native SQL returns raw rows: a single value per row for one column, or an Object[] for
        // several.
        return getCurrentSession().createSQLQuery(sql).list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findBySqlNamedParams(String sql, Map<String, ?> params) {
        return bind(getCurrentSession().createSQLQuery(sql), params).list();
    }

    @Override
    public int executeUpdate(String hql, Object... params) {
        // Bulk HQL writes go straight to the database; entities already loaded in the session keep
        // their old state until they are refreshed or the session is cleared.
        return bind(getCurrentSession().createQuery(hql), params).executeUpdate();
    }

    @Override
    public int executeUpdateSql(String sql) {
        return getCurrentSession().createSQLQuery(sql).executeUpdate();
    }

    // ---- counts

    @Override
    public int queryForInt(String hql, Object... params) {
        // Goes through getOneByHQL: more than one row throws CriterionIsNotUnique, and no row
        // throws ObjectNotFoundException in toInt.
        return toInt(getOneByHQL(hql, params), hql);
    }

    @Override
    public int queryForIntNamed(String hql, Map<String, ?> params) {
        // Uses Hibernate's uniqueResult, so several rows raise Hibernate's
        // NonUniqueResultException rather than CriterionIsNotUnique.
        return toInt(bind(getCurrentSession().createQuery(hql), params).uniqueResult(), hql);
    }

    @Override
    public Integer queryForIntNALimit1(String hql, Object... params) {
        // setMaxResults(1) keeps only the first row, and no row gives null instead of an
        // exception.
        return toInteger(bind(getCurrentSession().createQuery(hql), params).setMaxResults(1).uniqueResult());
    }

    @Override
    public Integer queryForIntNamedNALimit1(String hql, Map<String, ?> params) {
        return toInteger(bind(getCurrentSession().createQuery(hql), params).setMaxResults(1).uniqueResult());
    }

    // ---- writes

    @Override
    public void saveOrUpdate(DataObject... objects) {
        // Only schedules the writes; the SQL runs at the next flush or commit.
        for (DataObject object : objects) {
            getCurrentSession().saveOrUpdate(object);
        }
    }

    @Override
    public void persist(DataObject object) {
        getCurrentSession().persist(object);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void persistInAutonomousTransaction(List<? extends DataObject> objects) {
        for (DataObject object : objects) {
            getCurrentSession().saveOrUpdate(object);
        }
    }

    @Override
    public void delete(DataObject object) {
        getCurrentSession().delete(object);
    }

    @Override
    public void flush() {
        // Sends pending changes to the database without committing.
        getCurrentSession().flush();
    }

    @Override
    public void clear() {
        // Detaches every object and drops changes that have not been flushed yet.
        getCurrentSession().clear();
    }

    @Override
    public void evict(DataObject object) {
        getCurrentSession().evict(object);
    }

    // ---- lazy loading and object state

    @Override
    public void initialize(DataObject object) {
        // What gets loaded is decided by InitializeVisitor and the object's accept.
        object.accept(new InitializeVisitor());
    }

    @Override
    public void initializeAndEvict(DataObject object) {
        initialize(object);
        // Initialization must come first, while the object is still attached, so its lazy data can
        // load.
        getCurrentSession().evict(object);
    }

    @Override
    public void reattach(DataObject object) {
        // LockOptions.NONE reattaches the detached object without a version check or a database
        // lock. Hibernate throws if the session already holds another instance with the same id.
        getCurrentSession().buildLockRequest(org.hibernate.LockOptions.NONE).lock(object);
    }

    @Override
    public void reattachAndInitialize(DataObject object) {
        reattach(object);
        // Reattaching first gives the lazy collections an open session to load from.
        initialize(object);
    }

    @Override
    public void refreshAndInitialize(DataObject object) {
        // refresh reloads the state from the database and overwrites unflushed changes in memory.
        getCurrentSession().refresh(object);
        initialize(object);
    }

    @Override
    public ObjectState getObjectState(DataObject object) {
        // contains checks only the current session, so an object held by another session counts as
        // DETACHED.
        if (getCurrentSession().contains(object)) {
            return ObjectState.PERSISTENT;
        }
        return object.isTransient() ? ObjectState.TRANSIENT : ObjectState.DETACHED;
    }

    @Override
    public boolean isPersistent(DataObject object) {
        return getObjectState(object) == ObjectState.PERSISTENT;
    }

    @Override
    public boolean isDetached(DataObject object) {
        return getObjectState(object) == ObjectState.DETACHED;
    }

    @Override
    public String getObjectShortDesc(DataObject object) {
        if (object == null) {
            return "null";
        }
        // Hibernate.getClass unwraps proxies, so the entity's own name appears, e.g.
        // "Article[id=5, state=DETACHED]".
        return Hibernate.getClass(object).getSimpleName() + "[id=" + object.getId() + ", state=" + getObjectState(object) + "]";
    }

    // ---- helpers

    private static <T> T unique(List<T> list, String what) {
        // An empty list gives null and not an exception; only more than one result throws.
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() > 1) {
            throw new CriterionIsNotUnique("more than one result for " + what);
        }
        return list.get(0);
    }

    private static Query bind(Query query, Object... params) {
        if (params == null) {
            return query;
        }
        // If the query has named parameters, ?1, ?2 are bound by the names "1", "2" in order.
        // Otherwise a plain ? is bound by 0-based position. Collections and arrays are expanded
        // only in the first branch, through bindOne.
        boolean jpaStyle = query.getNamedParameters().length > 0;
        for (int i = 0; i < params.length; i++) {
            if (jpaStyle) {
                bindOne(query, String.valueOf(i + 1), params[i]);
            } else {
                query.setParameter(i, params[i]);
            }
        }
        return query;
    }

    private static Query bind(Query query, Map<String, ?> params) {
        for (Map.Entry<String, ?> e : params.entrySet()) {
            bindOne(query, e.getKey(), e.getValue());
        }
        return query;
    }

    private static void bindOne(Query query, String name, Object value) {
        // Collection is tested before Object[]; null and every other value, including a primitive
        // array such as int[], go to setParameter as one value.
        if (value instanceof Collection) {
            query.setParameterList(name, (Collection<?>) value);
        } else if (value instanceof Object[]) {
            query.setParameterList(name, (Object[]) value);
        } else {
            query.setParameter(name, value);
        }
    }

    private static int toInt(Object value, String hql) {
        Integer result = toInteger(value);
        if (result == null) {
            throw new ObjectNotFoundException("no value for " + hql);
        }
        return result;
    }

    private static Integer toInteger(Object value) {
        // Any Number works, such as a Long from count(*), but intValue wraps out-of-range values:
        // 3000000000L becomes -1294967296. A result that is not a Number throws
        // ClassCastException.
        return value == null ? null : ((Number) value).intValue();
    }
}
