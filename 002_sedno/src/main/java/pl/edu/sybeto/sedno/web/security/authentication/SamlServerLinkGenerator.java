/*
 * Turns every SAML server stored in the database into data for the login page and for the metadata
 * loader. getGuiSamlServerList pairs each server with its login link. getMetadataUrls lists each
 * server's metadata address for SednoSamlMetadataManager. Both read the whole server table on
 * every call.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.authentication.SamlServer;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSamlServer;

public class SamlServerLinkGenerator {

    /**
     * Prefix of the generated links, set through the setter and joined to the path as it is, so a
     * trailing slash would give a double slash.
     */
    private String webappBaseUrl;

    @Autowired
    DataObjectDAO dataObjectDAO;

    public List<GuiSamlServer> getGuiSamlServerList() {
        List<SamlServer> servers = dataObjectDAO.getAll(SamlServer.class);
        List<GuiSamlServer> samlWebInfos = new ArrayList<GuiSamlServer>();
        for (SamlServer ss : servers) {
            GuiSamlServer samlWebInfo = new GuiSamlServer();
            samlWebInfo.setItem(ss);
            // The link starts SAML login with discovery and names the identity provider by the
            // server's URL prefix: base "/app" with prefix "abc" gives
            // "/app/saml/login/alias/defaultAlias?disco=true&idp=abc".
            samlWebInfo.setUrl(webappBaseUrl + "/saml/login/alias/defaultAlias?disco=true&idp=" + ss.getUrlPrefix());
            samlWebInfos.add(samlWebInfo);
        }
        return samlWebInfos;
    }

    public List<String> getMetadataUrls() {
        List<SamlServer> servers = dataObjectDAO.getAll(SamlServer.class);
        List<String> urls = new ArrayList<String>();
        for (SamlServer s : servers) {
            urls.add(s.getMetadataUrl());
        }

        return urls;
    }

    public String getWebappBaseUrl() {
        return webappBaseUrl;
    }

    public void setWebappBaseUrl(String webappBaseUrl) {
        this.webappBaseUrl = webappBaseUrl;
    }

}
