// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers, also named yadda.metadata.transformers): failure to read or write metadata. Unchecked, as its callers throw it without a throws clause.
package pl.edu.sybeto.model.transformers;

public class TransformationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(String message, Throwable cause) {
        super(message, cause);
    }
}
