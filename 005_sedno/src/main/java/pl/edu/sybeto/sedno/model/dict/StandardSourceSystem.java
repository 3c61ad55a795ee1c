package pl.edu.sybeto.sedno.model.dict;

/**
 * Utility class containing dummy SourceSystems for most popular sources 
 */

public class StandardSourceSystem {
    
    private StandardSourceSystem() {
        // not for instantiation
    }
    
    public static final SourceSystem KEJN_SURVEY = new ConstSourceSystem("KEJN_SURVEY");
    
    /**
     * Data imported from Nauka Polska
     */
    public static final SourceSystem NAUKA_POLSKA = new ConstSourceSystem("NAUKA_POLSKA");
    
    /**
     * Data imported from OPI
     */
    public static final SourceSystem OPI = new ConstSourceSystem("OPI");
    
    public static final SourceSystem UWBIBLIO = new ConstSourceSystem("UWBIBLIO");
    
    /**
     * Data imported from Yadda
     */
    public static final SourceSystem YADDA = new ConstSourceSystem("YADDA");
    
    /**
     * Default SourceSystem for PBN
     */
    public static final SourceSystem PBN = new ConstSourceSystem("PBN");
    
    /**
     * SourceSystem for NUKAT
     */
    public static final SourceSystem NUKAT = new ConstSourceSystem("NUKAT");
    
    
    
    
    /**
     * Compares by item name, so any SourceSystem whose item is "PBN" matches, not just this
     * constant; a null argument throws.
     */
    public static boolean isPBN(SourceSystem sourceSystem) {
        return PBN.getItem().equals(sourceSystem.getItem());
    }

    /**
     * A null name returns false.
     */
    public static boolean isPBN(String SourceSystemName) {
        return PBN.getItem().equals(SourceSystemName);
    }
    
    /**
     * Returns a new instance carrying only the item, never the argument itself.
     */
    public static SourceSystem getTransientCopy(SourceSystem sourceSystem) {
        return new SourceSystem(sourceSystem.getItem());
    }
    
}
