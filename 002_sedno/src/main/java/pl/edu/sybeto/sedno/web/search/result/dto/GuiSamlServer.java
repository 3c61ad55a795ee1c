/*
 * Pairs one SAML server with a URL for a GUI list of servers; both fields start null and are
 * filled through the setters.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import pl.edu.sybeto.sedno.model.authentication.SamlServer;

/**
 * DTO GUI for SAML servers list
 *
 */
public class GuiSamlServer {

    SamlServer item;

    String url;

    public SamlServer getItem() {
        return item;
    }

    public String getUrl() {
        return url;
    }

    // ---------------------- setters -------------------

    public void setItem(SamlServer item) {
        this.item = item;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
