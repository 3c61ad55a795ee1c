package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

/**
 * On request to local query for person in OPI format.
 * 
 * This object stores information needed to query mention table in
 * local Sedno database. Values here are mainly used in SQL or HQL
 * query and matched to actual column names of tables.
 * 
 * This object should NOT be used in communication with interfaces.
 * It is made out of OpiPersonRequest in
 * OpiPersonLocalRequest(OpiPersonRequest request).
 * 
 * All fields in this object are identical in semantics to those in
 * OpiPersonRequest.
 * 
 * This class parallels OpiPersonRequest and is differently-shaped
 * version of it, for use in queries to local Sedno table.
 */

@Deprecated
public class OpiPersonLocalRequest {

    /** Default Constructor */
    public OpiPersonLocalRequest(){
    };
    
    /** Because of matching names in fields, values are copied assignment, not by BeanUtils */
    public OpiPersonLocalRequest(OpiPersonRequest request){
        // The local query filters only by name and surname, so a PESEL or org unit id is rejected
        // rather than dropped. A null or empty PESEL passes.
        if(StringUtils.isEmpty(request.getPesel()) == false || request.getOrgUnitId()!=null){
            throw new IllegalArgumentException("OpiPersonLocalRequest: query by PESEL and OrgUnitId are not supported");
        }
        
        this.personSurnamePattern = request.getPersonSurnamePattern();
        this.personNamePattern = request.getPersonNamePattern();
        // A null maxRecords means the local query is not capped.
        this.maxRecords=request.getMaxRecords();
    };
    
    private String personSurnamePattern;
    
    private String personNamePattern;

    /**
     * Applied with intValue() when the local query is run.
     */
    private BigInteger maxRecords;

    /* --- Getters/Setters --- */
    public BigInteger getMaxRecords() {
        return maxRecords;
    }

    public String getPersonNamePattern() {
        return personNamePattern;
    }

    public String getPersonSurnamePattern() {
        return personSurnamePattern;
    }

    public void setMaxRecords(BigInteger maxRecords) {
        this.maxRecords = maxRecords;
    }

    public void setPersonNamePattern(String personNamePattern) {
        this.personNamePattern = personNamePattern;
    }

    public void setPersonSurnamePattern(String personSurnamePattern) {
        this.personSurnamePattern = personSurnamePattern;
    }

}
