/*
 * Carries what the affiliation confirmation request needs beyond the inherited addressee and
 * locale: the institution name, the work title and the work id, all final.
 */
package pl.edu.sybeto.sedno.service.messenger.affiliation;

import java.util.Locale;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.messenger.BaseMessageData;

/**
 * Dane potrzebne do przygotowania wiadomości w sprawie oferowanej
 * afiliacji.
 */
public class AffiliationConfirmationRequestData extends BaseMessageData {
	private final String institutionName;
	private final String workTitle;
	/**
	 * The id feeds both the message identifier and the work link; as a primitive int it cannot be
	 * null.
	 */
	private final int workId;

	public AffiliationConfirmationRequestData(SednoUser addressee, Locale locale, 
			String institutionName, String workTitle, int workId) {
		super(addressee, locale);
		
		this.institutionName = institutionName;
		this.workTitle = workTitle;
		this.workId = workId;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public String getWorkTitle() {
		return workTitle;
	}

	public int getWorkId() {
		return workId;
	}
}
