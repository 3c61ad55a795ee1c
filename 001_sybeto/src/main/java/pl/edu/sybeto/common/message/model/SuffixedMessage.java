package pl.edu.sybeto.common.message.model;

/**
 * {@link Message} with additional suffix for validation of collections
 * 
 */
public class SuffixedMessage extends Message {

    private String suffix;

    /**
     * @param simple
     *            - message (typically created automatically by bean-validation-mechanism)
     */
    public SuffixedMessage(Message simple) {
        // Copies severity, path, code and replacements. Text and locale are not copied, and the
        // replacements array is shared.
        super(simple.getSeverity());
        addPath(simple.getPath());
        addCode(simple.getCode());
        addReplacements(simple.getReplacements());
    }

    public SuffixedMessage(String code) {
        // A message built from a code alone defaults to INFO.
        super(Severity.INFO);
        addCode(code);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

}
