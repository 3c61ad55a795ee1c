/*
 * Holds one JAXB context and one XML schema, created when the class initializes and shared through
 * static accessors. The context is built by EclipseLink MOXy for Article, Book and Chapter, with
 * mapping metadata taken from four OXM resource files. The schema is loaded from an XSD on the
 * classpath. If either creation fails, the SednoSystemException escapes from class initialization,
 * and the class cannot be used.
 */
package pl.edu.sybeto.sedno.oxm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.xml.sax.SAXException;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;

/**
 * Configured and bootstrapped JAXB context and schema.
 *
 */
public final class JAXB {

    private static final Class<?>[] ROOT_CLASSES = new Class<?>[] {Article.class, Book.class, Chapter.class};
    /**
     * These names have no leading slash, so getResourceAsStream resolves them against this class's
     * package.
     */
    private static final String[] OXMS = new String[] {"common-oxm.xml", "crm-oxm.xml", "id-oxm.xml", "model-oxm.xml"};

    private static JAXBContext ctx = createContext();
    private static Schema schema = createSchema();


    private JAXB() {
        // should not be instantiated
    }

    public static JAXBContext context() {
        return ctx;
    }


    public static Schema schema() {
        return schema;
    }

    private static Schema createSchema() {
        try {
            return SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(
                    JAXB.class.getResource("/pl/edu/sybeto/sedno/oxm/sedno-simple.xsd"));
        } catch (SAXException e) {
            throw new SednoSystemException(e);
        }
    }

    /**
     * The metadata streams are passed under the MOXy property key and read while the context is
     * built, so they are closed in the finally block only after createContext returns or throws.
     * Any stream that is null is skipped when closing.
     */
    private static JAXBContext createContext() {
        Map<String, List<InputStream>> props = new HashMap<String, List<InputStream>>();
        List<InputStream> oxms = new ArrayList<InputStream>();

        for (String oxm : OXMS) {
            oxms.add(JAXB.class.getResourceAsStream(oxm));
        }
        props.put("eclipselink.oxm.metadata-source", oxms);

        try {
            return JAXBContextFactory.createContext(ROOT_CLASSES, props);
        } catch (JAXBException e) {
            throw new SednoSystemException(e);
        } finally {
            for (InputStream in : oxms) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing more can be done with this stream
                    }
                }
            }
        }
    }

}
