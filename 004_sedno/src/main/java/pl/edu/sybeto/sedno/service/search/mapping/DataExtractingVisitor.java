package pl.edu.sybeto.sedno.service.search.mapping;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;

/**
 * Visitor operating on DataObject entities, used to fill up the IndexDocument.
 * 
 */
public abstract class DataExtractingVisitor implements Visitor<DataObject> {

    /**
     * Must be set before visiting. userRepository is needed only by subclasses that look up users.
     */
    protected IndexDocument indexDoc;
    protected UserRepository userRepository;

    public DataExtractingVisitor() {
    }

    public DataExtractingVisitor(IndexDocument indexDoc) {
        this.indexDoc = indexDoc;
    }

    public void setIndexDoc(IndexDocument indexDoc) {
        this.indexDoc = indexDoc;
    }

    /**
     * Fallback for types without their own overload; it adds nothing.
     */
    @Override
    public void visit(DataObject object) {
        /* EMPTY */
    }

    protected void addIndexField(String fName, String value) {
        // Null or empty values are dropped, so callers can pass optional values without checking
        // them.
        if (StringUtils.isEmpty(value)) {
            return;
        }

        indexDoc.addField(fName, value);
    }

    /**
     * Adds a field to both specific field name and to "all" field.
     */
    protected void addField(String fName, String value) {
        addIndexField(fName, value);
        addIndexField("all", value);
    }

    /**
     * Adds a field to "all" field only.
     */
    protected void addFieldOnlyToAll(String value) {
        addIndexField("all", value);
    }

    /**
     * Adds a field to the specific field name only, not to the shared "all" field.
     */
    protected void addFieldNoAll(String fName, String value) {
        addIndexField(fName, value);
    }

    public IndexDocument getIndexDoc() {
        return indexDoc;
    }

    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

}
