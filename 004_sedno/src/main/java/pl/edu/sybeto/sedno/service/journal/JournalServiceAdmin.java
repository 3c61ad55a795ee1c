package pl.edu.sybeto.sedno.service.journal;

/**
 * Extra admin interface for journal service.
 * 
 * <p>The methods in this interface should NOT be used from anywhere except from special administrative
 * beans.
 * 
 * 
 */
public interface JournalServiceAdmin {

    public boolean isMailNotificationsEnabled();
    
    /**
     * Turns mail notifications of the journal service on or off.
     */
    public void setMailNotificationsEnabled(boolean enabled);
    
}
