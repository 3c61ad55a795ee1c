package pl.edu.sybeto.sedno.model.inter;

/** Status of an imported work, that indicates the processing phase of import */
public enum ImportStatus{ 
    NEW, 
    
    /** Indicates an error that arose during an import **/ 
    ERROR, 
    
    /** At the end status is marked as IMPORTED or ERROR (if an import failed) */ 
    IMPORTED;
    
}
