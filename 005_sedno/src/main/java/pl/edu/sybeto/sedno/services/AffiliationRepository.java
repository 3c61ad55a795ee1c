/*
 * Declares reads of a person's affiliations at an institution within a range of publication years,
 * split into those counted as employee and those not. Each split has a count method and a list
 * method, and all four take the same four arguments.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;
import pl.edu.sybeto.sedno.model.Affiliation;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.dao.work.AffiliationRepositoryImpl.
 */
public interface AffiliationRepository {

    int getNumberOfEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId);

    int getNumberOfNotEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId);

    List<Affiliation> getEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId);

    List<Affiliation> getNotEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId);
}

