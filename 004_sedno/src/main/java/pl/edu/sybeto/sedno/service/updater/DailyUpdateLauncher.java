package pl.edu.sybeto.sedno.service.updater;

/**
 * A service which may be launched [daily] in order to update e.g. the repository with data from
 * OPI.
 */
@Deprecated
public interface DailyUpdateLauncher {

    /**
     * Runs one update pass; the implementation decides what is updated.
     */
    public void fire();

}
