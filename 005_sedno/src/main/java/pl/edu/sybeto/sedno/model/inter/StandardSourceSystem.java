/*
 * Holds four fixed source system values as public constants, each built once from its code string
 * when the class is first loaded; the private constructor blocks instances.
 */
package pl.edu.sybeto.sedno.model.inter;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;

/**
 * Standard source systems
 */
public class StandardSourceSystem {
    
    // Constants holder, not to be instantiated
    private StandardSourceSystem() {}
    
    public static final SourceSystem KEJN_SURVEY = new SourceSystem("KEJN_SURVEY");
    public static final SourceSystem NAUKA_POLSKA = new SourceSystem("NAUKA_POLSKA");
    public static final SourceSystem OPI = new SourceSystem("OPI");
    public static final SourceSystem UWBIBLIO = new SourceSystem("UWBIBLIO");
}
