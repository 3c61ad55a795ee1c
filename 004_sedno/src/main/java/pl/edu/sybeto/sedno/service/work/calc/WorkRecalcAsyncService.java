/*
 * Starts work recalculations on new threads so the caller returns at once. Each public method
 * wraps one WorkRecalcService call in a Runnable and passes it to startThread. The collaborators
 * are injected through @Autowired fields, so instances must come from the Spring container.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;

/**
 * starts threads that do work recalculation
 */
public class WorkRecalcAsyncService {

    @Autowired
    private WorkRecalcService workRecalcService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * The map is captured by reference, not copied, so changes the caller makes after this returns
     * may reach the job.
     */
    public void recalculateWorksAsync(final String workIdsHql, final Map<String, Object> namedParameters) {
        Runnable job = new Runnable() {

            @Override
            public void run() {
                workRecalcService.recalculateWorks(workIdsHql, namedParameters);
            }

        };

        startThread(job);
    }

    public void recalculateInstitutionWorksAsync(final int institutionId) {
        Runnable job = new Runnable() {

            @Override
            public void run() {
                workRecalcService.recalculateInstitutionWorks(institutionId);
            }

        };

        startThread(job);
    }

    /**
     * A new unpooled thread is started for each call, and an exception in the job does not reach
     * the caller.
     */
    private void startThread(final Runnable job) {
        Thread thread = new Thread(job);
        // Prefixes the default name, e.g. Thread-3 becomes WorkRecalcThread-3.
        thread.setName("WorkRecalc" + thread.getName());
        thread.start();
    }

}
