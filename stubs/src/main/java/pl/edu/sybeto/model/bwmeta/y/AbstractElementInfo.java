// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): base of elements and ancestors (ids, contributors, names, attributes).
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractElementInfo<T extends AbstractElementInfo<T>> extends AbstractNDA<T> {
    protected final List<YId> ids = new ArrayList<YId>();
    protected final List<YContributor> contributors = new ArrayList<YContributor>();

    public List<YId> getIds() {
        return ids;
    }

    public List<YId> getIds(String scheme) {
        List<YId> result = new ArrayList<YId>();
        for (YId id : ids) {
            if (scheme == null ? id.getScheme() == null : scheme.equals(id.getScheme())) {
                result.add(id);
            }
        }
        return result;
    }

    /** The value of the first id in the given scheme, or null. */
    public String getId(String scheme) {
        List<YId> found = getIds(scheme);
        return found.isEmpty() ? null : found.get(0).getValue();
    }

    public T addId(YId id) {
        if (id != null) {
            ids.add(id);
        }
        return self();
    }

    public List<YContributor> getContributors() {
        return contributors;
    }

    public T addContributor(YContributor contributor) {
        if (contributor != null) {
            contributors.add(contributor);
        }
        return self();
    }

    public T setContributors(List<YContributor> contributors) {
        this.contributors.clear();
        if (contributors != null) {
            for (YContributor c : contributors) {
                addContributor(c);
            }
        }
        return self();
    }
}
