/*
 * Link between a person and an institution's OPI id that is valid from one local date to another.
 * All three values are set only in the constructor and only read afterward.
 */
package pl.edu.sybeto.sedno.model.opi;

import org.joda.time.LocalDate;

public class OPIPersonAffiliation {
	private String institutionOpiId;
	private LocalDate effectiveFrom;
	private LocalDate effectiveTo;

	public OPIPersonAffiliation(String institutionOpiId, LocalDate effectiveFrom, LocalDate effectiveTo) {
		super();
		this.institutionOpiId = institutionOpiId;
		this.effectiveFrom = effectiveFrom;
		this.effectiveTo = effectiveTo;
	}

	public String getInstitutionOpiId() {
		return institutionOpiId;
	}
	
	public LocalDate getEffectiveFrom() {
		return effectiveFrom;
	}
	
	public LocalDate getEffectiveTo() {
		return effectiveTo;
	}
}
