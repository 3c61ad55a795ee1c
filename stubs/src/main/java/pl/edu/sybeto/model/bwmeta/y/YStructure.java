// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): placement of an element in one hierarchy.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public class YStructure {
    private String hierarchy;
    private YCurrent current;
    private final List<YAncestor> ancestors = new ArrayList<YAncestor>();

    public YStructure(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public YCurrent getCurrent() {
        return current;
    }

    public YStructure setCurrent(YCurrent current) {
        this.current = current;
        return this;
    }

    public List<YAncestor> getAncestors() {
        return ancestors;
    }

    /** The ancestor at the given level, or null. */
    public YAncestor getAncestor(String level) {
        for (YAncestor a : ancestors) {
            if (level == null ? a.getLevel() == null : level.equals(a.getLevel())) {
                return a;
            }
        }
        return null;
    }

    public YStructure addAncestor(YAncestor ancestor) {
        if (ancestor != null) {
            ancestors.add(ancestor);
        }
        return this;
    }

    public YStructure setAncestors(List<YAncestor> ancestors) {
        this.ancestors.clear();
        if (ancestors != null) {
            for (YAncestor a : ancestors) {
                addAncestor(a);
            }
        }
        return this;
    }
}
