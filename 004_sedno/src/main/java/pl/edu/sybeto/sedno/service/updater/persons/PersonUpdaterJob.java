package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Quartz job of the job detail updatePersonsJobDetailBean: loads the person changes of OPI in the window
 * that the trigger's JobDataMap names (from, to; set by the console's UpdatePersonsTool).
 */
public class PersonUpdaterJob extends QuartzJobBean {

    private PersonUpdater personUpdater;
    private Date from;
    private Date to;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        personUpdater.loadChanges(from, to);
    }

    public void setPersonUpdater(PersonUpdater personUpdater) {
        this.personUpdater = personUpdater;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public void setTo(Date to) {
        this.to = to;
    }
}
