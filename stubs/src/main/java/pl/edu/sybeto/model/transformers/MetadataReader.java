// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers): reads a metadata document into objects.
package pl.edu.sybeto.model.transformers;

import java.io.Reader;
import java.util.List;

public interface MetadataReader<T> {
    List<T> read(String data, Object... hints) throws TransformationException;

    List<T> read(Reader data, Object... hints) throws TransformationException;
}
