/*
 * Converts one item of Yadda's plain XML results into a YaddaWorkSearchResult. Title, id and type
 * come from un-namespaced child elements. Each author is reordered from "Surname, Name" to "Name
 * Surname". No journal id is read, so results in this format carry a null journalId.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.jdom.Element;

/**
 * 
 * Converts an item of the plain XML version of Yadda search results: reads the
 * title, id, type and author ("Surname, Name") elements.
 *
 */
public class YaddaXmlWorkItemConverter implements Function<Element, YaddaWorkSearchResult> {

    private static final String TAG_IDENTIFIER = "id";
    private static final String TAG_CREATOR = "author";
    private static final String TAG_TYPE = "type";
    private static final String TAG_TITLE = "title";
    private static final String TAG_ISSN = "issn";
    

    @Override
    public YaddaWorkSearchResult apply(Element item) {
        String title = item.getChildText(TAG_TITLE);
        String bwmetaWorkId = item.getChildText(TAG_IDENTIFIER);
        String journalId = null;
        String type = item.getChildText(TAG_TYPE);
        
        List<String> contributors = Lists.newArrayList();
        // The cast is needed because JDOM returns a raw List; authors keep their document order.
        for (Element creator : (List<Element>)item.getChildren(TAG_CREATOR)) {   
            String creatorText = creator.getText().trim();
            // Only text that splits into exactly two parts is reordered, e.g. "Surname, Name"
            // becomes "Name Surname"; any other text is kept trimmed.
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
