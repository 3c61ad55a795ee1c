/*
 * Admin console tool whose execute runs the work-processing daemon's synchronous pass over all
 * works and returns only after processAllWorksSynch does. Its name shows the exact call made.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.services.work.WorkProcessingDaemon;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

@Service
public class FireWorkProcessing extends AbstractAdminTool {
    @Autowired
    private WorkProcessingDaemon workProcessingDaemon;
    
    @Override
    public void execute() {
        workProcessingDaemon.processAllWorksSynch();
    }

    
    @Override
    public String getName() {
        return "calls workProcessingDaemon.processAllWorksSynch()";
    }

}
