/*
 * Holds a block of CSV text together with the field and record separators used to split it, as a
 * serializable bean. The defaults are a comma and the two characters backslash and n.
 */
package pl.edu.sybeto.sedno.web.common;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class CsvContent implements Serializable {
    private String text;
    private String fieldSeparator=",";
    private String recordSeparator="\\n";

    public CsvContent() {
    }

    public CsvContent(String text, String recordSeparator, String fieldSeparator) {
        this.text = text;
        this.recordSeparator = recordSeparator;
        this.fieldSeparator = fieldSeparator;
    }

    /**
     * True when the text is null or the empty string, so a freshly constructed instance counts as
     * empty.
     */
    public boolean isEmpty() { return StringUtils.isEmpty(text); }

    public String getText() {
        return text;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFieldSeparator(String fieldSeparator) {
        // Null or empty input becomes a single space, and the record separator setter does the
        // same. The constructor, by contrast, stores separators exactly as given.
        this.fieldSeparator = StringUtils.defaultIfEmpty(fieldSeparator, " ");
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = StringUtils.defaultIfEmpty(recordSeparator," ");
    }
}
