/*
 * Turns an HTTP response body into a JDOM document by delegating the parse to XmlHelper.
 */
package pl.edu.sybeto.common.opensearch;

import java.io.InputStream;

import org.jdom.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.util.XmlHelper;

public class InputStreamJDomReader implements InputStreamReader<Document> {

    private static Logger logger = LoggerFactory.getLogger(InputStreamJDomReader.class);

    @Override
    public Document read(InputStream in) {
        return XmlHelper.parse(in);
    }

}
