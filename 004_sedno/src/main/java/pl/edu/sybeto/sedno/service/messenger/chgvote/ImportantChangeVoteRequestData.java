/*
 * Immutable message data that passes the addressee and locale to the base class and holds a date,
 * a work and a revision; the date is copied on the way in and out.
 */
package pl.edu.sybeto.sedno.service.messenger.chgvote;

import java.util.Date;
import java.util.Locale;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.messenger.BaseMessageData;

public class ImportantChangeVoteRequestData extends BaseMessageData {
    private final Date latestDate;
    private final Work work;
    private final Revision revision;

    public ImportantChangeVoteRequestData(SednoUser addressee, Locale locale, Date latestDate, Work work,
            Revision revision) {
        super(addressee, locale);
        // Copying the date means later changes to the caller's Date don't alter this object, while
        // null stays null.
        this.latestDate = (latestDate == null) ? null : new Date(latestDate.getTime());
        this.work = work;
        this.revision = revision;
    }

    public Date getLatestDate() {
        if (latestDate == null) {
            return null;
        }
        // Hands out a fresh copy so callers can't change the stored date.
        return new Date(latestDate.getTime());
    }

    public Work getWork() {
        return work;
    }

    public Revision getRevision() {
        return revision;
    }
}
