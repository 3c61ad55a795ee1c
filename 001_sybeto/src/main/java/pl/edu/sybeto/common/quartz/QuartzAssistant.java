/*
 * Wraps the Quartz scheduler held by the injected SchedulerFactoryBean, so triggers can be paused
 * at startup, paused or resumed by name, and reported on. Spring calls afterPropertiesSet once
 * injection is done. It pauses every trigger chosen by pauseAll or by the pauseTriggers map,
 * records the load time, and logs the report from info(). Each lookup walks every trigger group
 * through getAllTriggers, so callers only need a trigger's name and never its group. Every
 * SchedulerException is rethrown as an unchecked RuntimeException.
 */
package pl.edu.sybeto.common.quartz;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

import pl.edu.sybeto.sedno.aop.CallStats;
import pl.edu.sybeto.sedno.common.util.DateUtil;

public class QuartzAssistant implements InitializingBean {

    private Logger logger = LoggerFactory.getLogger(QuartzAssistant.class);

    /**
     * Maps trigger objects to whether they start paused. Triggers not present here keep running
     * unless pauseAll is set.
     */
    private Map<Trigger, Boolean> pauseTriggers;

    /**
     * When true, every trigger is paused at startup and the map is not consulted.
     */
    private boolean pauseAll = false;

    /**
     * Set in afterPropertiesSet and used by info() as the start point for the uptime.
     */
    private Date contextLoaded;

    @Autowired
    private SchedulerFactoryBean schedulerFactoryBean;

    public void applyStartupPauseConfig() {
        // Pausing goes through the scheduler by name and group. A trigger that is already paused
        // is paused again without a check.
        for (Trigger trigger : getAllTriggers()) {
            if (shouldBePaused(trigger))
                try {
                    getScheduler().pauseTrigger(trigger.getName(), trigger.getGroup());
                    logger.info(" pausing trigger: " + trigger.getName());
                } catch (SchedulerException e) {
                    throw new RuntimeException(e);
                }
        }
    }

    /**
     * pauseAll wins over the map. For example, with pauseAll false and a map entry set to false,
     * the trigger stays running.
     */
    private boolean shouldBePaused(Trigger t) {
        if (pauseAll)
            return true;
        if (!pauseTriggers.containsKey(t))
            return false;
        return pauseTriggers.get(t);
    }

    /**
     * Only STATE_PAUSED counts as paused. Every other state, such as normal or blocked, is listed
     * under enabled triggers in info().
     */
    private boolean isPaused(Trigger trigger) {
        return getTriggerState(trigger) == Trigger.STATE_PAUSED;
    }

    private int getTriggerState(Trigger trigger) {
        try {
            return getScheduler().getTriggerState(trigger.getName(), trigger.getGroup());
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    public void setPauseTriggers(Map<Trigger, Boolean> pauseTriggers) {
        this.pauseTriggers = pauseTriggers;
    }

    public void setPauseAll(boolean pauseAll) {
        this.pauseAll = pauseAll;
    }

    /**
     * Returns the first trigger with this name in sorted order across all groups, so a name that
     * occurs in two groups resolves to one of them. An unknown name throws
     * IllegalArgumentException.
     */
    private Trigger getTrigger(String triggerName) {
        for (Trigger t : getAllTriggers()) {
            if (t.getName().equals(triggerName))
                return t;
        }
        throw new IllegalArgumentException("Trigger [" + triggerName + "] not found");
    }

    /**
     * The group is resolved from the name first, so an unknown name fails before the scheduler is
     * called.
     */
    public void pauseTrigger(String triggerName) {
        try {
            getScheduler().pauseTrigger(triggerName, getTrigger(triggerName).getGroup());
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    public void resumeTrigger(String triggerName) {
        try {
            getScheduler().resumeTrigger(triggerName, getTrigger(triggerName).getGroup());
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the triggers of every group and sorts them by the Trigger type's own natural
     * ordering. This fixes the order used by getTrigger and by the report.
     */
    private List<Trigger> getAllTriggers() {
        List<Trigger> triggers = Lists.newArrayList();
        try {
            for (String triggerGroup : getScheduler().getTriggerGroupNames()) {
                for (String triggerName : getScheduler().getTriggerNames(triggerGroup)) {
                    triggers.add(getScheduler().getTrigger(triggerName, triggerGroup));
                }
            }
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
        Collections.sort(triggers);
        return triggers;
    }

    private String asStr(Date d) {
        return DateUtil.formatTimestamp(d);
    }

    private Scheduler getScheduler() {
        return schedulerFactoryBean.getScheduler();
    }

    public String info() {
        // Trigger names are right-padded to 30 characters so the fire-time columns line up in the
        // log.
        final int PAD_NAME_TO = 30;
        StringBuffer buf = new StringBuffer();
        // Uptime is the milliseconds between now and contextLoaded. For example, a load 90000 ms
        // ago passes 90000 to formatMillisPretty. This needs contextLoaded to be set already.
        buf.append("server up time : " + CallStats.formatMillisPretty(new Date().getTime() - contextLoaded.getTime(), -1) + "\n");
        List<JobExecutionContext> currentlyExecutingJobs = null;
        try {
            // Copies the scheduler's list of executing jobs into a new list before iterating it.
            currentlyExecutingJobs = new ArrayList(getScheduler().getCurrentlyExecutingJobs());
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
        if (CollectionUtils.isNotEmpty(currentlyExecutingJobs)) {
            buf.append("currently executing jobs :\n");
            for (JobExecutionContext job : currentlyExecutingJobs) {
                buf.append(".. " + job.getJobDetail() + "\n");
            }
        } else {
            buf.append("currently executing jobs : none \n");
        }
        buf.append("enabled triggers :\n");
        for (Trigger t : getAllTriggers()) {
            if (isPaused(t))
                continue;
            buf.append(".. " + StringUtils.rightPad(t.getName(), PAD_NAME_TO) + " nextFire: " + asStr(t.getNextFireTime())
                    + "\n");
        }
        buf.append("paused triggers :\n");
        for (Trigger t : getAllTriggers()) {
            if (!isPaused(t))
                continue;
            buf.append(".. " + StringUtils.rightPad(t.getName(), PAD_NAME_TO) + " previousFired: " + asStr(t.getPreviousFireTime())
                    + "\n");
        }
        return buf.toString();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Pausing runs before contextLoaded is set. contextLoaded must be set before the info()
        // call below, because info() reads it to compute the uptime.
        applyStartupPauseConfig();
        contextLoaded = new Date();
        logger.info("-- QuartzAssistant config -- ");
        logger.info("pauseAll : " + pauseAll);
        logger.info(info());
    }
}
