/*
 * Console tool that starts the person import job in Quartz for a date range. execute turns up to
 * two optional arguments into from and to dates. It puts them in the trigger's JobDataMap, where
 * the job can read them, and schedules a one-off trigger for the job registered under JOB_NAME.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

/**
 * Imports Persons from OPI.
 */
@Service
public class UpdatePersonsTool extends AbstractAdminToolWithArgs {

    Logger logger = LoggerFactory.getLogger(UpdatePersonsTool.class);
    
    private static final String JOB_NAME = "updatePersonsJobDetailBean";
    
    @Autowired
    private Scheduler scheduler;

    @Override
    public void execute(String[] args) {
        Date from = null;
        Date to = null;
        // Both arguments are optional: with none, the range runs from the default start to now,
        // and with only one, the end of the range defaults to now.
        String arg0 = getArg(args, 0);
        if (StringUtils.isNotEmpty(arg0)) {
            from = DateUtil.parseTimestamp(arg0);
        } else {
            //set default starting date to 2000-01-01
            from = DateUtil.getDate(2000, 1, 1);
        }

        String arg1 = getArg(args, 1);
        if (StringUtils.isNotEmpty(arg1)) {
            to = DateUtil.parseTimestamp(arg1);
        } else {
            to = new Date();
        }
        
        logger.info("Launching person update operation with parameters: from={} to={}", 
                DateUtil.formatTimestamp(from), DateUtil.formatTimestamp(to));
        
        // The trigger is named after this class and refers to the job only by name, so the job
        // must already be known to the scheduler under JOB_NAME; a SimpleTrigger built this way
        // fires once, right away.
        Trigger trigger = new SimpleTrigger(getClass().getSimpleName());
        trigger.setJobName(JOB_NAME);
        
        //set parameters needed by update job
        JobDataMap map = new JobDataMap();
        map.put("from", from);
        map.put("to", to);
        trigger.setJobDataMap(map);
        
        try {
            scheduler.scheduleJob(trigger);
        } catch (SchedulerException e) {
            throw new SednoSystemException(e);
        }
        
        setLastOutput("Quartz job scheduled for immediate execution.");
    }

    private String getArg(String[] args, int num) {
        // An argument of only spaces passes the isEmpty check but trims to an empty string, which
        // the callers then treat as absent and replace with the default.
        return (args != null && args.length > num && !StringUtils.isEmpty(args[num])) ? args[num].trim() : null;
    }
    
    @Override
    public String getArgDesc() {
        return "[From[, To]]";
    }

    @Override
    public String getName() {
        return "Loads the persondatabase updates from OPI";
    }
}
