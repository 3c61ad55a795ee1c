/*
 * Pairs an identifier type with its value for journal search; JournalQuery holds one of these and
 * asks it whether it is empty.
 */
package pl.edu.sybeto.sedno.inter.opi;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;

/**
 * Representation of one searchable Journal identifier.
 * 
 */
public class JournalIdentifierQuery {

    private JournalIdentifierType type;

    private String value;

    /**
     * Empty only when both parts are missing: a type with no value, or a value with no type,
     * counts as given.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(value) && type == null;
    }

    @Override
    public String toString() {
        return String.format("{type=%s,value=%s}", type != null ? type.name() : null, value);
    }
    
    public JournalIdentifierType getType() {
        return type;
    }

    public void setType(JournalIdentifierType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
