// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): an affiliation (institution) of an element, referenced by contributors by id.
package pl.edu.sybeto.model.bwmeta.y;

public class YAffiliation extends AbstractA<YAffiliation> {
    private String id;
    private String simpleText;

    public YAffiliation(String id, String simpleText) {
        this.id = id;
        this.simpleText = simpleText;
    }

    public String getId() {
        return id;
    }

    public String getSimpleText() {
        return simpleText;
    }

    /** Equal when id and text are: the same unit added twice to a set is kept once. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YAffiliation)) {
            return false;
        }
        YAffiliation a = (YAffiliation) o;
        return (id == null ? a.id == null : id.equals(a.id)) && (simpleText == null ? a.simpleText == null : simpleText.equals(a.simpleText));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (simpleText == null ? 0 : simpleText.hashCode());
    }
}
