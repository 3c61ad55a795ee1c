// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a key/value attribute that may hold nested attributes.
package pl.edu.sybeto.model.bwmeta.y;

public class YAttribute extends AbstractA<YAttribute> {
    private String key;
    private String value;

    public YAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
