/*
 * Starts one person update that covers the time from the last recorded update start, moved back by
 * a configurable overlap period, up to now. PersonUpdaterImpl.loadChanges saves the start time
 * that this class reads on each run, so consecutive fire calls form overlapping windows.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;

public class PersonUpdaterCallerImpl implements PersonUpdaterCaller {
    private final Logger logger = LoggerFactory.getLogger(PersonUpdaterCallerImpl.class);

    @Autowired
    private PersonUpdater updater;

    @Autowired
    @Qualifier("paramPersonUpdateStarted")
    private SimpleConfigParam<Date> paramPersonUpdateStarted;

    /**
     * Zero by default, which makes the window start exactly at the last recorded start; every
     * period setter overwrites this one field, so the last setter called wins.
     */
    private long periodMiliseconds;

    public PersonUpdaterCallerImpl(PersonUpdater updater, SimpleConfigParam<Date> paramPersonUpdateStarted) {
        this();
        this.updater = updater;
        this.paramPersonUpdateStarted = paramPersonUpdateStarted;
    }

    public PersonUpdaterCallerImpl() {
        super();
    }

    @Override
    public void fire() {
        // wyjmij kiedy ostatnio byl update
        Date lastUpdate = paramPersonUpdateStarted.getParam();

        // ustal zakres czasowy do pobrania danych z opi
        Date startTimestamp;
        // With no recorded previous run, the start bound is passed on as null.
        if (lastUpdate == null) {
            startTimestamp = null;
        } else {
            // Example: a last start of 12:00 with setPeriodHours(2) gives 7,200,000 ms and a
            // window start of 10:00, so changes near the previous boundary are fetched again.
            startTimestamp = new Date(lastUpdate.getTime() - periodMiliseconds);
        }

        Date endTimestamp = new Date();

        // odpal update
        logger.info("About to launch update operation with parameters: from: " + DateUtil.formatTimestamp(startTimestamp)
                + " to: " + DateUtil.formatTimestamp(endTimestamp));
        updater.loadChanges(startTimestamp, endTimestamp);
    }

    public void setPeriodHours(long periodHours) {
        periodMiliseconds = periodHours * 60L * 60L * 1000L;
    }

    public void setPeriodMinutes(long periodMinutes) {
        periodMiliseconds = periodMinutes * 60L * 1000L;
    }

    public void setPeriodSeconds(long periodSeconds) {
        periodMiliseconds = periodSeconds * 1000L;
    }

    public void setPeriodMiliseconds(long periodMiliseconds) {
        this.periodMiliseconds = periodMiliseconds;
    }

}
