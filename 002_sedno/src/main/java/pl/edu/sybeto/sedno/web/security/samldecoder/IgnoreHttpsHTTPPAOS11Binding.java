package pl.edu.sybeto.sedno.web.security.samldecoder;

import org.opensaml.liberty.binding.decoding.HTTPPAOS11Decoder;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.xml.parse.ParserPool;

/**
 * Implementation of {@link HTTPPAOS11Decoder} which allows comparing a endpoint URL which uses HTTPS to a message destination which uses HTTP.
 *
 */
public class IgnoreHttpsHTTPPAOS11Binding extends HTTPPAOS11Decoder{
    
    /**
     * Constructor.
     *
     * @param parser
     *            parser pool used to parse XML content
     */
    public IgnoreHttpsHTTPPAOS11Binding(ParserPool parser) {
        super(parser);
    }

    /** {@inheritDoc} */
    protected boolean compareEndpointURIs(String messageDestination, String receiverEndpoint) throws MessageDecodingException{
        // The scheme difference is erased on both sides. The comparison then ignores case across
        // the whole string, so paths that differ only in letter case also match.
        String localDestination = messageDestination.replaceFirst("https", "http");
        String localEndpoint = receiverEndpoint.replaceFirst("https", "http");
        
        return localDestination.equalsIgnoreCase(localEndpoint);
    }
}
