/*
 * Serializable holder for one redirect URL string, given at construction and replaceable later
 * through its setter.
 */
package pl.edu.sybeto.sedno.web.search.dto;

import java.io.Serializable;

public class SelectionMode implements Serializable {

    /**
     * Any string, null included, is accepted here and by the setter.
     */
    private String onSelectRedirectUrl;
    
    public SelectionMode(String onSelectRedirectUrl) {
        this.onSelectRedirectUrl = onSelectRedirectUrl;
    }

    public String getOnSelectRedirectUrl() {
        return onSelectRedirectUrl;
    }

    public void setOnSelectRedirectUrl(String onSelectRedirectUrl) {
        this.onSelectRedirectUrl = onSelectRedirectUrl;
    }
    
}
