package pl.edu.sybeto.sedno.service.work.updater;

/**
 * WorkUpdaterDaemon w trakcie swojej pracy aktualizuje sekcje ext w inernalWorks na podstawie danych z yadda.
 */
public interface WorkUpdaterDaemon {
	
	/**
	 * Uaktualnia wszystkie rekordy dla których lastExtUpdateDate < now( - updatePeriod)
	 */
	DaemonStats updateArticlesFromYadda();
	/**
	 * Runs updateArticlesFromYadda on a new daemon thread and returns at once. The stats are only
	 * logged.
	 */
	void updateArticlesFromYaddaAsynch();
	
	
	void setBufferSize(int bufferSize);
	void setUpdatePeriodInDays(int updatePeriodInDays);
}
