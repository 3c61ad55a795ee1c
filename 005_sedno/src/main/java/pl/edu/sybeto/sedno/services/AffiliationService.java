/*
 * Declares the two writes that mark a person's affiliations at an institution, within a range of
 * publication years, as employee or as not employee; each takes the user carrying out the change.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.work.AffiliationServiceImpl.
 */
public interface AffiliationService {

    void setAffiliationsAsEmployee(int institutionId, int publicationYearFrom, int publicationYearTo, int personId, SednoUser executor);

    void setAffiliationsAsNotEmployee(int institutionId, int publicationYearFrom, int publicationYearTo, int personId, SednoUser executor);
}

