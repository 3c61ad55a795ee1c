package pl.edu.sybeto.sedno.services;

/**
 * Most targets have a short and a full form. The password and backup-email mail links have only a
 * full form.
 */
public interface LinkGenerator{
    
    /**
     * @param journalId
     * @return short link to Journal
     */
    String shortLinkToJournal(int journalId);
    
    /**
     * @param journalId
     * @return full link to Journal
     */
    String fullLinkToJournal(int journalId);
    
    /**
     * @param journalId
     * @param year
     * @return short link to new JournalSurvey
     */
    String shortLinkToSurvey(int journalId, int year);
    
    /**
     * @param journalId
     * @param year
     * @return full link to new JournalSurvey
     */
    String fullLinkToSurvey(int journalId, int year);
    
    /**
     * @param workId
     * @return short link to Work
     */
    String shortLinkToWork(int workId);
    
    /**
     * @param workId
     * @return full link to Work
     */
    String fullLinkToWork(int workId);
    
    /** 
     * @param instId
     * @return short link to Institution
     */
    String shortLinkToInstitution(int instId);

    /** 
     * @param instId
     * @return full link to Institution
     */
    String fullLinkToInstitution(int instId);
    
    /** 
     * @param personId
     * @return short link to Person
     */
    String shortLinkToPerson(int personId);
    
    /** 
     * @param personId
     * @return full link to Person
     */
    String fullLinkToPerson(int personId);
    
    /**
     * Search, login, main page and dashboard links take no id.
     */
    String shortLinkToSearch();
    
    String fullLinkToSearch();
    
    String shortLinkToLogin();
    
    String fullLinkToLogin();
    
    String shortLinkToMainPage();
    
    String fullLinkToMainPage();
    
    /**
     * Login and token both go into the link, so the caller must supply a token that is already
     * issued.
     */
    String fullLinkChangePasswordMailLink(String login, String token);

    String fullLinkSetPasswordMailLink(String login, String token);

    String fullLinkConfirmBackupEmailLink(String login, String token);
    
    /**
     * File links are keyed by the file's int id.
     */
    String shortLinkToFile(int fileId);
    
    String fullLinkToFile(int fileId);
    
    String shortLinkToDashboard();
    
    String fullLinkToDashboard();
}
