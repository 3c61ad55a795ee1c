/*
 * Collects a snapshot of environment settings as a sorted map of name to text, read from
 * collaborators that are injected through setters. Every collaborator is optional. readParameters
 * checks each one for null, and when one is absent it stores a marker naming the missing field
 * instead of a value, so each call puts the same twelve keys. Config-parameter values go through
 * the formatIt overloads, which turn a null value into the text "null" instead of failing. Setters
 * may be called in any order, and nothing is cached, so each call reads the current values.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.edu.sybeto.ceon.search.solr.manage.SingleIndexManager;
import pl.edu.sybeto.sedno.inter.opi.WSClientAdmin;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.service.filestore.raw.RawFileStorageFilesystemAdmin;
import pl.edu.sybeto.sedno.tools.DataBootstrap;

/**
 * All fields start as null, and any field left unset is reported through its marker instead of
 * raising an error.
 */
public class EnvironmentParametersProvider implements ParametersProvider {
    private DataBootstrap dataBootstrap;
    private SingleIndexManager singleIndexManager;
    private WSClientAdmin opiServiceAdmin;
    private WSClientAdmin opiAuthServiceAdmin;
    /**
     * A list-valued config holder whose current value is shown through formatIt(List); a null
     * holder and a null value are reported differently.
     */
    private SimpleConfigParam<List<String>> paramEmailFilterConfig;
    private SimpleConfigParam<Boolean> paramSurveyMailNotificationEnabled;
    private SimpleConfigParam<Boolean> paramJournalRepresentativeMailNotificationEnabled;
    /**
     * A Long-valued holder, so a null stored value shows as "null", while a missing holder shows
     * the not-set marker.
     */
    private SimpleConfigParam<Long> paramTokenValidTime;
    private RawFileStorageFilesystemAdmin fileStorageAdmin;
    /**
     * A plain string rather than a collaborator, so it is stored as-is with no formatting.
     */
    private String uploadedFilesDirectoryPath;
    
    @Override
    public Map<String, String> readParameters() {
        // The TreeMap keeps keys in String order whatever the insertion order, e.g.
        // dataBootstrap_resourcesDir comes before opi.webService.url, which comes before
        // parameters.fileStorageDir.
        Map<String, String> envParams = new TreeMap<String, String>();
        // Each block follows one pattern: the real value when the collaborator is present,
        // otherwise a marker naming the field. One unset dependency never stops the rest from
        // being reported.
        if (dataBootstrap!=null) {
            envParams.put("dataBootstrap_resourcesDir", dataBootstrap.getResourcesDir());
        } else {
            envParams.put("dataBootstrap_resourcesDir", "dataBootstrap not set!");
        }
        if (singleIndexManager!=null) {
            envParams.put("singleIndexManager.indexPath", singleIndexManager.getIndexPath());
        } else {
            envParams.put("singleIndexManager.indexPath", "singleIndexManager not set!");
        }
        if (opiServiceAdmin!=null) {
            envParams.put("opi.webService.url", opiServiceAdmin.getTargetURL());
        } else {
            envParams.put("opi.webService.url", "opiServiceAdmin not set!");
        }
        // URL and timeout come from the same admin but are checked separately, so a missing admin
        // yields two keys with the same marker.
        if (opiServiceAdmin!=null) {
            // The timeout is joined with a unit suffix, e.g. a timeout of 30000 gives "30000 ms".
            envParams.put("opi.webService.timeout", opiServiceAdmin.getTimeout() + " ms");
        } else {
            envParams.put("opi.webService.timeout", "opiServiceAdmin not set!");
        }
       
        if (opiAuthServiceAdmin!=null) {
            envParams.put("opi.authWebService.url", opiAuthServiceAdmin.getTargetURL());
        } else {
            envParams.put("opi.authWebService.url", "opiAuthServiceAdmin not set!");
        }
        if (opiAuthServiceAdmin!=null) {
            envParams.put("opi.authWebService.timeout", opiAuthServiceAdmin.getTimeout() + " ms");
        } else {
            envParams.put("opi.authWebService.timeout", "opiAuthServiceAdmin not set!");
        }
        if (paramEmailFilterConfig!=null) {
            // The formatIt overload is chosen at compile time from the generic type of each
            // holder: List here, Boolean for the two mail flags, and Long for the token time.
            envParams.put("parameters.paramEmailFilterConfig", formatIt(paramEmailFilterConfig.getParam()));
        } else {
            envParams.put("parameters.paramEmailFilterConfig", "paramEmailFilterConfig not set!");
        }
        if (paramSurveyMailNotificationEnabled!=null) {
            envParams.put("parameters.paramSurveyMailNotificationEnabled", formatIt(paramSurveyMailNotificationEnabled.getParam()));
        } else {
            envParams.put("parameters.paramSurveyMailNotificationEnabled", "paramSurveyMailNotificationEnabled not set!");
        }
        if (paramJournalRepresentativeMailNotificationEnabled!=null) {
            envParams.put("parameters.paramJournalRepresentativeMailNotificationEnabled", formatIt(paramJournalRepresentativeMailNotificationEnabled.getParam()));
        } else {
            envParams.put("parameters.paramJournalRepresentativeMailNotificationEnabled", "paramJournalRepresentativeMailNotificationEnabled not set!");
        }
        if (paramTokenValidTime!=null) {
            envParams.put("parameters.paramTokenValidTime", formatIt(paramTokenValidTime.getParam()));
        } else {
            envParams.put("parameters.paramTokenValidTime", "paramTokenValidTime not set!");
        }
        if (fileStorageAdmin!=null) {
            // The file storage base catalog is filed under the parameters. prefix, next to the
            // config parameters.
            envParams.put("parameters.fileStorageDir", fileStorageAdmin.getBaseCatalog());
        } else {
            envParams.put("parameters.fileStorageDir", "fileStorageAdmin not set!");
        }
        if (uploadedFilesDirectoryPath!=null) {
            envParams.put("parameters.uploadedFilesDirectoryPath", uploadedFilesDirectoryPath);
        } else {
            envParams.put("parameters.uploadedFilesDirectoryPath", "uploadedFilesDirectoryPath not set!");
        }
        
        
        
        // A new map is built on every call, so callers may change it without affecting later
        // calls.
        return envParams;
        
    }

