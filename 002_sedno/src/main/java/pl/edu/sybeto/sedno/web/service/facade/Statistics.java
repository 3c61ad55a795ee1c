/*
 * Serializable holder for site-wide counts, filled field by field by StatisticsFacade.getCounts
 * and read through its getters; it has no logic of its own.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import java.io.Serializable;

/**
 * Statistics bean, not persisted in DB.
 */

public class Statistics implements Serializable {

	/**
	 * Hit count of a work search given "*" through byAll.
	 */
	private int workCount;
	private int journalCount;
	/**
	 * Journals with a filled survey for the questionnaire year configured in StatisticsFacade.
	 */
	private int surveyCount;
	private int userCount;
	/**
	 * Works added within the recent window that StatisticsFacade sets at fourteen days, next to
	 * the overall workCount.
	 */
	private int lastWorkCount;
	/**
	 * Users added within the same fourteen-day window, next to the overall userCount.
	 */
	private int lastUserCount;
	private int institutionCount;
	/**
	 * Hit count of a person search that also calls omit("ui") on its filter.
	 */
	private int personCount;
	public int getInstitutionCount() {
		return institutionCount;
	}

	public int getPersonCount() {
		return personCount;
	}

	public int getLastUserCount() {
		return lastUserCount;
	}

	public int getLastWorkCount() {
		return lastWorkCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getWorkCount() {
		return workCount;
	}

	public int getJournalCount() {
		return journalCount;
	}

	public int getSurveyCount() {
		return surveyCount;
	}

	public void setJournalCount(int journalCount) {
		this.journalCount = journalCount;
	}

	public void setSurveyCount(int surveyCount) {
		this.surveyCount = surveyCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}

	public void setInstitutionCount(int institutionCount) {
		this.institutionCount = institutionCount;
	}

	public void setPersonCount(int personCount) {
		this.personCount = personCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setLastWorkCount(int lastWorkCount) {
		this.lastWorkCount = lastWorkCount;
	}

	public void setLastUserCount(int lastUserCount) {
		this.lastUserCount = lastUserCount;
	}
}
