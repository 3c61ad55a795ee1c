package pl.edu.sybeto.sedno.web.work.service;

/**
 * Codes of this enum are passed to the citation scripts as the output type
 *
 */
public enum CitationOutputType {
    /**
     * Scripts receive the lowercase code, not the constant name.
     */
    HTML("html"),
    TEXT("text");
    
    private String code;

    private CitationOutputType(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }
}
