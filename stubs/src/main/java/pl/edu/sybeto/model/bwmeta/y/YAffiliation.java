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
}
