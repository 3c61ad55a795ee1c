// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): a typed description (abstract, note...) in a language.
package pl.edu.sybeto.model.bwmeta.y;

public class YDescription {
    private YLanguage language;
    private String text;
    private String type;

    public YDescription(YLanguage language, String text, String type) {
        this.language = language;
        this.text = text;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
