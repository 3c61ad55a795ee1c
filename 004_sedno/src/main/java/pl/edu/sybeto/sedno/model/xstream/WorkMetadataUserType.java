/*
 * Hibernate user type that stores WorkMetadata as XML through XstreamUserType. It uses an XStream
 * instance held in a static field that setXstream must set before use. Its normalize hook removes
 * publication-date entries whose value is null.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.XStream;

import java.util.HashSet;

import pl.edu.sybeto.sedno.common.hibernate.XstreamUserType;
import pl.edu.sybeto.sedno.model.meta.DateType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

/**
 * Hibernate will use this class to serialize/deserialize WorkMetadata to DB as xml and vice versa
 *
 */

public class WorkMetadataUserType extends XstreamUserType {

	public static XStream xstream;

	@SuppressWarnings("rawtypes")
	public Class returnedClass() {
		return WorkMetadata.class;
	}

	@Override
	protected XStream getxStream() {
		// Fails with a RuntimeException when setXstream has not run yet.
		if (xstream == null) {
			throw new RuntimeException("WorkMetadataUserType is not initialized - xStream == null");
		}
		return xstream;
	}

	public void setXstream(XStream xstream) {
		WorkMetadataUserType.xstream = xstream;
	}

	@Override
	protected Object normalize(Object value) {

		WorkMetadata workMetadata = (WorkMetadata)value;

		if (workMetadata.getPublicationDates() != null) {
			// Iterates over a copy of the keys so that entries can be removed without a
			// ConcurrentModificationException. For example, a map with two keys, one of them
			// mapped to null, keeps one entry.
			for (DateType dateType : new HashSet<DateType>(workMetadata.getPublicationDates().keySet())) {
				if (workMetadata.getPublicationDates().get(dateType) == null)
					workMetadata.getPublicationDates().remove(dateType);
			}
		}

		return workMetadata;
	}

}
