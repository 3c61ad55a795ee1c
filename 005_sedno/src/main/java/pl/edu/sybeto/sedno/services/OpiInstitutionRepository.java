/*
 * Deprecated lookup of OPI institutions, either as a list matching a query or one by id.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;

@Deprecated
public interface OpiInstitutionRepository {
	
	public List<OPIInstitution> findInstitutions(InstitutionQuery query);
	
	/**
	 * Fetches a single institution by id.
	 */
	OPIInstitution getOpiInstitution(String opiInstitutionId);
	
}
