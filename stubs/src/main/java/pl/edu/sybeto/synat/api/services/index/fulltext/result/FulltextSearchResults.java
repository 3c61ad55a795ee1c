// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.result): one page of hits and the number of all hits.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.io.Serializable;
import java.util.List;

public class FulltextSearchResults implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int count;
    private final List<FulltextSearchResult> results;

    public FulltextSearchResults(int count, List<FulltextSearchResult> results) {
        this.count = count;
        this.results = results;
    }

    public int getCount() {
        return count;
    }

    public List<FulltextSearchResult> getResults() {
        return results;
    }
}
