// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): one page of hits with the total count.
package pl.edu.sybeto.ceon.search.model.searching;

import java.io.Serializable;
import java.util.List;

public class SearchResults implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int count;
    private final int first;
    private final int size;
    private final List<SearchResult> results;

    public SearchResults(int count, int first, int size, List<SearchResult> results) {
        this.count = count;
        this.first = first;
        this.size = size;
        this.results = results;
    }

    /** Number of all documents that match. */
    public int getCount() {
        return count;
    }

    /** Index (from 0) of the first hit on this page. */
    public int getFirst() {
        return first;
    }

    /** The page size asked for. */
    public int getSize() {
        return size;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "SearchResults count=" + count + " first=" + first + " size=" + size + " " + results;
    }
}
