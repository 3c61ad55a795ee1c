/*
 * Holds string constants for identifier attributes and identifier schemes used when reading or
 * writing BWMETA records. Each scheme constant is SEDNO_ID_SCHEME_PREFIX with a suffix appended.
 */
package pl.edu.sybeto.sedno.importer.bwmeta;

public final class PublicIdentifiers {
    
    /**
     * Private constructor together with the final class prevents instances; only the static
     * constants are meant to be used.
     */
    private PublicIdentifiers() {
        
    }
    
    /*
     * These are CEON's BWMETA general constants 
     */
    public static final String AT_ID = "http://yadda.sybeto.edu.pl/-/bwmeta/terms#id";

    public static final String AT_ID_SCHEME = "http://yadda.sybeto.edu.pl/-/bwmeta/terms#id-scheme";
    
    public static final String SEDNO_ID_SCHEME_PREFIX = "http://sedno.ceon.pl/-/id-scheme/";
    
    public static final String SEDNO_EXTID_PREFIX = "http://sedno.ceon.pl/-/";
    
    public static final String AT_ID_SOURCE_SYSTEM = "http://sedno.ceon.pl/-/sedno/terms#SourceSystem";

    /*
     * These are Sedno's specific constants
     */
    
    /* Indicates KEJN work import 
     */
    public static final String EXT_SCHEME_KEJN = SEDNO_ID_SCHEME_PREFIX + "kejn-import";

    /* Generic (non-directory-specific) OPI identifiers
     */
    public static final String EXT_SCHEME_OPI = SEDNO_ID_SCHEME_PREFIX + "opi-id";
    /**
     * Built by plain concatenation, e.g. the prefix followed by "institution.opi-id"; changing the
     * prefix changes every scheme below.
     */
    public static final String EXT_SCHEME_OPI_INSTITUTION = SEDNO_ID_SCHEME_PREFIX + "institution.opi-id";

    /* UW bibliography system identifiers for people and institution units  */
    public static final String EXT_SCHEME_UWBIBLIO = SEDNO_ID_SCHEME_PREFIX + "uwbiblio";
    /**
     * Person and unit schemes share the same prefix and differ only in the appended suffix, so the
     * two kinds of identifier cannot be confused.
     */
    public static final String EXT_SCHEME_UWBIBLIO_PERSON = SEDNO_ID_SCHEME_PREFIX + "person.uwbiblio-id_pracownika";
    public static final String EXT_SCHEME_UWBIBLIO_UNIT = SEDNO_ID_SCHEME_PREFIX + "institution.uwbiblio-id_jednostki";
    
    public static final String EXT_SCHEME_MINISTRY_ID = SEDNO_ID_SCHEME_PREFIX + "journal.ministry-id";

}
