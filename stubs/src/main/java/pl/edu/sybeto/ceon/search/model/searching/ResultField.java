// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): the stored values of one field of a hit.
package pl.edu.sybeto.ceon.search.model.searching;

import java.io.Serializable;
import java.util.Arrays;

public class ResultField implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String[] values;
    private final String[] highlightedValues;

    public ResultField(String name, String[] values, String[] highlightedValues) {
        this.name = name;
        this.values = values;
        this.highlightedValues = highlightedValues;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }

    /** Values with the matched words marked; this search does no highlighting, so it is empty. */
    public String[] getHighlightedValues() {
        return highlightedValues;
    }

    @Override
    public String toString() {
        return name + "=" + Arrays.toString(values);
    }
}
