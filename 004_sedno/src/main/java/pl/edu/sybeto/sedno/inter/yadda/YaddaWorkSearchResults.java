/*
 * Wraps one OpenSearchResults response. It keeps the total hit count reported by the service and
 * converts the items right away with the converter that matches the output format. Any format
 * other than rss or xml makes construction throw NotImplementedException. The converted list is
 * immutable, and callers can count it or look up a record by bwmeta id.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;

import pl.edu.sybeto.common.opensearch.OpenSearchResults;
import pl.edu.sybeto.common.opensearch.OutputFormat;

/**
 * Search results returned by the Yadda search service,
 * built from {@link OpenSearchResults} in rss or xml format.
 * 
 * @see YaddaAdvancedInterface
 * 
 */
public class YaddaWorkSearchResults {
    private final int totalResults;
    private final List<YaddaWorkSearchResult> searchResults;
    
    public YaddaWorkSearchResults(OpenSearchResults openSearchResults) {
        
        // The reported total can differ from getItemsCount, which counts only the converted items;
        // toString prints both, e.g. "items (25 of 340)".
        this.totalResults = openSearchResults.getTotalResults();
        
        if (openSearchResults.getFormat() == OutputFormat.rss){
            // ImmutableList.copyOf runs the conversion now, so converter failures surface in this
            // constructor and the list cannot change later.
            searchResults = ImmutableList.copyOf(Iterables.transform(
                    openSearchResults.getItems(), new YaddaRssWorkItemConverter()));
        } else if (openSearchResults.getFormat() == OutputFormat.xml){
            searchResults = ImmutableList.copyOf(Iterables.transform(
                    openSearchResults.getItems(), new YaddaXmlWorkItemConverter()));            
        } else {
            throw new NotImplementedException(
                    "output format ["+openSearchResults.getFormat().name()+"] is not implemented");
        }
    }
    
    public int getItemsCount() {
        return searchResults.size();
    }

    /**
     * Linear scan that returns the first record whose id equals the argument, or null if none
     * does; ids are compared untrimmed, and Objects.equal lets a null argument match a record with
     * a null id.
     */
    public YaddaWorkSearchResult get(String bwmetaWorkId) {
        for (YaddaWorkSearchResult record : searchResults) {
            if (Objects.equal(record.bwmetaWorkId, bwmetaWorkId)) {
                return record;
            }
        }
        return null; 
    }
    
    public List<YaddaWorkSearchResult> getSearchResults() {
        return searchResults;
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("YaddaWorkSearchResults: \n");
        buf.append("items (" + getItemsCount() + " of " + totalResults+") : \n");
        int i=0;
        for (YaddaWorkSearchResult record : searchResults) {
            // Records are numbered from 0.
            buf.append(i++ + ". " + record.toString() + "\n");
        }
        return buf.toString();
    }
    
    public int getTotalResults() {
        return totalResults;
    }
    
}
