/*
 * Admin tool that schedules two persistent messages around a deployment break. It takes the
 * break's start and end times, such as "15:00,15:30". An ERROR message is shown during the break.
 * An INFO message is shown during the hour before it and ends exactly when the break starts.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.users.PersistentMessage;
import pl.edu.sybeto.sedno.services.PersistentMessageRepository;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

/**
 * puts std. messages before deploy
 */

@Service
@CoreTool
public class DeployMessages extends AbstractAdminToolWithArgs {

    Logger logger = LoggerFactory.getLogger(DeployMessages.class);

    @Autowired
    private PersistentMessageRepository persistentMessageRepository;

    @Override
    public String getName() {
        return "puts std. messages before deploy";
    }

    @Override
    public String getArgDesc() {
        return "availability break, ex: 15:00,15:30";
    }

    @Override
    public void execute(String[] args) {
        // Exactly two arguments are needed: break start and break end.
        if (args.length != 2) {
            throw new IllegalArgumentException("args.length != 2");
        }

        // The message during the break gets only the end time as its argument.
        PersistentMessage duringMessage = new PersistentMessage(Severity.ERROR, "deploy_message.warn_while_deploying",
                new String[] { args[1] });
        // This must run before getShowFrom is read below, because the INFO message's window is
        // derived from it.
        duringMessage.setShowTodayAt(args[0], args[1]);

        // The INFO message gets both times, start and end, as its arguments.
        PersistentMessage beforeMessage = new PersistentMessage(Severity.INFO, "deploy_message.info_before_deploy",
                args);

        // Copies the start and moves it back one hour: for 15:00,15:30 the INFO message runs from
        // 14:00 to 15:00. Date is lenient, so a 00:30 start rolls back to 23:30 of the previous
        // day.
        Date hourBeforeDeploy = new Date(duringMessage.getShowFrom().getTime());
        hourBeforeDeploy.setHours(duringMessage.getShowFrom().getHours() - 1);

        beforeMessage.setShowFrom(hourBeforeDeploy);
        // Ending the INFO window at the break start keeps the two messages from overlapping.
        beforeMessage.setShowTo(duringMessage.getShowFrom());

        logger.info("beforeMessage: " + beforeMessage);
        logger.info("duringMessage: " + duringMessage);
        persistentMessageRepository.persist(beforeMessage);
        persistentMessageRepository.persist(duringMessage);

        setLastOutput("deploy messages persisted, from:" + args[0] + ", to:" + args[1]);

    }
}
