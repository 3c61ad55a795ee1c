package pl.edu.sybeto.sedno.opisim.services.addempl;

import java.util.Date;

/**
 * One employment of a person in an org unit; a null to means the employment lasts.
 */
public class AddEmploymentRequest {
	public final Integer personId;
	public final Integer orgUnitId;
	public final Date from;
	public final Date to;

	public AddEmploymentRequest(Integer personId, Integer orgUnitId, Date from, Date to) {
		this.personId = personId;
		this.orgUnitId = orgUnitId;
		this.from = from;
		this.to = to;
	}
}
