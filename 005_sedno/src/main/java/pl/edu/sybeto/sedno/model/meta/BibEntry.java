/*
 * Bibliographic reference held as its raw text only. Equality, hash code and emptiness all depend
 * on rawText alone, so two entries with the same text count as duplicates in sets and maps.
 */
package pl.edu.sybeto.sedno.model.meta;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.common.model.Emptyable;

/**
 * Reference to other work.
 */
public class BibEntry implements Serializable, Emptyable {
    private String rawText;

    public BibEntry(String rawText) {
        this.rawText = rawText;
    }

    /*
     * GETTERS
     */
    public String getRawText() {
        return rawText;
    }

    /*
     * OBJECT METHODS
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.rawText).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test accepts subclasses, and the null check runs first.
        if (obj == null || ((obj instanceof BibEntry) == false)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        BibEntry other = (BibEntry) obj;
        // EqualsBuilder treats two null texts as equal, which matches the hash built from the same
        // field.
        return new EqualsBuilder().append(this.rawText, other.rawText).isEquals();
    }

    @Override
    public boolean isEmpty() {
        // Null or "" counts as empty. A text of only spaces does not.
        return StringUtils.isEmpty(this.rawText);
    }

    public String toString() {
        return "BibEntry:" + rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }
}
