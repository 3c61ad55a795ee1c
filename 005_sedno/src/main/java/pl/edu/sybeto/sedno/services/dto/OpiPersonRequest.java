/*
 * Holds person search criteria as five nullable fields: pesel, surname and name patterns, an org
 * unit id and a maxRecords limit. Each field has a plain getter and setter with no validation or
 * defaults.
 */
package pl.edu.sybeto.sedno.services.dto;

import java.math.BigInteger;

@Deprecated
public class OpiPersonRequest {

	protected String pesel;
	protected String personSurnamePattern;
	protected String personNamePattern;
	protected BigInteger orgUnitId;
	/**
	 * A BigInteger with no range check, so zero or negative values are stored as given.
	 */
	protected BigInteger maxRecords;

	public String getPesel() {
		return pesel;
	}

	public void setPesel(String pesel) {
		this.pesel = pesel;
	}

	public String getPersonSurnamePattern() {
		return personSurnamePattern;
	}

	public void setPersonSurnamePattern(String personSurnamePattern) {
		this.personSurnamePattern = personSurnamePattern;
	}

	public String getPersonNamePattern() {
		return personNamePattern;
	}

	public void setPersonNamePattern(String personNamePattern) {
		this.personNamePattern = personNamePattern;
	}

	public BigInteger getOrgUnitId() {
		return orgUnitId;
	}

	public void setOrgUnitId(BigInteger orgUnitId) {
		this.orgUnitId = orgUnitId;
	}

	public BigInteger getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(BigInteger maxRecords) {
		this.maxRecords = maxRecords;
	}
}
