// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): an identifier in a scheme (ISSN, ISBN, DOI...).
package pl.edu.sybeto.model.bwmeta.y;

public class YId {
    private String scheme;
    private String value;

    public YId(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }

    public String getScheme() {
        return scheme;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return scheme + ":" + value;
    }
}
