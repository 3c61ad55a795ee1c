package pl.edu.sybeto.sedno.web.console.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one admin tool with the console's argument in its own thread and records the tool's status
 * and last exception for the console.
 */
public class AdminToolWorker extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(AdminToolWorker.class);

    private final AbstractAdminTool tool;

    private final String arg;

    public AdminToolWorker(AbstractAdminTool tool, String arg) {
        super("adminTool-" + tool.getClass().getSimpleName());
        this.tool = tool;
        this.arg = arg;
        // set before the thread starts, so the console sees the tool busy at once
        tool.setStatus(AbstractAdminTool.Status.RUNNING);
        tool.resetLastException();
    }

    @Override
    public void run() {
        try {
            if (tool instanceof AbstractAdminToolWithArg) {
                ((AbstractAdminToolWithArg) tool).execute(arg);
            } else {
                tool.execute();
            }
            tool.setStatus(AbstractAdminTool.Status.COMPLETED);
        } catch (Exception e) {
            logger.error("adminTool " + tool.getClass().getSimpleName() + " failed", e);
            tool.setLastException(e);
            tool.setStatus(AbstractAdminTool.Status.ZONK);
        }
    }
}
