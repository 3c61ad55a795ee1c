package pl.edu.sybeto.sedno.web.console.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.quartz.QuartzAssistant;

public abstract class AbstractAdminTool {

    Logger logger = LoggerFactory.getLogger(AbstractAdminTool.class);
    
    public enum Status {
        IDLE_HAPPY,
        RUNNING,
        COMPLETED,
        ZONK
    }
  
    protected Status status = Status.IDLE_HAPPY;
    protected Exception lastException;
    
    protected String lastOutput = "";

    /** name of the Quartz trigger that fires the index updater */
    public static final String INDEXER_TRIGGER_NAME = "indexUpdaterTrigger";

    @Autowired
    private QuartzAssistant quartzAssistant;
    
    public Status getStatus() {
        return status;
    }
    
    public String getLastOutput() {
        return lastOutput;
    }
    
    public String getLastExceptionDesc() {
        if(lastException == null) {
            return null;
        } else {
            return lastException.getClass().getName() + " - " + lastException.getMessage();
        }
    }
    
    /**
     * slow, possibly blocking 
     */
    public abstract void execute();

    public abstract String getName();
    
    /**
     * free input argument's description or "--" if executes without needing arg
     */
    public String getArgDesc() {
        return "--";
    }

    public void setLastOutput(String lastOutput) {
        this.lastOutput = lastOutput;
    }

    protected void resetLastException() {
        this.lastException = null;
    }
    
    public void setLastException(Exception lastException) {
        this.lastException = lastException;
    }
    
    public void setStatus(Status status) {
        this.status = status;
    }
    
    /**
     * a method that may be overridden to 
     * add runtime info to the operation response
     * 
     * @return desc. of additional runtime information
     */
    public String getAdditionalInfo() {
        return null;
    }
    
    protected void pauseIndexerTrigger() {
        quartzAssistant.pauseTrigger(INDEXER_TRIGGER_NAME);
    }

    protected void resumeIndexerTrigger() {
        quartzAssistant.resumeTrigger(INDEXER_TRIGGER_NAME);
    }

}
