package pl.edu.sybeto.sedno.search.dto.filter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Filter for searching entities of type D in the database. Built by a {@link Builder}:
 * ordering (upBy), paging (limit), records from an id on (idFrom) and whether the found
 * entities are initialized (initialize).
 */
public abstract class DatabaseSearchFilter<D extends DataObject> extends SearchFilter {

    private static final long serialVersionUID = 1L;

    private Integer idFrom;

    private boolean initialize;

    /**
     * The entity type D, as given by the subclass declaration (e.g. WorkDatabaseSearchFilter
     * extends ModifiableEntitySearchFilter&lt;Work&gt;).
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends DataObject> getReqType() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return t instanceof Class ? (Class<? extends DataObject>) t : null;
    }

    public Integer getIdFrom() {
        return idFrom;
    }

    void setIdFrom(Integer idFrom) {
        this.idFrom = idFrom;
    }

    public boolean getInitialize() {
        return initialize;
    }

    void setInitialize(boolean initialize) {
        this.initialize = initialize;
    }

    abstract static class Builder<B extends DatabaseSearchFilter.Builder<B, T>, T extends DatabaseSearchFilter<?>> {

        protected T instance;

        protected abstract B self();

        /** Orders ascending by the field; fields added first sort first. */
        public B upBy(String field) {
            instance.addOrderBy(field, true);
            return self();
        }

        public B limit(int limit) {
            instance.setLimit(limit);
            return self();
        }

        public B idFrom(int idFrom) {
            instance.setIdFrom(idFrom);
            return self();
        }

        public B initialize() {
            instance.setInitialize(true);
            return self();
        }

        public T filter() {
            return instance;
        }
    }
}
