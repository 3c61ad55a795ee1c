/*
 * Turns one RSS item element into a YaddaWorkSearchResult. The title is read from the unqualified
 * title child; the type, identifiers and creators are read from Dublin Core children. Identifiers
 * are classified by substring, and creators are reordered from "Surname, Name" to "Name Surname".
 * YaddaWorkSearchResults uses this converter for the rss format.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 
 * Converts an item of the RSS result of Yadda: reads the title, and the dc:type,
 * dc:identifier (bwmeta id, ISSN) and dc:creator ("Surname, Name") elements.
 *
 */
@Deprecated
public class YaddaRssWorkItemConverter implements Function<Element, YaddaWorkSearchResult> {

    private static final String TAG_IDENTIFIER = "identifier";
    private static final String TAG_CREATOR = "creator";
    private static final String TAG_TYPE = "type";
    private static final String TAG_TITLE = "title";

    /**
     * Dublin Core namespace for type, identifier and creator; the title is looked up without it.
     */
    private static final Namespace PURL_NAMESPACE = Namespace.getNamespace("http://purl.org/dc/elements/1.1/");

    @Override
    public YaddaWorkSearchResult apply(Element item) {
        String title = item.getChildText(TAG_TITLE);
        String bwmetaWorkId = null;
        String journalId = null;
        String type = item.getChildText(TAG_TYPE, PURL_NAMESPACE);
        
        // The cast is needed because JDOM returns a raw List. Each identifier is tested against
        // both substrings, so when several match the last one wins, and if none contains "bwmeta"
        // the work id stays null.
        for (Element identifier : (List<Element>)item.getChildren(TAG_IDENTIFIER, PURL_NAMESPACE)) {
            String idText = identifier.getText();
            if(idText.contains("bwmeta")) {
                bwmetaWorkId = idText;
            }
            if (idText.contains("ISSN")) {
                journalId = idText;
            }
        }
        
        List<String> contributors = Lists.newArrayList();
        for (Element creator : (List<Element>)item.getChildren(TAG_CREATOR, PURL_NAMESPACE)) {   
            String creatorText = creator.getText().trim();
            // "Surname, Name" becomes "Name Surname"; text with no comma or with more than one
            // comma is kept as trimmed text.
            String[] chunks = creatorText.split(",");
            if (chunks.length == 2) {
                contributors.add(chunks[1].trim() + " " +chunks[0].trim());
            } else {
                contributors.add(creatorText);
            }
        }
        
        return new YaddaWorkSearchResult(title, bwmetaWorkId, journalId, contributors, type);
    }

}
