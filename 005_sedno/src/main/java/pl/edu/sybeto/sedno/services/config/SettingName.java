package pl.edu.sybeto.sedno.services.config;

public enum SettingName {

	SEARCH_PAGE_SIZE,

	MAIL_LANGUAGE,

	/** Config entry specyfying default configuration of how many days backward should be shown in the work change notification */
	WORK_CLOSED_CHANGE_SHOW_DAYS,
	
	/**
	 * UNDEFINED is an ordinary constant, so values() and switches include it.
	 */
	UNDEFINED;

}
