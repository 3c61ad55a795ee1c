/*
 * A mutable holder for external identifiers, backed by a hash set, so equal ExternalIdentifierDTO
 * entries collapse into one. Callers add ids, then read them back by scheme, as a whole set, as a
 * count, or as text.
 */
package pl.edu.sybeto.sedno.model.inter;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Set;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;

/**
 * This is a wrapper around a set of {@link ExternalIdentifierDTO}
 */

public class ExternalIdentifiers {

    /**
     * getAll hands out this set itself, so changes a caller makes to it change the holder.
     */
    private Set<ExternalIdentifierDTO> ids = Sets.newHashSet();

    public ExternalIdentifiers() {};

    public void add(ExternalIdentifierDTO e) {
        ids.add(e);
    }

    public Set<ExternalIdentifierDTO> getAll() {
        return ids;
    }

    /**
     * May be null
     */
    public String getValue(String forScheme) {
        // A HashSet has no fixed order, so when two ids share a scheme, which value is returned is
        // not defined. Objects.equal lets a null scheme match a null scheme.
        for (ExternalIdentifierDTO e : ids) {
            if (Objects.equal(forScheme, e.getScheme()))
                return e.getValue();
        }
        return null;
    }

    /**
     * number of included ids
     */
    public int size() {
        return ids.size();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (ExternalIdentifierDTO id : ids) {
            // Each id is followed by " | ", so the text ends with that separator, and an empty set
            // gives an empty string.
            buf.append(id.toString() + " | ");
        }
        return buf.toString();
    }

}
