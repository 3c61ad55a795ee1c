/*
 * Decides whether a publication date change matters by comparing only the years of the old and new
 * dates.
 */
package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Work;

/***
 * A publication date change is important iff the publication year changes.
 */
public class WorkPublicationDateChangeVoter implements ChangeVoter<Work, SednoDate> {
	public static final int MAX_EDIT_DISTANCE = 2;

	/**
	 * A missing date counts as year 0. Null against a date with year 0 is therefore not important,
	 * while null against any other year is, and two nulls compare equal.
	 */
	private int getYear(SednoDate date) {
		if (date == null) {
			return 0;
		}
		return date.getYear();
	}
	
	@Override
	public boolean isChangeImportant(Work modPoint, SednoDate oldPubDate, SednoDate newPubDate, ChangeRequest cr) {
		return this.getYear(oldPubDate) != this.getYear(newPubDate);
	}

}
