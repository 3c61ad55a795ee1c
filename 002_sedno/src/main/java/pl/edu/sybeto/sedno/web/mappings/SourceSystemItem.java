package pl.edu.sybeto.sedno.web.mappings;

/**
 * Source system offered on the external mappings import page: dictionary item and its label in the
 * user's locale.
 */
public class SourceSystemItem {

    private final String item;

    private final String label;

    public SourceSystemItem(String item, String label) {
        this.item = item;
        this.label = label;
    }

    public String getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }
}
