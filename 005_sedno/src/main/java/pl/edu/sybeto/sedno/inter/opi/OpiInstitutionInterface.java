/*
 * Looks up institutions that match an InstitutionQuery.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

public interface OpiInstitutionInterface {

    List<Institution> findInstitutions(InstitutionQuery iq);
}
