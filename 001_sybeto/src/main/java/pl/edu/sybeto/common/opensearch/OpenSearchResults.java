/*
 * Wraps a parsed OpenSearch response, extracting the total hit count and the result elements. The
 * constructor picks the layout from the root element name. An RSS document keeps both under
 * channel, with totalResults in the OpenSearch namespace. An XML response holds totalResults and a
 * results element directly under its root. Any other root is rejected with
 * NotImplementedException.
 */
package pl.edu.sybeto.common.opensearch;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class OpenSearchResults {

    private static final Namespace OPEN_SEARCH_NAMESPACE = Namespace
            .getNamespace("http://a9.com/-/spec/opensearch/1.1/");

    private final int totalResults;

    private final List<Element> items;

    private OutputFormat format;

    public OpenSearchResults(Document response) {

        if (response.getRootElement().getName().equals(OutputFormat.rss.getRootElementName())) {
            this.format = OutputFormat.rss;
            Element channel = response.getRootElement().getChild("channel");
            // parseInt throws NumberFormatException if totalResults is absent, since getChildText
            // then returns null, or if it is not numeric.
            totalResults = Integer.parseInt(channel.getChildText("totalResults", OPEN_SEARCH_NAMESPACE));
            // Copies the items into an immutable list, so getItems callers cannot alter the result
            // set.
            items = ImmutableList.copyOf(channel.getChildren("item"));
        } else if (response.getRootElement().getName().equals(OutputFormat.xml.getRootElementName())) {
            this.format = OutputFormat.xml;
            totalResults = Integer.parseInt(response.getRootElement().getChildText("totalResults"));
            Element results = response.getRootElement().getChild("results");
            items = ImmutableList.copyOf(results.getChildren("result"));
        } else {
            throw new NotImplementedException("parser of output format [" + response.getRootElement().getName() + "] is not implemented");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public int getTotalResults() {
        return totalResults;
    }

    public OutputFormat getFormat() {
        return format;
    }

    public List<Element> getItems() {
        return items;
    }

    public int getItemsCount() {
        return items.size();
    }

}
