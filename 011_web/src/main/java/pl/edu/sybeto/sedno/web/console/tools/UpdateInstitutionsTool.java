/*
 * Schedules a registered Quartz job for one run from an admin console action and reports the
 * result through the tool's last-output field, turning scheduler failures into the application's
 * unchecked system exception.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

@Service
public class UpdateInstitutionsTool extends AbstractAdminTool {

	private static final String JOB_NAME = "updateInstitutionsJobDetailBean";
    
    @Autowired
    private Scheduler scheduler;
    
    @Override
	public void execute() {
        resetLastException();
        Trigger trigger = new SimpleTrigger(this.getClass().getSimpleName());
        // The trigger carries only a job name, so the job must already be stored in the scheduler
        // under this name for scheduleJob to accept it.
        trigger.setJobName(JOB_NAME);
        try {
            this.scheduler.scheduleJob(trigger);
        } catch (SchedulerException e) {
            throw new SednoSystemException(e);
        }        
		setLastOutput("Quartz job scheduled for immediate execution.");
	}
    
    @Override
    public String getName() {
        return "Loads the institutions from OPI";
    }
}
