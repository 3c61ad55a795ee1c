/*
 * Builds a search result page that carries only document identifiers. The three paging counts go
 * in the OpenSearch namespace, and the identifiers are listed as documentId elements inside a many
 * wrapper in the service namespace.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="search")
public class MinimalSearchResponse {
    
    private static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer totalResults;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer startIndex;
    
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer itemsPerPage;

    

    /**
     * The wrapper namespace is set explicitly. A null list leaves the wrapper out, while an empty
     * list writes an empty wrapper.
     */
    @XmlElementWrapper(name="many", namespace="http://pbn.nauka.gov.pl/-/ns/service")
    @XmlElement(name="documentId")
    private List<String> documentId;
    
    /**
     * JAXB needs this no-argument constructor to create instances when reading XML.
     */
    MinimalSearchResponse(){}

    public MinimalSearchResponse(Integer total, Integer first, Integer pageSize, List<String> documentIds) {
        this.totalResults = total;
        this.startIndex = first;
        this.itemsPerPage = pageSize;
        this.documentId = documentIds;
    }
    
}
