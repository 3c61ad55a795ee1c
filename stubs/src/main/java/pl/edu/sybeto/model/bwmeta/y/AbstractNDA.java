// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): base of Y objects with names, descriptions and attributes.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNDA<T extends AbstractNDA<T>> extends AbstractA<T> {
    protected final List<YName> names = new ArrayList<YName>();
    protected final List<YDescription> descriptions = new ArrayList<YDescription>();

    public List<YName> getNames() {
        return names;
    }

    public List<YName> getNames(String type) {
        List<YName> result = new ArrayList<YName>();
        for (YName n : names) {
            if (type == null ? n.getType() == null : type.equals(n.getType())) {
                result.add(n);
            }
        }
        return result;
    }

    /** The first name of the given type, or null. */
    public YName getOneName(String type) {
        List<YName> found = getNames(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first name of any type, or null. */
    public YName getOneName() {
        return names.isEmpty() ? null : names.get(0);
    }

    /** The canonical name, else the first name; null when there is none. */
    public YName getDefaultName() {
        YName n = getOneName("canonical");
        return n != null ? n : getOneName();
    }

    public T addName(YName name) {
        if (name != null) {
            names.add(name);
        }
        return self();
    }

    public List<YDescription> getDescriptions() {
        return descriptions;
    }

    public T addDescription(YDescription description) {
        if (description != null) {
            descriptions.add(description);
        }
        return self();
    }
}
