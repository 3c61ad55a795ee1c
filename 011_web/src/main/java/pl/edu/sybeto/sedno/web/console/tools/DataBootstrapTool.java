/*
 * Admin tool that runs every import of DataBootstrap and reports the returned row count as its
 * output.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * imports (almost) all dictionary data - allDictImporter + journalImporter
 */

@Service
public class DataBootstrapTool extends AbstractAdminTool {

    @Autowired
    private DataBootstrap dataBootstrap;

    @Override
    public String getName() {
        return "imports (almost) all dictionary data - allDictImporter + journalImporter";
    }

    @Override
    public void execute() {
        int rows = dataBootstrap.runAllImports();
        // Example output: a return value of 120 shows "120 rows imported".
        setLastOutput(rows + " rows imported");
    }
}
