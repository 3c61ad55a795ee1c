/*
 * Reports the current values of six updater and daemon switches as a map from name to text. The
 * values are set through setters, and readParameters turns each one into a string under a fixed
 * property-style key.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.Map;
import java.util.TreeMap;

public class UpdatersParametersProvider implements ParametersProvider {

    private Boolean quartzAssistantDisableAll;
    private Boolean sednoIndexUpdaterDisabled;
    private Boolean sednoWorkProcessingDaemonDisabled;
    private Boolean institutionsUpdaterDisabled;
    private Boolean personsUpdaterDisabled;
    private Boolean workUpdaterDaemonTriggerDisabled;

    @Override
    public Map<String, String> readParameters() {
        // A TreeMap keeps the keys in alphabetical order, so callers see
        // institutionsUpdater.disabled first and workUpdaterDaemonTrigger.disabled last, whatever
        // the order of the puts.
        Map<String, String> envParams = new TreeMap<>();

        envParams.put("quartzAssistant.disableAll", formatIt(quartzAssistantDisableAll)); 
        envParams.put("sedno.indexUpdater.disabled", formatIt(sednoIndexUpdaterDisabled)); 
        envParams.put("sedno.workProcessingDaemon.disabled", formatIt(sednoWorkProcessingDaemonDisabled)); 
        envParams.put("institutionsUpdater.disabled", formatIt(institutionsUpdaterDisabled)); 
        envParams.put("personsUpdater.disabled", formatIt(personsUpdaterDisabled)); 
        envParams.put("workUpdaterDaemonTrigger.disabled", formatIt(workUpdaterDaemonTriggerDisabled)); 

        return envParams;

    }

    private String formatIt(Boolean param) {
        // A setter that was never called leaves the field null, which is written as the text
        // "null" so that it stays distinct from "false".
        if (param==null) return "null";
        else return param.toString();
    }
    
    /**
     * Each setter only stores the value; readParameters reads the fields at call time, so a value
     * set later shows up in the next read.
     */
    public void setQuartzAssistantDisableAll(Boolean quartzAssistantDisableAll) {
        this.quartzAssistantDisableAll = quartzAssistantDisableAll;
    }

    public void setSednoIndexUpdaterDisabled(Boolean sednoIndexUpdaterDisabled) {
        this.sednoIndexUpdaterDisabled = sednoIndexUpdaterDisabled;
    }

    public void setSednoWorkProcessingDaemonDisabled(
            Boolean sednoWorkProcessingDaemonDisabled) {
        this.sednoWorkProcessingDaemonDisabled = sednoWorkProcessingDaemonDisabled;
    }

    public void setInstitutionsUpdaterDisabled(Boolean institutionsUpdaterDisabled) {
        this.institutionsUpdaterDisabled = institutionsUpdaterDisabled;
    }

    public void setPersonsUpdaterDisabled(Boolean personsUpdaterDisabled) {
        this.personsUpdaterDisabled = personsUpdaterDisabled;
    }

    public void setWorkUpdaterDaemonTriggerDisabled(
            Boolean workUpdaterDaemonTriggerDisabled) {
        this.workUpdaterDaemonTriggerDisabled = workUpdaterDaemonTriggerDisabled;
    }

}
