/*
 * Decides whether a full-text file may be downloaded by a given user on a given date. check grants
 * access at once to a user holding the ADMIN role. For anyone else, including a null user, it
 * denies only when the file's fulltext has an availableFrom date after the current date, and
 * allows it otherwise, including when availableFrom is null. The user and date are fixed at
 * construction, so one instance judges many files against the same moment, as the service does
 * when it filters a work's file list.
 */
package pl.edu.sybeto.sedno.service.fulltext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;
import pl.edu.sybeto.sedno.model.fulltext.FulltextLicence;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class AllowedForDownloadFilter implements Filter<FulltextFile> {

    private static final Logger logger = LoggerFactory.getLogger(AllowedForDownloadFilter.class);


    /**
     * A null user means nobody is logged in; isSuperUser then answers false and the availableFrom
     * check alone decides.
     */
    private final SednoUser user;

    /**
     * The moment every file is judged against. An availableFrom after this date denies the
     * download for non-admins.
     */
    private final SednoDate currentDate;

    public AllowedForDownloadFilter(SednoUser user, SednoDate currentDate) {
        this.user = user;
        this.currentDate = currentDate;
    }

    @Override
    public boolean check(FulltextFile file) {
        if (isSuperUser()) {
            logger.debug("User is a superuser, allowing to download file");
            return true;
        } else if (licenceDenies(file)) {
            logger.debug("User is not a superuser and licence denies download, denying access");
            return false;
        } else {
            logger.debug("User is not a superuser, licence does not deny download, allowing access");
            return true;
        }
    }

    private boolean isSuperUser() {
        if (user != null) {
            if (user.hasRole(RoleName.ADMIN)) {
                logger.debug("  User does have the ADMIN role - a superuser.");
                return true;
            } else {
                logger.debug("  User does not have the ADMIN role - not superuser.");
                return false;
            }
        } else {
            logger.debug("  User not logged in - not superuser.");
            return false;
        }
    }

    private boolean licenceDenies(FulltextFile file) {
        // Assumes every file has a fulltext, since it is used without a null check.
        Fulltext fulltext = file.getFulltext();

        // The licence type is only logged; the decision below rests on availableFrom alone.
        FulltextLicence licenceType = fulltext.getLicenceType();
        logger.debug("Licence type: " + licenceType);

        SednoDate availableFrom = fulltext.getAvailableFrom();
        logger.debug("AvailableFrom: " + availableFrom);

        // the embargo (availableFrom) applies whatever the licence: the current licence types
        // have no counterpart of the former licence "A" it was limited to
        if (availableFrom != null &&
            availableFrom.after(currentDate)) {

            logger.debug("The licence denies downloading");
            return true;
        } else {
            logger.debug("The licence allows downloading");
            return false;
        }
    }

}
