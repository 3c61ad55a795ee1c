/*
 * Declares the data-access contract for DataObject entities on a Hibernate Session. It covers
 * lookups by id, by property values, by DetachedCriteria, by HQL or by SQL, plus bulk updates,
 * integer queries and saving or deleting. It also manages session state: flush, clear, evict,
 * reattach, initialize and refresh. Finders return lists, while the getOne and queryFor variants
 * return a single value. Positional and named parameters are chosen by method: Object varargs for
 * positional, a Map for named.
 */
package pl.edu.sybeto.sedno.common.dao;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.ObjectState;

/**
 * Generic access to persistent data objects (HQL parameters are positional, named ones come in a map).
 */
public interface DataObjectDAO {

    Session getCurrentSession();

    /** throws ObjectNotFoundException if there is no such object */
    <T extends DataObject> T get(Class<T> clazz, int id);

    <T extends DataObject> T getNullAllowed(Class<T> clazz, int id);

    <T extends DataObject> List<T> getAll(Class<T> clazz);

    /** null if nothing found, CriterionIsNotUnique if more than one */
    <T extends DataObject> T getOneByParameter(Class<T> clazz, String property, Object value);

    <T extends DataObject> T getOneByParameters(Class<T> clazz, Map<String, Object> params);

    <T extends DataObject> List<T> findByParameter(Class<T> clazz, String property, Object value);

    <T extends DataObject> List<T> findByParameters(Class<T> clazz, Map<String, Object> params);

    <T> List<T> findByCriteria(DetachedCriteria criteria, int maxResults);

    <T> T getOneByHQL(String hql, Object... params);

    /**
     * Returns a raw List, so callers cast each row themselves; the annotation silences the
     * raw-type warning this declaration would raise.
     */
    @SuppressWarnings("rawtypes")
    List findByHQL(String hql, Object... params);

    <T> List<T> findByHQLmax(String hql, int maxResults, Object... params);

    <T> List<T> findByHQLnamedMax(String hql, int maxResults, Map<String, ?> params);

    <T> List<T> findByHQLnamedParam(String hql, Map<String, ?> params);

    <T> List<T> findBySql(String sql);

    <T> List<T> findBySqlNamedParams(String sql, Map<String, ?> params);

    /**
     * The HQL version takes positional parameters, while executeUpdateSql below takes a bare SQL
     * string with no parameters at all.
     */
    int executeUpdate(String hql, Object... params);

    int executeUpdateSql(String sql);

    int queryForInt(String hql, Object... params);

    /**
     * Named-parameter form of queryForInt; its int result cannot signal an empty result the way
     * the Integer variants can.
     */
    int queryForIntNamed(String hql, Map<String, ?> params);

    /** null if the query gives no row */
    Integer queryForIntNALimit1(String hql, Object... params);

    /**
     * Named-parameter twin of queryForIntNALimit1; its Integer result may be null where the int
     * variants cannot be.
     */
    Integer queryForIntNamedNALimit1(String hql, Map<String, ?> params);

    /**
     * Varargs, so one call can save or update several objects; a call with no arguments passes an
     * empty array.
     */
    void saveOrUpdate(DataObject... objects);

    void persist(DataObject object);

    /**
     * Unlike persist, takes a whole list; the wildcard accepts lists of any DataObject subtype.
     */
    void persistInAutonomousTransaction(List<? extends DataObject> objects);

    void delete(DataObject object);

    void flush();

    void clear();

    void evict(DataObject object);

    void initialize(DataObject object);

    void initializeAndEvict(DataObject object);

    void reattach(DataObject object);

    void reattachAndInitialize(DataObject object);

    void refreshAndInitialize(DataObject object);

    /**
     * Returns the full state; isPersistent and isDetached below give yes/no answers for single
     * states.
     */
    ObjectState getObjectState(DataObject object);

    boolean isPersistent(DataObject object);

    boolean isDetached(DataObject object);

    String getObjectShortDesc(DataObject object);
}
