package pl.edu.sybeto.sedno.common.data.xml;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.data.api.DataFormatRecognizer;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;

/**
 * This implementation of the {@link DataFormatRecognizer} looks for the name of
 * the root XML element. This implementation supports streamed as well as
 * internal-memory based input. Regular expressions are used to describe
 * recognized formats.
 */
public class XMLFormatRecognizer<E extends Enum<E>> implements DataFormatRecognizer<E> {
	private static final Logger log = LoggerFactory.getLogger(XMLFormatRecognizer.class);

	/**
	 * One registered format. Both patterns are compiled here, so an invalid regex fails in
	 * addFormat rather than later in apply.
	 */
	private class Entry {
		private Pattern nsRegex, nameRegex;
		private E format;

		private Entry(String nsRegex, String nameRegex, E format) {
			this.nsRegex = Pattern.compile(nsRegex);
			this.nameRegex = Pattern.compile(nameRegex);
			this.format = format;
		}
	}

	private XMLInputFactory factory;
	private List<Entry> list;
	private Optional<E> defaultAnswer;

	public XMLFormatRecognizer() {
		factory = XMLInputFactory.newFactory();
		// no DTD processing and no external entity resolution
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		list = Lists.newArrayList();
		defaultAnswer = Optional.absent();
	}

	/**
	 * Adds a recognized format to the list. If the input data has a root
	 * element whose namespace URI matches <tt>nsRegex</tt> and local part
	 * matches <tt>nameRegex</tt>, then the supplied <tt>format</tt> will be
	 * reported.
	 * 
	 * @param nsRegex
	 * @param nameRegex
	 * @param format
	 */
	public void addFormat(String nsRegex, String nameRegex, E format) {
		list.add(new Entry(nsRegex, nameRegex, format));
	}

	@Override
	public Optional<E> apply(InputSupplier<? extends InputStream> input) {
		try {
			InputStream s = input.getInput();
			try {
				QName root = rootElement(s);
				if (root != null) {
					// Entries are tried in the order they were added, and the first one whose
					// patterns both match wins. Register narrower patterns before broader ones.
					// matches() needs the whole URI or name to match, not a part of it.
					for (Entry entry : list) {
						if (entry.nsRegex.matcher(root.getNamespaceURI()).matches()
								&& entry.nameRegex.matcher(root.getLocalPart()).matches()) {
							return Optional.of(entry.format);
						}
					}
				}
				// This is also returned when no root element was read. It is absent, since only
				// the constructor sets it.
				return defaultAnswer;
			} finally {
				// apply owns the stream it takes from the supplier and closes it on every path,
				// including exceptions.
				s.close();
			}
		} catch (IOException e) {
			throw new SednoSystemException(e);
		} catch (XMLStreamException e) {
			// this data is most probably not XML, whenever it is correct
			// or not is of no concern here
			throw new SednoBusinessException(XMLFormatRecognizer.class.getCanonicalName() + ".incorrectFileFormat",
					e.getMessage());
		}
	}

	/**
	 * Reads and returns the root element of XML represented by <tt>s</tt>
	 * 
	 * @param s
	 * @return a {@link QName} of the root element or <tt>null</tt> if not found
	 * @throws XMLStreamException
	 */
	private QName rootElement(InputStream s) throws XMLStreamException {
		XMLEventReader reader = createReader(s);
		try {
			// The filter passes only start elements, so the first event is the root element and
			// the rest of the document is never read. A parse error on the way to the root is
			// logged and gives null, so apply falls back to the default answer.
			return reader.nextEvent().asStartElement().getName();
		} catch (XMLStreamException e) {
			log.warn("Root element not found in supposedly XML data: " + e);
			return null;
		}
	}

	private XMLEventReader createReader(InputStream s) throws XMLStreamException {
		// Any other event kind, such as prolog, comments or text, is skipped by the filter.
		return factory.createFilteredReader(factory.createXMLEventReader(s), new EventFilter() {
			@Override
			public boolean accept(XMLEvent event) {
				return event.isStartElement();
			}
		});
	}
}
