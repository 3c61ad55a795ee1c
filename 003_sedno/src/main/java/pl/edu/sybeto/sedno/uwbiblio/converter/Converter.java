/*
 * Turns a batch of publications into one serialised document, returned as an in-memory byte
 * stream.
 */
package pl.edu.sybeto.sedno.uwbiblio.converter;

import java.io.ByteArrayOutputStream;
import java.util.List;

import pl.edu.sybeto.sedno.uwbiblio.model.Publication;

public interface Converter {
	public ByteArrayOutputStream format(List<Publication> publications);
}
