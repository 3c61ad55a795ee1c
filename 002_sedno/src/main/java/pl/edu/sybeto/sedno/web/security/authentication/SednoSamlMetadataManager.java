/*
 * Extends the cached SAML metadata manager with identity providers whose metadata addresses are
 * stored in the database. The constructor takes the statically configured providers.
 * addAllProviders uses the field-injected link generator, so it must run after injection. It adds
 * one HTTP metadata provider per stored address, then refreshes the cache so the new metadata is
 * loaded.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml2.metadata.provider.HTTPMetadataProvider;
import org.opensaml.saml2.metadata.provider.MetadataProvider;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.parse.BasicParserPool;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.saml.metadata.CachingMetadataManager;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

public class SednoSamlMetadataManager extends CachingMetadataManager {

    @Autowired
    SamlServerLinkGenerator samlServerLinkGenerator;

    @Autowired
    BasicParserPool parserPool;

    public SednoSamlMetadataManager(List<MetadataProvider> providers) throws MetadataProviderException {
        super(providers);
    }

    public void addAllProviders() throws MetadataProviderException {
        for (MetadataProvider p : getProvidersFromDatabase()) {
            // Every provider is built before the first one is added, so a single bad address means
            // none of them are added.
            super.addMetadataProvider(p);
        }
        // The refresh loads metadata from the providers just added.
        refreshMetadata();
    }

    private List<MetadataProvider> getProvidersFromDatabase() {
        List<String> urls = samlServerLinkGenerator.getMetadataUrls();
        List<MetadataProvider> providers = new ArrayList<MetadataProvider>();

        for (String u : urls) {
            try {
                // Each provider downloads its metadata over HTTP with a 5000 ms request timeout
                // and parses it with the shared parser pool.
                HTTPMetadataProvider provider = new HTTPMetadataProvider(u, 5000);
                provider.setParserPool(parserPool);
                providers.add(provider);

            } catch (MetadataProviderException e) {
                // A provider that cannot be created stops the whole loading with a
                // SednoSystemException wrapping the cause.
                throw new SednoSystemException(e);
            }
        }
        return providers;
    }

}
