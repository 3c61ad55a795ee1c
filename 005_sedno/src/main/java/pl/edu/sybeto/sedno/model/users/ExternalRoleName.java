package pl.edu.sybeto.sedno.model.users;

/**
 * Role zewnętrzne wraz z odpowiadającymi im rolami PBN.
 * 
 */
public enum ExternalRoleName {

    /**
     * Two external names map to the same PBN role, so the mapping is not reversible.
     */
    INST_ADM(RoleName.BIBLIOGRAPHY_MANAGER),
    MANAGER_BIBLIOGRAFII(RoleName.BIBLIOGRAPHY_MANAGER),
    MANAGER_IMPORTU_BIBLIOGRAFII(RoleName.WORK_IMPORTER)
    ;

    private RoleName correspondingPbnRoleName;

    
    private ExternalRoleName(RoleName correspondingPbnRoleName) {
        this.correspondingPbnRoleName = correspondingPbnRoleName;
    }
    
    
    /**
     * Zwraca rolę zewnętrzną o podanej nazwie lub null, gdy takiej roli nie ma.
     */
    public static ExternalRoleName getExternalRoleName(String name){
        try{
            // valueOf is exact and case-sensitive, so "inst_adm" gives null. A null name throws
            // NullPointerException, which this catch does not handle.
            return ExternalRoleName.valueOf(name);
        } catch(IllegalArgumentException e){
            return null;
        }
    }
    
    
    /**
     * Checks whether the given name is in this enum
     */
    public static boolean contains(String name){
        // Shares getExternalRoleName's rules, including the exception on a null name.
        return getExternalRoleName(name) != null;
    }
    

    public RoleName getCorrespondingPbnRoleName() {
        return correspondingPbnRoleName;
    }
    
}
