package pl.edu.sybeto.sedno.web.security.samldecoder;

import org.opensaml.saml2.binding.decoding.HTTPRedirectDeflateDecoder;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.xml.parse.ParserPool;

/**
 * Implementation of {@link HTTPRedirectDeflateDecoder} which allows comparing a endpoint URL which uses HTTPS to a message destination which uses HTTP.
 * 
 */
public class IgnoreHttpsHTTPRedirectDeflateDecoder extends HTTPRedirectDeflateDecoder{
    
    /**
     * Constructor.
     *
     * @param parser
     *            parser pool used to parse XML content
     */
    public IgnoreHttpsHTTPRedirectDeflateDecoder(ParserPool parser) {
        super(parser);
    }

    /** {@inheritDoc} */
    protected boolean compareEndpointURIs(String messageDestination, String receiverEndpoint) throws MessageDecodingException{
        // Both values must be non-null. After the first "https" is swapped for "http", an https
        // endpoint and an http destination for the same address are treated as equal.
        String localDestination = messageDestination.replaceFirst("https", "http");
        String localEndpoint = receiverEndpoint.replaceFirst("https", "http");
        
        return localDestination.equalsIgnoreCase(localEndpoint);
    }
}
