package pl.edu.sybeto.sedno.oxm;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
 * A public place for all related to {@link JAXBContext}.
 */
public final class JAXB {

	
	/** A style/mode of an xml schema marshalling. */ 
	public static enum Style {
		/** An import style. */
		IMPORT,
		/** A publisher style. */
		PUBLISH,
		/** A style for storing data in OPI */
		PUBLISH_OPI,
		/** A style for data returned from OPI */
		SEARCH_OPI,
		/** A style for data returned from OPI (expanded) */
		SEARCH_WITH_POINTS
	}
	
	/**
	 * Only static members are used, so the class cannot be instantiated.
	 */
	private JAXB() {}
	
	/** Root classes for XML marshalling. */
	private static final Class<?>[] ROOT_CLASSES = { 
		Article.class, 
		Book.class,
		Chapter.class
	};
	
	/** OXMs used in every style. */
	private static final List<String> OXMS_BASE = 
		Arrays.asList("common-oxm.xml", "crm-oxm.xml", "id-oxm.xml", 
		              "journal-oxm.xml", "model-oxm.xml", 
		              "oxm-oxm.xml", "dict-oxm.xml", "meta-oxm.xml");
	
	
	/** OXMs specific to import mode. */
	private static final List<String> OXMS_IMPORT = 
		Arrays.asList("model-import-oxm.xml");

	/** OXMs specific to publisher mode. */
	private static final List<String> OXMS_PUBLISH =
		Arrays.asList("model-publish-oxm.xml");

	/** OXMs specific to publish OPI mode. */
	private static final List<String> OXMS_PUBLISH_OPI =
		Arrays.asList("model-publish_opi-oxm.xml");

	/** OXMs specific to search OPI mode. */
	private static final List<String> OXMS_SEARCH_OPI =
		Arrays.asList("model-search_opi-oxm.xml");
	
	/** OXMs specific to search OPI mode with points expanded. */
	private static final List<String> OXMS_SEARCH_WITH_POINTS =
		Arrays.asList("model-search_points-expanded-oxm.xml");
	
	/** OXMs for style */
	private static final Map<Style, Iterable<String>> OXMS;
	
	/** Context for style */
	private static final Map<Style, JAXBContext> CONTEXTS;
	
	/** XML Schema */
	private static Schema schema;
	
	
	/** Attnames used in extrnal linking. */
	public static final String EXT_IDS = "xmlExtIds";
	
	/** First (main) id of a linking - when you add some extra to the identifier */
	public static final String LINKING_ID = "xmlId";
	
	/** Elts to store characteristics */
	public static final String CHARACTERISTICS = "characteristics";
	
	/** Elt set current */
	public static final String OPI_MARK_CURRENT = "markCurrent";
	
	/** peer reviewed */
	public static final String REVIEWED = "peer-reviewed";
	
	/** Target namespace for bibliography import */
	public static final String BIBLIOGRAPHY_NS = "http://pbn.nauka.gov.pl/-/ns/bibliography";
	
	/** Target namespace for services */
	public static final String SERVICE_NS = "http://pbn.nauka.gov.pl/-/ns/service";
	
	static {
		// Each style's OXM list is the shared base files followed by that style's own file.
		// Iterables.concat gives a view, not a copy, and keeps that order.
		OXMS = Maps.newEnumMap(Style.class);
		OXMS.put(Style.IMPORT, Iterables.concat(OXMS_BASE, OXMS_IMPORT));
		OXMS.put(Style.PUBLISH, Iterables.concat(OXMS_BASE, OXMS_PUBLISH));
		OXMS.put(Style.PUBLISH_OPI, Iterables.concat(OXMS_BASE, OXMS_PUBLISH_OPI));
		OXMS.put(Style.SEARCH_OPI, Iterables.concat(OXMS_BASE, OXMS_SEARCH_OPI));
		OXMS.put(Style.SEARCH_WITH_POINTS, Iterables.concat(OXMS_BASE, OXMS_SEARCH_WITH_POINTS));
		
		// Only IMPORT and PUBLISH get a context here. The other three styles have OXM lists but no
		// context, so context(style) returns null for them.
		CONTEXTS = Maps.newEnumMap(Style.class);
		CONTEXTS.put(Style.IMPORT, createContext(Style.IMPORT));
		CONTEXTS.put(Style.PUBLISH, createContext(Style.PUBLISH));
		
		// The contexts and the schema are built once, when the class loads. A SednoSystemException
		// thrown here fails class initialization, and every later use of JAXB then fails too.
		schema = createSchema();
	}
	
	/** Return a context in import style (legacy). */
	@Deprecated
	public static JAXBContext context() {
		return context(Style.IMPORT);
	}
	
	
	/**
	 * Returns the shared prebuilt context, or null for a style with no entry in CONTEXTS.
	 */
	public static JAXBContext context(Style style) {
		return CONTEXTS.get(style);
	}
	
	
	public static Schema schema() {
		return schema;
	}
	
	
	private static Schema createSchema() {
		try {
			// The absolute resource path is resolved from the classpath root, not from this
			// package.
			return SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").
					newSchema(JAXB.class.getResource("/pl/edu/sybeto/sedno/oxm/sedno-simple.xsd"));
		
		} catch (SAXException e) {
			throw new SednoSystemException(e);
		}
	}
	
	
	/** Create persistence properties. */
	public static Map<String, List<InputStream>> createProperties(Style use) {
		// Each call opens new streams, because an InputStream can be read only once. They are not
		// closed here.
		final Map<String, List<InputStream>> props = new HashMap<String, List<InputStream>>();
		final List<InputStream> oxms = new ArrayList<InputStream>();
		// Plain OXM names resolve against this class's package. A missing resource adds null to
		// the list.
		for (String oxm : OXMS.get(use))
			oxms.add(JAXB.class.getResourceAsStream(oxm));
		props.put("eclipselink.oxm.metadata-source", oxms);
		
		return props;
	}
	
	
	/** Close every stream held in the given properties, ignoring failures on close. */
	private static void closeStreams(Map<String, List<InputStream>> props) {
		for (List<InputStream> streams : props.values()) {
			for (InputStream in : streams) {
				if (in == null)
					continue;
				try {
					in.close();
				} catch (IOException e) {
					// nothing more can be done with a stream that fails to close
				}
			}
		}
	}
	
	
	/** Create context for style. */
	private static JAXBContext createContext(Style style) {
		final Map<String, List<InputStream>> props = createProperties(style);
		try {
			// The checked JAXBException is wrapped so the static initializer can call this method.
			return JAXBContextFactory.createContext(ROOT_CLASSES, props);
		} catch (JAXBException e) {
			throw new SednoSystemException(e);
		} finally {
			closeStreams(props);
		} 
		
	}
}
