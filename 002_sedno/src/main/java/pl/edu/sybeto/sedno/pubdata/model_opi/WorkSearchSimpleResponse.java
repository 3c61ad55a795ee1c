/*
 * Turns a page of raw search results into a compact XML response. The paging counts are OpenSearch
 * elements, and each result becomes one WorkSearchSimpleResultEntry inside a many wrapper.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;

@XmlRootElement(name="search")
public class WorkSearchSimpleResponse {
    
    

    private static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer totalResults;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer startIndex;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer itemsPerPage;

    /**
     * No XmlElement is given, so each entry is written under the field name work in the package's
     * service namespace.
     */
    @XmlElementWrapper(name="many", namespace="http://pbn.nauka.gov.pl/-/ns/service")
    private List<WorkSearchSimpleResultEntry> work;
    
    WorkSearchSimpleResponse(){}

    /**
     * Converts the results eagerly and keeps their input order. The list is presized to the result
     * count, a null searchResults throws NullPointerException, and an empty one yields an empty
     * wrapper.
     */
    public WorkSearchSimpleResponse(Integer total, Integer first, Integer pageSize, List<SearchResult> searchResults) {
        this.totalResults = total;
        this.startIndex = first;
        this.itemsPerPage = pageSize;
        this.work = new ArrayList<WorkSearchSimpleResultEntry>(searchResults.size());
        for (SearchResult searchResult : searchResults) {
            work.add(new WorkSearchSimpleResultEntry(searchResult));
        }
    }
    
}
