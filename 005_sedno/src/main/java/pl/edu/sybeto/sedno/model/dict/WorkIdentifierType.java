/*
 * Kinds of work identifiers, each optionally bound to a standard source system; getBySourceSystem
 * maps a source system back to its identifier type.
 */
package pl.edu.sybeto.sedno.model.dict;

import com.google.common.base.Objects;

public enum WorkIdentifierType {
    
    DOI(null), //could be yadda or some other source system
    BWMETA_ID(StandardSourceSystem.YADDA), //could be from different source systems
    NUKAT_ID(StandardSourceSystem.NUKAT);
    
    private SourceSystem sourceSystem;
    
    private WorkIdentifierType(SourceSystem sourceSystem){
        this.sourceSystem = sourceSystem;
    }

    public SourceSystem getSourceSystem() {
        return sourceSystem;
    }

    public static WorkIdentifierType getBySourceSystem(SourceSystem sourceSystem){
        for(WorkIdentifierType workIdentifierType : WorkIdentifierType.values()) {
            // DOI has no source system and is skipped, so it is never returned; Objects.equal
            // accepts null, but a null or unmatched source ends in the RuntimeException below.
            if(workIdentifierType.getSourceSystem() != null && Objects.equal(sourceSystem, workIdentifierType.getSourceSystem())){
                return workIdentifierType;
            }
        }
        throw new RuntimeException("no WorkIdentifierType defined for sourceSystem " + sourceSystem);
    }
    
}
