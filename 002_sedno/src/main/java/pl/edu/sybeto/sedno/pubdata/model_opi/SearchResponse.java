/*
 * Carries one page of full Work results for XML output. The total hit count, start index and page
 * size are OpenSearch elements, followed by the works inside a many wrapper in the service
 * namespace.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Work;

@XmlRootElement(name="search")
public class SearchResponse {
    
    

    private static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer totalResults;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer startIndex;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer itemsPerPage;

    /**
     * XmlElementRef writes each Work under the element name its own type binds, not under a fixed
     * field name.
     */
    @XmlElementWrapper(name="many", namespace="http://pbn.nauka.gov.pl/-/ns/service")
    @XmlElementRef
    private List<Work> items;
    
    SearchResponse(){}

    /**
     * Keeps the given list reference as it is, so later changes to that list show up in the
     * output.
     */
    public SearchResponse(Integer total, Integer first, Integer pageSize, List<Work> items) {
        this.totalResults = total;
        this.startIndex = first;
        this.itemsPerPage = pageSize;
        this.items = items;
        
    }
    
}
