/*
 * Lists scholarly portals that help build a profile, each paired with its host name.
 */
package pl.edu.sybeto.sedno.model.users;

/**
 * Lista portali naukowych, ułatwiających budowe profilu
 */
public enum ScholarPortal {
    RESERCHER_ID ("researcherid.com"),
    GOOGLE_SCHOLAR ("scholar.google.com"),
    NAUKA_POLSKA ("nauka-polska.pl"),
    SSRN("ssrn.com"),
    SYNAT("synat.pl");

    /**
     * Bare host name without a scheme, for example "ssrn.com".
     */
    private String url;
    
    private ScholarPortal(String url) {
        this.url = url;
    }
    
    
    public String getUrl() {
        return url;
    }
    
    
}
