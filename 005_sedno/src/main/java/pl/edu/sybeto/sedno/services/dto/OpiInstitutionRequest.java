/*
 * Holds search criteria for institution lookups. A request is built empty, from an
 * InstitutionQuery, or from a name pattern alone, and is then read or adjusted through getters and
 * setters. Every field may be null, and the constructors here either set allTopLevelUnits to TRUE
 * or leave it null.
 */
package pl.edu.sybeto.sedno.services.dto;

import java.math.BigInteger;

import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;

public class OpiInstitutionRequest {

	/**
	 * The query constructor leaves this null, not FALSE, when the query carries any criterion.
	 */
	protected Boolean allTopLevelUnits;
	protected BigInteger orgUnitId;
	protected BigInteger parentOrgUnitId;
	protected String orgUnitNamePattern;
	protected String cityPattern;

	public OpiInstitutionRequest()
	{

	}

	public OpiInstitutionRequest(InstitutionQuery req)
	{
		// Opi ids arrive as strings and are parsed with new BigInteger, which throws
		// NumberFormatException on non-numeric text; a null id stays null.
		this.orgUnitId = req.getOpiId() == null ? null : new BigInteger(req.getOpiId());
		this.orgUnitNamePattern = req.getName();
		this.cityPattern = req.getAddressCity();
		this.parentOrgUnitId = req.getParentUnitOpiId() == null ? null : new BigInteger(req.getParentUnitOpiId());
		
		// The request asks for all top-level units only when all four query values are null; for
		// example, a query with just a city leaves this field null.
		if(req.getOpiId()==null && req.getName()==null 
				&& req.getAddressCity()==null && req.getParentUnitOpiId()==null) {
			allTopLevelUnits = Boolean.TRUE;
		}
		
	}
	
	/**
	 * Leaves every other field null, including allTopLevelUnits.
	 */
	static public OpiInstitutionRequest byNamePattern(String namePattern)
	{
		OpiInstitutionRequest ret = new OpiInstitutionRequest();
		ret.orgUnitNamePattern = namePattern;
		return ret;
	}

	public Boolean getAllTopLevelUnits() {
		return allTopLevelUnits;
	}

	public void setAllTopLevelUnits(Boolean allTopLevelUnits) {
		this.allTopLevelUnits = allTopLevelUnits;
	}

	public BigInteger getOrgUnitId() {
		return orgUnitId;
	}

	public void setOrgUnitId(BigInteger orgUnitId) {
		this.orgUnitId = orgUnitId;
	}

	public BigInteger getParentOrgUnitId() {
		return parentOrgUnitId;
	}

	public void setParentOrgUnitId(BigInteger parentOrgUnitId) {
		this.parentOrgUnitId = parentOrgUnitId;
	}

	public String getOrgUnitNamePattern() {
		return orgUnitNamePattern;
	}

	public void setOrgUnitNamePattern(String orgUnitNamePattern) {
		this.orgUnitNamePattern = orgUnitNamePattern;
	}

	public String getCityPattern() {
		return cityPattern;
	}

	public void setCityPattern(String cityPattern) {
		this.cityPattern = cityPattern;
	}

}
