package pl.edu.sybeto.sedno.oaipmh;

import ORG.oclc.oai.server.crosswalk.Crosswalk;

import java.io.StringWriter;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.oxm.JAXB;

/**
 * Crosswalk to support {@link Work} in the PBN schema.
 * 
 * <p>This {@link Crosswalk} uses JAXB marshaller to write its metadata.
 *  
 *
 */
public class PBNBibliographyWorkCrosswalk extends Crosswalk {
	/** 
	 * Schema location paired with the bibliography namespace; a placeholder 'unpublished' tag URI.
	 */
	private static final String XSD_LOCATION = "tag:sedno.example,2012:unpublished";
	
	
	public PBNBibliographyWorkCrosswalk(Properties props) {
		// Namespace URI and schema location joined by a single space, as in an xsi:schemaLocation
		// pair.
		super("http://pbn.nauka.gov.pl/-/ns/bibliography "+XSD_LOCATION);
	}

	/* (non-Javadoc)
	 * @see ORG.oclc.oai.server.crosswalk.Crosswalk#isAvailableFor(java.lang.Object)
	 */
	@Override
	public boolean isAvailableFor(Object nativeItem) {
		//All kinds of Work are supported.
		return true;
	}

	/* (non-Javadoc)
	 * @see ORG.oclc.oai.server.crosswalk.Crosswalk#createMetadata(java.lang.Object)
	 */
	@Override
	public String createMetadata(Object nativeItem) {
		 try {
			// A new marshaller is created for each record because a JAXB Marshaller is not
			// thread-safe and requests may run concurrently.
			Marshaller m = JAXB.context(JAXB.Style.PUBLISH).createMarshaller();
			// Fragment mode drops the XML declaration, so the output can be embedded inside the
			// OAI-PMH metadata element.
			m.setProperty(Marshaller.JAXB_FRAGMENT, true);
			StringWriter w = new StringWriter();
			// isAvailableFor accepts every item, so the catalog must only hand Work objects here.
			// Anything else fails the cast.
			m.marshal((Work) nativeItem, w);
			return w.toString();
		} catch (JAXBException e) {
			throw new SednoSystemException(e);
		}
	}

}
