package pl.edu.sybeto.sedno.service.journal;

/**
 * Extra admin interface for survey service.
 * 
 * <p>The methods in this interface should NOT be used from anywhere except from special administrative
 * beans.
 * 
 * 
 */
public interface SurveyServiceAdmin {

    public boolean isMailNotificationsEnabled();
    
    /**
     * Turns mail notifications of the survey service on or off.
     */
    public void setMailNotificationsEnabled(boolean enabled);
    
}
