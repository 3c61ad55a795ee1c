// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y / yadda.bwmeta.model): a typed name (canonical, alternative, forenames, surname...) in a language.
package pl.edu.sybeto.model.bwmeta.y;

public class YName {
    private YLanguage language;
    private String text;
    private String type;

    public YName(YLanguage language, String text, String type) {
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

    @Override
    public String toString() {
        return text;
    }
}
