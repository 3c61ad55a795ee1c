package pl.edu.sybeto.sedno.dto;

import java.util.Map;

import pl.edu.sybeto.sedno.model.inter.ImportRun;

/**
 * A finished import run with the count of works per error type (params).
 */
public class ImportRunStats {

    private ImportRun run;

    private Map<String, Long> params;

    public ImportRun getRun() {
        return run;
    }

    public void setRun(ImportRun run) {
        this.run = run;
    }

    public Map<String, Long> getParams() {
        return params;
    }

    public void setParams(Map<String, Long> params) {
        this.params = params;
    }
}
