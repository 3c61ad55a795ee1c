/*
 * Declares the single operation that stores an institution described by a request.
 */
package pl.edu.sybeto.sedno.opisim.services.addinst;

public interface AddInstitutionRepo {
	void addInstitution(AddInstitutionRq req);
}
