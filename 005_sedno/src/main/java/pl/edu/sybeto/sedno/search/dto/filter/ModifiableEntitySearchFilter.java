/*
 * Abstract base for database filters on entities with a modification date, adding a since/until
 * window that a self-typed builder sets. The setters are package-private, so outside this package
 * the window can be set only through Builder.since, until or between.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import java.util.Date;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Indexable;

public abstract class ModifiableEntitySearchFilter<D extends DataObject & Indexable> extends DatabaseSearchFilter<D> {

    public static String PROP_TIMESTAMP = "modDate";
    
    
    private Date since;

    private Date until;

    public Date getSince() {
        return since;
    }
    
    void setSince(Date since) {
        this.since = since;
    }

    public Date getUntil() {
        return until;
    }
    
    void setUntil(Date until) {
        this.until = until;
    }
    
    /**
     * B is the concrete builder type, so since and until return it through self() and subclass
     * builder methods stay chainable; between is simply since followed by until.
     */
    abstract static class Builder<B extends ModifiableEntitySearchFilter.Builder<B,T>, T extends ModifiableEntitySearchFilter<?>> extends DatabaseSearchFilter.Builder<B,T> {
              
        public B since(Date since) {
            instance.setSince(since);
            return self();
        }
        public B until(Date until) {
            instance.setUntil(until);
            return self();
        }
        public B between(Date since, Date until) {
            return since(since).until(until);
        }
       
    }
}
