/*
 * Subclass of SearchResponse that adds no fields. It produces the same search page under the root
 * element search and offers a public no-argument constructor.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Work;

@XmlRootElement(name="search")
public class SearchResponseWithPoints extends SearchResponse {
    
    public SearchResponseWithPoints(){}

    public SearchResponseWithPoints(Integer total, Integer first, Integer pageSize, List<Work> items) {
        super(total, first, pageSize, items);
    }
    
    
    
}
