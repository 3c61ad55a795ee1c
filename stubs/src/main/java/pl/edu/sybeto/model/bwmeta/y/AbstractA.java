// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): base of Y objects that carry attributes.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractA<T extends AbstractA<T>> {
    protected final List<YAttribute> attributes = new ArrayList<YAttribute>();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public List<YAttribute> getAttributes() {
        return attributes;
    }

    public List<YAttribute> getAttributes(String key) {
        List<YAttribute> result = new ArrayList<YAttribute>();
        for (YAttribute a : attributes) {
            if (key == null ? a.getKey() == null : key.equals(a.getKey())) {
                result.add(a);
            }
        }
        return result;
    }

    public YAttribute getOneAttribute(String key) {
        List<YAttribute> found = getAttributes(key);
        return found.isEmpty() ? null : found.get(0);
    }

    public String getOneAttributeSimpleValue(String key) {
        YAttribute a = getOneAttribute(key);
        return a == null ? null : a.getValue();
    }

    public T addAttribute(YAttribute attribute) {
        if (attribute != null) {
            attributes.add(attribute);
        }
        return self();
    }

    public T setAttributes(List<YAttribute> attributes) {
        this.attributes.clear();
        if (attributes != null) {
            for (YAttribute a : attributes) {
                addAttribute(a);
            }
        }
        return self();
    }
}