    /**
     * There are three typed overloads rather than one Object version. Each maps null to the
     * literal text "null" and otherwise uses toString, e.g. a value of 3600 gives "3600".
     */
    private String formatIt(Long param) {
        if (param==null) return "null";
        return param.toString();
    }

    private String formatIt(List<String> param) {
        if (param==null) return "null";
        return param.toString();
    }

    /**
     * Boolean.TRUE gives "true", and a holder whose stored value is null gives "null".
     */
    private String formatIt(Boolean param) {
        if (param==null) return "null";
        return param.toString();
    }
    
    /**
     * Setter injection. Leaving a setter uncalled is allowed and shows up as a marker in
     * readParameters.
     */
    public void setDataBootstrap(DataBootstrap dataBootstrap) {
        this.dataBootstrap = dataBootstrap;
    }

    public void setSingleIndexManager(SingleIndexManager singleIndexManager) {
        this.singleIndexManager = singleIndexManager;
    }

    public void setOpiServiceAdmin(WSClientAdmin opiServiceAdmin) {
        this.opiServiceAdmin = opiServiceAdmin;
    }

    public void setOpiAuthServiceAdmin(WSClientAdmin opiAuthServiceAdmin) {
        this.opiAuthServiceAdmin = opiAuthServiceAdmin;
    }

    public void setParamEmailFilterConfig(SimpleConfigParam<List<String>> paramEmailFilterConfig) {
        this.paramEmailFilterConfig = paramEmailFilterConfig;
    }

    public void setParamSurveyMailNotificationEnabled(SimpleConfigParam<Boolean> paramSurveyMailNotificationEnabled) {
        this.paramSurveyMailNotificationEnabled = paramSurveyMailNotificationEnabled;
    }
    
    public void setParamJournalRepresentativeMailNotificationEnabled(SimpleConfigParam<Boolean> paramJournalRepresentativeMailNotificationEnabled) {
        this.paramJournalRepresentativeMailNotificationEnabled = paramJournalRepresentativeMailNotificationEnabled;
    }

    public void setFileStorageAdmin(RawFileStorageFilesystemAdmin fileStorageAdmin) {
        this.fileStorageAdmin = fileStorageAdmin;
    }

    public void setUploadedFilesDirectoryPath(String uploadedFilesDirectoryPath) {
        this.uploadedFilesDirectoryPath = uploadedFilesDirectoryPath;
    }

    public void setParamTokenValidTime(SimpleConfigParam<Long> paramTokenValidTime) {
        this.paramTokenValidTime = paramTokenValidTime;
    }

    
}
