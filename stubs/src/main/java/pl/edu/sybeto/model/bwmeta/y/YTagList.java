// Stand-in for the maker's Y metadata model (pl.edu.sybeto.model.bwmeta.y): a typed list of tags (e.g. keywords) in a language.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

public class YTagList {
    private YLanguage language;
    private String type;
    private final List<String> values = new ArrayList<String>();

    public YTagList(YLanguage language, String type) {
        this.language = language;
        this.type = type;
    }

    public YLanguage getLanguage() {
        return language;
    }

    public String getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }

    public YTagList addValue(String value) {
        if (value != null) {
            values.add(value);
        }
        return this;
    }
}
