/*
 * Result formats a query can request, each paired with the root element name its response carries.
 */
package pl.edu.sybeto.common.opensearch;

public enum OutputFormat {

    rss("rss"),
    xml("response");

    private String rootElementName;

    private OutputFormat(String rootElementName) {
        this.rootElementName = rootElementName;
    }

    public String getRootElementName() {
        return rootElementName;
    }
}
