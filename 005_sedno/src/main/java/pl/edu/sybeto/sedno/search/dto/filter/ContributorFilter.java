/*
 * Carries contributor search criteria (full name, optional role and pbnId) in a serializable
 * object whose public fields can be set directly or through the setters; isEmpty reports whether
 * any criterion is present.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;

/**
 * A filter on contributors used in search
 *
 * This is a deprecated way to define search
 */
@Deprecated
public class ContributorFilter implements Serializable {

    public String fullName;

    public ContributorRole role;
    
    public String pbnId;

    /**
     * Role and pbnId stay null here.
     */
    public ContributorFilter(String fullName) {
        super();
        this.fullName = fullName;
    }

    public ContributorFilter(String fullName, ContributorRole role) {
        super();
        this.fullName = fullName;
        this.role = role;
    }

    /** Creates a filter which defines no criteria
     * 
     */
    public ContributorFilter() {
    }

    /**
     * Only fullName and pbnId are checked, so a filter holding just a role still reports empty;
     * null and "" both count as absent.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(fullName)
                && StringUtils.isEmpty(pbnId);
    }

    public String getFullName() {
        return fullName;
    }

    public ContributorRole getRole() {
        return role;
    }

    public String getPbnId() {
        return pbnId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setRole(ContributorRole role) {
        this.role = role;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }
}
