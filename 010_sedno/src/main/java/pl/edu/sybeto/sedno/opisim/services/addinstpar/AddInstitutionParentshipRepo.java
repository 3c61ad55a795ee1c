/*
 * Declares the single operation that links a child unit to a parent unit.
 */
package pl.edu.sybeto.sedno.opisim.services.addinstpar;

public interface AddInstitutionParentshipRepo {
	void addInstitutionParentship(AddInstitutionParentshipRq req);
}
