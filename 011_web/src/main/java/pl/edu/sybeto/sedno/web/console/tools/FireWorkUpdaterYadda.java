/*
 * Admin console tool whose execute calls the work updater daemon's updateArticlesFromYadda and
 * returns when that call returns. Its name shows that exact call.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.service.work.updater.WorkUpdaterDaemon;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

@Service
public class FireWorkUpdaterYadda extends AbstractAdminTool {
    @Autowired
    private WorkUpdaterDaemon workUpdaterDaemon;
    
    @Override
    public void execute() {
        workUpdaterDaemon.updateArticlesFromYadda();
    }

    
    @Override
    public String getName() {
        return "calls workUpdaterDaemon.updateArticlesFromYadda()";
    }

}
