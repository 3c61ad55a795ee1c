package pl.edu.sybeto.sedno.web.work.service;

/**
 * Codes of this enum are passed to the citation scripts as the used language
 *
 */
public enum CitationStyleLanguage {
    
    /**
     * The tags match the names of the locale files the citation scripts load.
     */
    PL("pl-PL"), EN("en-US");
    
    private String code;
    
    private CitationStyleLanguage(String langCode) {
        this.code = langCode;
    }
    
    public String getCode() {
        return code;
    }
    
}
