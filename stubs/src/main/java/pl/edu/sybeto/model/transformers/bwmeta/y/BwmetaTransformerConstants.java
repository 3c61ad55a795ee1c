// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers.bwmeta.y): the formats of the BWmeta/Y transformers.
package pl.edu.sybeto.model.transformers.bwmeta.y;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataFormat;

public final class BwmetaTransformerConstants {
    /** The in-memory Y model (pl.edu.sybeto.model.bwmeta.y). */
    public static final MetadataFormat<YExportable> Y = new MetadataFormat<YExportable>("Y", null);
    /** BWmeta 2.1 XML (namespace {@link #BWMETA_2_1_NAMESPACE}). */
    public static final MetadataFormat<String> BWMETA_2_1 = new MetadataFormat<String>("BWMETA", "2.1");

    public static final String BWMETA_2_1_NAMESPACE = "http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd";

    private BwmetaTransformerConstants() {
    }
}
