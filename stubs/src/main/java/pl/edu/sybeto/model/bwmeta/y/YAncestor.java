// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): an ancestor level (journal, volume, book...) in a structure.
package pl.edu.sybeto.model.bwmeta.y;

public class YAncestor extends AbstractElementInfo<YAncestor> {
    private String level;
    private String identity;

    public YAncestor(String level) {
        this.level = level;
    }

    public YAncestor(String level, String identity) {
        this.level = level;
        this.identity = identity;
    }

    public String getLevel() {
        return level;
    }

    /** Id of the element that stands at this level, if known. */
    public String getIdentity() {
        return identity;
    }
}
