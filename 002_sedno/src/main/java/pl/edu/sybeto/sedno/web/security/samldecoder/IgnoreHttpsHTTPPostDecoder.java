package pl.edu.sybeto.sedno.web.security.samldecoder;

import org.opensaml.saml2.binding.decoding.HTTPPostDecoder;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.xml.parse.ParserPool;

/**
 * Implementation of {@link HTTPPostDecoder} which allows comparing a endpoint URL which uses HTTPS to a message destination which uses HTTP.
 * 
 */

public class IgnoreHttpsHTTPPostDecoder extends HTTPPostDecoder{

    /**
     * Constructor.
     * 
     * @param parser parser pool used to deserialize messages
     */
    public IgnoreHttpsHTTPPostDecoder(ParserPool parser) {
        super(parser);
    }

    /** {@inheritDoc} */
    protected boolean compareEndpointURIs(String messageDestination, String receiverEndpoint) throws MessageDecodingException{
        // replaceFirst reads "https" as a pattern with no special characters. This makes it a
        // literal swap of the first occurrence, wherever that occurs in the string.
        String localDestination = messageDestination.replaceFirst("https", "http");
        String localEndpoint = receiverEndpoint.replaceFirst("https", "http");
        
        return localDestination.equalsIgnoreCase(localEndpoint);
    }

}
