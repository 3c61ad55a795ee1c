package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.pubdata.model.MultipleItemsResponse;

/**
 * A response representing a collection of works, for export purposes. Has additional
 * paging information (like totalResults), in the OpenSearch namespace.
 *
 */
@XmlRootElement(name="export")
public class ExportWorksResponse extends MultipleItemsResponse<Work> {


    final private static String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    /**
     * Integer rather than int, so a null paging value leaves its element out of the XML.
     */
    @XmlElement(namespace=OPENSEARCH_NS)
    Integer totalResults;

    @XmlElement(namespace=OPENSEARCH_NS)
    Integer startIndex;

    @XmlElement(namespace=OPENSEARCH_NS)
    Integer itemsPerPage;

    /**
     * JAXB needs a no-argument constructor to unmarshal.
     */
    ExportWorksResponse() {
        super();
    }
    
    /**
     * Creates a new exports works response from given collection.
     * 
     * @param total total number of objects further available in pagination algorithm
     * @param first number of the first record in the collection
     * @param pageSize number of records to take
     * @param items works contained in the response
     */
    public ExportWorksResponse(Integer total, Integer first, Integer pageSize, Collection<Work> items) {
        super();
        totalResults = total;
        startIndex = first;
        itemsPerPage = pageSize;
        setItems(items);
    }

    /**
     * Overridden only to attach JAXB mapping: items go inside a "many" wrapper in the service
     * namespace, and each Work is written under its own root element name.
     */
    @Override
    @XmlElementWrapper(namespace="http://pbn.nauka.gov.pl/-/ns/service", name="many")
    @XmlElementRef
    public Collection<Work> getItems() {
        return super.getItems();
    }
}
