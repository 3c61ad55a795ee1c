/*
 * Contract for detecting which enum-valued data format an input holds, if any.
 */
package pl.edu.sybeto.sedno.common.data.api;

import com.google.common.base.Optional;
import com.google.common.io.InputSupplier;

import java.io.InputStream;

public interface DataFormatRecognizer<E extends Enum<E>> {
	Optional<E> apply(InputSupplier<? extends InputStream> input);
}
