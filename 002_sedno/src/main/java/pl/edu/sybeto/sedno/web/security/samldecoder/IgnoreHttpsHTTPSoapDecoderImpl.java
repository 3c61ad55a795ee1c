package pl.edu.sybeto.sedno.web.security.samldecoder;

import org.opensaml.saml2.binding.decoding.HTTPSOAP11DecoderImpl;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.xml.parse.ParserPool;

/**
 * Implementation of {@link  org.opensaml.saml2.binding.decoding.HTTPSOAP11DecoderImpl} which allows comparing a endpoint URL which uses HTTPS to a message destination which uses HTTP.
 *
 */
public class IgnoreHttpsHTTPSoapDecoderImpl extends HTTPSOAP11DecoderImpl{
    
    /**
     * Constructor.
     *
     * @param parser parser pool used to deserialize messages
     */
    public IgnoreHttpsHTTPSoapDecoderImpl(ParserPool parser){
        super(parser);
    }

    protected boolean compareEndpointURIs(String messageDestination, String receiverEndpoint) throws MessageDecodingException{
        // HTTPS and HTTP forms of the same address are accepted as one. Any difference other than
        // letter case or that first scheme swap still fails the check.
        String localDestination = messageDestination.replaceFirst("https", "http");
        String localEndpoint = receiverEndpoint.replaceFirst("https", "http");

        return localDestination.equalsIgnoreCase(localEndpoint);
    }
    
}
