/*
 * Maps one search-result XML element to a YaddaWorkSearchResult, as a Guava Function so it can be
 * applied across a list of elements. Plain children supply the title and description, while Dublin
 * Core namespaced children supply the type, the identifiers and the creators.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

public class YaddaWorkItemConverter implements Function<Element, YaddaWorkSearchResult>{

    private static final String TAG_IDENTIFIER = "identifier";

    private static final String TAG_CREATOR = "creator";

    private static final String TAG_DESCRIPTION = "description";
    
    private static final String TAG_TYPE = "type";

    private static final String TAG_TITLE = "title";

    private final static Namespace PURL_NAMESPACE = Namespace.getNamespace("http://purl.org/dc/elements/1.1/");
    
    @Override
    public YaddaWorkSearchResult apply(Element item) {
        // Title and description are looked up with no namespace, unlike the other fields; an
        // absent child yields null.
        String title = item.getChildText(TAG_TITLE);
        String description = item.getChildText(TAG_DESCRIPTION);
        String bwmetaWorkId = null;
        String journalId = null;
        String type = item.getChildText(TAG_TYPE, PURL_NAMESPACE);

        // A later matching identifier overwrites an earlier one, and one text containing both
        // markers fills both fields.
        for(Element identifier : (List<Element>) item.getChildren(TAG_IDENTIFIER, PURL_NAMESPACE)) {
            String idText = identifier.getText();
            if (idText.contains("bwmeta")) {
               bwmetaWorkId = idText; 
            }
            if (idText.contains("ISSN")) {
                journalId = idText; 
            }
        }
        
        List<String> contributors = Lists.newArrayList();
        for(Element creator : (List<Element>) item.getChildren(TAG_CREATOR, PURL_NAMESPACE)) {
            String creatorText = creator.getText().trim();
            // Example: "Doe, Jane" splits in two and becomes "Jane Doe"; "Doe", "Doe," (trailing
            // empty chunk dropped) and "A, B, C" are kept whole.
            String[] chunks = creatorText.split(",");
            // "Surname, Given names" becomes "Given names Surname"
            if (chunks.length == 2) {
                contributors.add(chunks[1].trim() + " " + chunks[0].trim());
            } else {
                contributors.add(creatorText);
            }
        }
        return new YaddaWorkSearchResult(title, description, bwmetaWorkId, journalId, contributors, type);
    }

}
