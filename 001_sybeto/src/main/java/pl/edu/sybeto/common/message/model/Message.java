/*
 * Holds one result message: a severity, an optional code with replacement arguments, resolved
 * text, a dotted property path and the locale used to resolve it. A message is either resolvable,
 * with a code that a builder turns into text, or plain, with text only and no code. Instances come
 * from the constructors or from create followed by the chaining add methods. The set methods
 * assign the same fields without returning the object.
 */
package pl.edu.sybeto.common.message.model;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Message contained in result, not bound to object graph.
 * 
 */
public class Message implements Serializable {

    /*
     * PROPERTIES.
     */

    private static final long serialVersionUID = 1L;

    /**
     * Importance of message and class marker.
     */
    protected Severity severity;

    /**
     * Code. 
     * If not used message is not resolved. Text contains message.
     */
    protected String code;

    /**
     * If used message-code is resolved.
     * In other case this param is not used.
     */
    protected String[] replacements;

    /** 
     * Resolved text.
     * If code & replacements are missing - message :)
     */
    protected String text;
    
    /**
     * Public messages should have encoded style path: object.collection[].object.property
     */
    private String path = "";

    /* locale parametr of created message : set from bundle */
    private Locale locale;

    /*
     * CONSTRUCTORS.
     */
    protected Message() {

    }

    /**
     * Path keeps its default empty string; code, text and replacements stay null until an add or
     * set method fills them.
     */
    protected Message(Severity severity) {
        this.severity = severity;

    }

    /**
     * Stores path as given, so a null path stays null here, unlike setPath.
     */
    public Message(Severity severity, String path, String code, String[] replacements) {
        this.severity = severity;
        this.path = path;
        this.code = code;
        this.replacements = replacements;
    }

    /*
     * GETTERS.
     */

    public Severity getSeverity() {
        return severity;
    }

    public String getCode() {
        return code;
    }

    public String[] getReplacements() {
        return replacements;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * True only when code is non-null and non-empty; a message with code "" and text "Saved"
     * counts as plain text.
     */
    public boolean isResolvable() {
        return StringUtils.isNotEmpty(code);
    }

    /*
     * INTERFACE.
     */

    public boolean isError() {
        return severity.equals(Severity.ERROR);
    }

    public boolean isWarning() {
        return severity.equals(Severity.WARNING);
    }

    public boolean isInfo() {
        return severity.equals(Severity.INFO);
    }

    /*
     * INFRASTRUCTURE.
     */

    @Override
    public String toString() {
        // For severity ERROR, path "a.b", code "x" and no text this yields "Message[ERROR : path=
        // a.b; code= x; ]"; an empty path still prints as "path= ; ".
        StringBuilder sb = new StringBuilder(100);
        sb.append("Message[");
        sb.append(severity).append(" : ");
        if (path != null)
            sb.append("path= " + path + "; ");
        if (this.code != null) {
            sb.append("code= " + code + "; ");
        }
        if (text != null) {
            sb.append("message= ").append(text);
        };

        sb.append(']');
        return sb.toString();
    }

    public static Message create(Severity severity) {
        return new Message(severity);
    }

    /**
     * Each add method assigns one field and returns this, so calls chain as in
     * Message.create(Severity.ERROR).addCode(code).addReplacements(args).
     */
    public Message addCode(String code) {
        this.code = code;
        return this;
    }

    public Message addPath(String path) {
        this.path = path;
        return this;
    }

    public Message addReplacements(String... replacements) {
        this.replacements = replacements;
        return this;
    }

    public Message addText(String text) {
        this.text = text;
        return this;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReplacements(String[] replacements) {
        this.replacements = replacements;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPath(String path) {
        // Maps null to the empty string, the value a new message starts with, so getPath returns
        // "" rather than null after this call.
        if (path == null) {
            path = "";
        }
        this.path = path;
    }
}
