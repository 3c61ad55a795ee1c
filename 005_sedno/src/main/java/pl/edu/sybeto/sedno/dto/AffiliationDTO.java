package pl.edu.sybeto.sedno.dto;

import java.io.Serializable;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Transfer object, used to store the settings related with the user affiliation with the institution. 
 *
 */
public class AffiliationDTO implements Serializable {

	/**
	 * Serialization succeeds only if Institution and SednoDate are themselves serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No field is validated: any may be null, and no order between startDate and endDate is
	 * enforced.
	 */
	private Institution institution;
	
	/**
	 * Set independently of institution; the two are never checked against each other.
	 */
	private String opiId;
	
	private SednoDate startDate;
	
	private SednoDate endDate;

	/**
	 * Default constructor
	 */
	public AffiliationDTO() {
	}

	/**
	 * Certain fields constructor.
	 * 
	 * @param institution
	 * @param opiId
	 * @param startDate
	 * @param endDate
	 */
	public AffiliationDTO(Institution institution, String opiId, SednoDate startDate, SednoDate endDate) {
		// Stores the references as given, without copying.
		this.institution = institution;
		this.opiId = opiId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * @return the institution
	 */
	public Institution getInstitution() {
		return institution;
	}

	/**
	 * @return the startDate
	 */
	public SednoDate getStartDate() {
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public SednoDate getEndDate() {
		return endDate;
	}

	/**
	 * @return the opiId, Opi personal id
	 */
	public String getOpiId() {
		return opiId;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(SednoDate startDate) {
		this.startDate = startDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(SednoDate endDate) {
		this.endDate = endDate;
	}

	/**
	 * @param opiId the opiId to set
	 */
	public void setOpiId(String opiId) {
		this.opiId = opiId;
	}

	/**
	 * @param institution the institution to set
	 */
	public void setInstitution(Institution institution) {
		this.institution = institution;
	}
	
}
