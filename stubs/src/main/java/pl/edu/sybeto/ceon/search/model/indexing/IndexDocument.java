// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a document to index: an id and named, multi-valued fields.
package pl.edu.sybeto.ceon.search.model.indexing;

import java.util.List;
import java.util.Map;

public interface IndexDocument {
    String getId();

    void setId(String id);

    /** Adds one value to the field (fields may hold several values). */
    void addField(String name, String value);

    /** Field names with their values, in the order first added. */
    Map<String, List<String>> getFields();
}
