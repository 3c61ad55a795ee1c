// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): an entry of an element's content list (a file or a directory).
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public abstract class YContentEntry {
    private String type;
    private final List<YName> names = new ArrayList<YName>();

    protected YContentEntry(String type) {
        this.type = type;
    }

    /** The kind of content, e.g. "full-text". */
    public String getType() {
        return type;
    }

    public List<YName> getNames() {
        return names;
    }

    public YContentEntry addName(YName name) {
        if (name != null) {
            names.add(name);
        }
        return this;
    }
}
