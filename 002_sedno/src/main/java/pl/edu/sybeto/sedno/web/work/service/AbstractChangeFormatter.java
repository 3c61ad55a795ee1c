/*
 * Builds INFO-severity messages that describe one recorded change and the values on its two sides.
 * Concrete formatters supply the record type and the importance flag. The helpers here turn
 * booleans, integers, strings, embeddables and enums into message codes with replacements. A null
 * value always becomes the blank message, which is the generic value code with an empty
 * replacement.
 */
package pl.edu.sybeto.sedno.web.work.service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.message.model.SuffixedMessage;
import pl.edu.sybeto.crmanager.model.CrmSimpleEmbeddable;

public abstract class AbstractChangeFormatter implements ChangeFormatter {
    
    protected final String CHANGE_FORMATTER_OBJECT_CODE_PREFIX = "ChangeFormatter.";
    protected final String CHANGE_FORMATTER_VALUE_CODE = "ChangeFormatter.value";
    protected final String CHANGE_FORMATTER_YES_CODE = "ChangeFormatter.value.yes";
    protected final String CHANGE_FORMATTER_NO_CODE = "ChangeFormatter.value.no";
    protected final String CHANGE_FORMATTER_METADATA_CODE = "ChangeFormatter.value.metadata";

    /**
     * The code is the prefix plus the record type's toString(), so a type printing NEW_OBJECT
     * yields "ChangeFormatter.NEW_OBJECT".
     */
    public Message getOperationCode() {
        return fromCode(CHANGE_FORMATTER_OBJECT_CODE_PREFIX + this.getRecType().toString());
    }
    
    /**
     * Importance is rendered with the same yes/no codes as any boolean value. The primitive flag
     * is autoboxed, so the null branch of fromBoolean is never taken here.
     */
    public Message getImportantCode() {
        if(this.isImportant())
            return fromBoolean(true);
        return fromBoolean(false);
    }
    
    @SuppressWarnings("rawtypes")
    protected SuffixedMessage fromEnum(Enum en) {
        // Null gives a SuffixedMessage wrapping the blank message, so callers that expect a
        // SuffixedMessage still receive one.
        if(en == null)
            return new SuffixedMessage(blank());
        // The code is the enum's class name plus the constant, e.g.
        // "pl.edu.sybeto.sedno.model.users.RoleName.BIBLIOGRAPHY_MANAGER". A constant with its own
        // body reports its anonymous subclass name here.
        return new SuffixedMessage(en.getClass().getName() + "." + en.name());
    }
    
    protected Message fromCrmSimpleEmbeddable(CrmSimpleEmbeddable value) {
        if(value == null)
            return blank();
        return fromString(formatCrmSimpleEmbeddable(value));
    }

    /**
     * Returns the raw database value, or "" for null. fromCrmSimpleEmbeddable then wraps that text
     * under the generic value code.
     */
    protected String formatCrmSimpleEmbeddable(CrmSimpleEmbeddable value) {
        if(value == null)
            return "";
        return value.getDatabaseValue();
    }
    
    
    protected Message fromCode(String code) {
        return Message.create(Severity.INFO).addCode(code);
    }
    
    protected Message fromCodeAndReplacements(String code, String... replacements) {
        return Message.create(Severity.INFO).addCode(code).addReplacements(replacements);
    }
    
    /**
     * Concatenating with "" turns 42 into the replacement "42".
     */
    protected Message fromInt(Integer value) {
        if(value == null)
            return blank();
        return fromString(value + "");
    }
    
    /**
     * Every non-null text, including "", goes under the generic value code as the only
     * replacement. Because blank() also carries "", a null string and an empty string render the
     * same way.
     */
    protected Message fromString(String value) {
        if(value == null)
            return blank();
        return Message.create(Severity.INFO).addCode(CHANGE_FORMATTER_VALUE_CODE).addReplacements(value);
    }
    
    /**
     * A null Boolean renders as blank, which is different from the "no" code.
     */
    protected Message fromBoolean(Boolean value) {
        if(value == null)
            return blank();
        if(value)
            return fromCode(CHANGE_FORMATTER_YES_CODE);
        return fromCode(CHANGE_FORMATTER_NO_CODE);
    }
    
    protected Message blank() {
        return Message.create(Severity.INFO).addCode(CHANGE_FORMATTER_VALUE_CODE).addReplacements("");
    }
    
}
