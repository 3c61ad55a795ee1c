/*
 * Carries the work whose authorship confirmation is requested, alongside the inherited addressee
 * and locale; the computer reads the work's id, title, type and publication date.
 */
package pl.edu.sybeto.sedno.service.messenger.author;

import java.util.Locale;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.messenger.BaseMessageData;

public class AuthorshipConfirmationRequestData extends BaseMessageData {
	private final Work work;
	
	public AuthorshipConfirmationRequestData(SednoUser addressee, Locale locale, Work work) {
		super(addressee, locale);
		
		this.work = work;
	}

	public Work getWork() {
		return work;
	}
}
