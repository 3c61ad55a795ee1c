package pl.edu.sybeto.sedno.importer.file;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataFormat;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaVersionFinder;

public class BWMetaUtil {

    /**
     * Parses a BWMeta document whose version is detected from the XML itself. The document must
     * hold exactly one exportable, and it must be a YElement.
     */
    public static YElement fromBwmeta2(String bwmetaXml) throws TransformationException {
        BwmetaVersionFinder versionFinder=new BwmetaVersionFinder();
        MetadataFormat format=versionFinder.findVersion(bwmetaXml);


        // No reader can be chosen without a detected version, so this fails early instead of
        // passing null on.
        if (format==null) {
            throw new TransformationException("cannot find version of bwmeta");
        }

        MetadataReader<YExportable> trans = MetadataTransformers.BTF.getReader(format, BwmetaTransformerConstants.Y);
        List<YExportable> yList=null;
        yList = trans.read(bwmetaXml);
        
        // Zero records and several records are both rejected, so callers never have to choose
        // among them.
        if (yList.size()!=1)
            throw new TransformationException("fromBwmeta2() - data integrity error, 1 YElement expected, got "+yList.size());
        // A single record of another exportable type fails here with ClassCastException rather
        // than TransformationException.
        return (YElement) yList.get(0);
    }


    /**
     * Get a proper text for the name. The name is chosen 
     * by it's type. Returns null if there is no name of this type.
     * 
     * @param named
     * @param type
     * @return
     */
    public static String nameText(AbstractNDA<?> named, String type) {
        // A null owner gives null, the same as a missing name.
        if (named!=null) {
            YName n = named.getOneName(type);
            if (n!=null) {
                return n.getText();
            }
        }
        return null;
    }
    
    /**
     * Like {@link #nameText}, but falls back to any name when there is none of the given type.
     */
    public static String nameTextLegacy(AbstractNDA<?> named, String type) {
        if (named!=null) {
            YName n = named.getOneName(type);
            if (n!=null) {
                return n.getText();
            } else {
                n=named.getOneName();
                if (n!=null)
                    return n.getText();
            }
        }
        return null;
    }

    
}
