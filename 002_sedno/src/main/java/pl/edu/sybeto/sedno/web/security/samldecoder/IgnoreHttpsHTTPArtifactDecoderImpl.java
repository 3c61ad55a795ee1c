package pl.edu.sybeto.sedno.web.security.samldecoder;

import org.opensaml.saml2.binding.decoding.HTTPArtifactDecoderImpl;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.xml.parse.ParserPool;
import org.springframework.security.saml.websso.ArtifactResolutionProfile;

/**
 * Implementation of {@link HTTPArtifactDecoderImpl} which allows comparing a endpoint URL which uses HTTPS to a message destination which uses HTTP.
 *
 */
public class IgnoreHttpsHTTPArtifactDecoderImpl extends HTTPArtifactDecoderImpl {

    /**
     * Constructor.
     *
     * @param resolutionProfile impl of a <code>ArtifactResolutionProfile</code> which will be used
     * @param parser parser pool used to deserialize messages
     */
    public IgnoreHttpsHTTPArtifactDecoderImpl(ArtifactResolutionProfile resolutionProfile, ParserPool parser){
        super(resolutionProfile, parser);
    }

    protected boolean compareEndpointURIs(String messageDestination, String receiverEndpoint) throws MessageDecodingException{
        // Only the first "https" anywhere in each string is rewritten to "http", so "https:" and
        // "http:" prefixes compare equal. The rest must match, ignoring case. A null argument
        // throws NullPointerException.
        String localDestination = messageDestination.replaceFirst("https", "http");
        String localEndpoint = receiverEndpoint.replaceFirst("https", "http");
        
        return localDestination.equalsIgnoreCase(localEndpoint);
    }
}
