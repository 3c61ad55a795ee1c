// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query): a page of a search (first hit from 0, page
// size), the fields to return and the criteria.
package pl.edu.sybeto.synat.api.services.index.fulltext.query;

import java.io.Serializable;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.format.ResultsFormat;

public class FulltextSearchQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int first;
    private final int size;
    private final ResultsFormat format;
    private final SearchCriterion[] criteria;

    public FulltextSearchQuery(int first, int size, ResultsFormat format, SearchCriterion... criteria) {
        this.first = first;
        this.size = size;
        this.format = format;
        this.criteria = criteria;
    }

    public int getFirst() {
        return first;
    }

    public int getSize() {
        return size;
    }

    public ResultsFormat getFormat() {
        return format;
    }

    public SearchCriterion[] getCriteria() {
        return criteria;
    }
}
