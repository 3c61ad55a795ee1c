/*
 * Holds shared string constants for PBN person and work keys and the PBN document id prefix; the
 * class cannot be instantiated.
 */
package pl.edu.sybeto.sedno.common;

public final class ComacConst {

    public static final String PERSON_ID_KEY_NAME = "pbnPersonId";
    public static final String PBN_EXT_DOC_ID_KEY_NAME = "pbnWorkId";
    /**
     * Prefix identyfikatorów dokumentów PBN.
     */
    public static final String PBN_DOC_ID_PREFIX = "pbn_";

    private ComacConst() {
        throw new IllegalStateException("not to instantiate");
    }
}
