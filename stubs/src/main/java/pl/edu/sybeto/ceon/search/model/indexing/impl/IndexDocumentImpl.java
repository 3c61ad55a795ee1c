// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): the plain IndexDocument.
package pl.edu.sybeto.ceon.search.model.indexing.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;

public class IndexDocumentImpl implements IndexDocument, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addField(String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }

    public Map<String, List<String>> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return id + " " + fields;
    }
}
