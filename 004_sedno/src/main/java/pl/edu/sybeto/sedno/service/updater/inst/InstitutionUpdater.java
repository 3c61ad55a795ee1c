package pl.edu.sybeto.sedno.service.updater.inst;

import pl.edu.sybeto.sedno.service.updater.DailyUpdateLauncher;

/**
 * Service which updates the list of Institutions inside Sedno repository,
 * using the data downloaded from OPI.
 *
 * <p>What's important - it not only adds new Institutions, which didn't exist
 * in Sedno repository before - it *updates* the data of institutions already
 * present! Thus, there must be a code of OPI institution stored inside
 * Sedno repository.</p>
 *
 */
public interface InstitutionUpdater extends DailyUpdateLauncher {

    /**
     * Passed as the acting user name to createOrUpdateInstitutionFromOPI.
     */
    static final String TECH_USER_NAME = "OPI InstitutionUpdater";

    public void fire();

}
