// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.general.MetadataTransformers): the factory (BTF) that
// gives a reader or writer between two metadata formats.
package pl.edu.sybeto.model.general;

import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_1Transformer;

public enum MetadataTransformers {
    /** The BWmeta transformer factory. */
    BTF;

    /** A reader from the source format to the target format; TransformationException when there is none. */
    @SuppressWarnings("unchecked")
    public <T> MetadataReader<T> getReader(MetadataFormat<?> source, MetadataFormat<T> target) {
        if (BwmetaTransformerConstants.BWMETA_2_1.equals(source) && BwmetaTransformerConstants.Y.equals(target)) {
            return (MetadataReader<T>) new Bwmeta2_1ToYTransformer();
        }
        throw new TransformationException("no reader from " + source + " to " + target);
    }

    /** A writer from the source format to the target format; TransformationException when there is none. */
    @SuppressWarnings("unchecked")
    public <T> MetadataWriter<T> getWriter(MetadataFormat<T> source, MetadataFormat<?> target) {
        if (BwmetaTransformerConstants.Y.equals(source) && BwmetaTransformerConstants.BWMETA_2_1.equals(target)) {
            return (MetadataWriter<T>) new YToBwmeta2_1Transformer();
        }
        throw new TransformationException("no writer from " + source + " to " + target);
    }
}
