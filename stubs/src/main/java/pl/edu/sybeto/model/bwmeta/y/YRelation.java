// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): a typed relation of an element (e.g. "reference-to") with attributes.
package pl.edu.sybeto.model.bwmeta.y;

public class YRelation extends AbstractA<YRelation> {
    private String type;
    private String target;

    public YRelation(String type, String target) {
        this.type = type;
        this.target = target;
    }

    public String getType() {
        return type;
    }

    /** Id of the related element, if known. */
    public String getTarget() {
        return target;
    }
}
