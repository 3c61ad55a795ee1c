/*
 * Holds the subset of a person search that the local service accepts: surname pattern, name
 * pattern and record limit. Building it from a full request refuses queries that also filter by
 * PESEL or org unit id.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

/**
 * dla zapytan lokalnych obslugiwane sa tylko wzorce
 */
public class OpiPersonLocalRequest {
   
    private String             personSurnamePattern;
    private String             personNamePattern;
    private BigInteger         maxRecords;
    
    /**
     * Leaves all three fields null for filling through the setters.
     */
    public OpiPersonLocalRequest(){}
    public OpiPersonLocalRequest(OpiPersonRequest request){
        // StringUtils.isEmpty treats both null and an empty string as no PESEL, so only a
        // non-empty PESEL or a non-null orgUnitId causes the IllegalArgumentException.
        if (!StringUtils.isEmpty(request.getPesel()) || request.getOrgUnitId()!=null)
            throw new IllegalArgumentException("OpiPersonLocalRequest: query by PESEL and OrgUnitId are not supported");
        this.personSurnamePattern = request.getPersonSurnamePattern();
        this.personNamePattern    = request.getPersonNamePattern();
        this.maxRecords           = request.getMaxRecords();
    }
    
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
