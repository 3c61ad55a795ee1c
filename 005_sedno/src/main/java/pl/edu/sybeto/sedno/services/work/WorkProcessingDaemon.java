package pl.edu.sybeto.sedno.services.work;

public interface WorkProcessingDaemon {

    public static final String PROC_MATCH_USER_NAME = "match.processing";

    /**
     * Returns nothing; only the synchronous variant returns the statistics.
     */
    public void processAllWorksAsynch();

    /**
     * Przetwarza wszystkie prace synchronicznie
     * @return statystyki dopasowania
     */
    public MatchResult processAllWorksSynch();

    public String info();

}
