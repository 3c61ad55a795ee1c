/*
 * Declares two lookups across the link between institutions and bibliography-manager users, one in
 * each direction.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface BibliographyManagerChecker {

    public List<SednoUser> findAllBibiliographyManager(Institution affiliatedInstitution);

    public List<Institution> findInstitutionByBibliographyManager(SednoUser sednoUser);
}
