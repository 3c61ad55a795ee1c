/*
 * Declares the single operation that stores one employment record from a request.
 */
package pl.edu.sybeto.sedno.opisim.services.addempl;

public interface AddEmploymentRepo {
	void addEmploymentRecord(AddEmploymentRequest request);
}
