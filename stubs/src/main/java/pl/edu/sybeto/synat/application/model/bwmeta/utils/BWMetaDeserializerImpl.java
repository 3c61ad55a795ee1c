// Stand-in for the SYNAT BWmeta deserializer (pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl): reads a BWmeta
// document of the version it declares into Y model objects.
package pl.edu.sybeto.synat.application.model.bwmeta.utils;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaVersionFinder;

public class BWMetaDeserializerImpl {

    public List<YExportable> deserialize(String bwmeta) throws TransformationException {
        MetadataFormat<String> format = new BwmetaVersionFinder().findVersion(bwmeta);
        if (format == null) {
            throw new TransformationException("not a BWmeta document of a known version");
        }
        return MetadataTransformers.BTF.getReader(format, BwmetaTransformerConstants.Y).read(bwmeta);
    }
}
