// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers): writes objects as a metadata document.
package pl.edu.sybeto.model.transformers;

import java.util.List;

public interface MetadataWriter<T> {
    String write(List<T> objects, Object... hints) throws TransformationException;
}
