/*
 * Builds page addresses for the application: each short method returns a path that starts with a
 * slash, and each full method puts the constructor's prefix in front of that path. The three
 * mail-link methods build a full address with query parameters for password reset, password
 * setting and backup-email confirmation, and only the email is passed through URLEncoder.
 */
package pl.edu.sybeto.sedno.service.linkgen;

import java.net.URLEncoder;

import pl.edu.sybeto.sedno.services.LinkGenerator;

public class LinkGeneratorImpl implements LinkGenerator {

	/**
	 * Prepended as given with no separator added, so it should not end in a slash; with prefix P
	 * and journal 5 the full journal link is P + "/journals/5".
	 */
	private final String fullLinkPrefix;
	
	
	public LinkGeneratorImpl(String fullLinkPrefix) {
		this.fullLinkPrefix = fullLinkPrefix;
	}

	public String shortLinkToJournal(int journalId) {
		return "/journals/" + journalId;
	}

	@Override
	public String fullLinkToJournal(int journalId) {
		return fullLinkPrefix + shortLinkToJournal(journalId);
	}

	public String shortLinkToSurvey(int journalId, int surveyId) {
		return "/journals/" + journalId + "/surveys/" + surveyId;
	}

	@Override
	public String fullLinkToSurvey(int journalId, int surveyId) {
		return fullLinkPrefix + shortLinkToSurvey(journalId, surveyId);
	}

	public String shortLinkToWork(int workId) {
		return "/works/" + workId;
	}

    @Override
	public String fullLinkToWork(int workId) {
		return fullLinkPrefix + shortLinkToWork(workId);
	}
    
    public String shortLinkToInstitution(int institutionId) {
    	return "/institutions/" + institutionId;
    }
    
    public String fullLinkToInstitution(int institutionId) {
    	return fullLinkPrefix + shortLinkToInstitution(institutionId);
    }
    
    public String shortLinkToPerson(int personId) {
    	return "/persons/" + personId;
    }
    
    public String fullLinkToPerson(int personId) {
    	return fullLinkPrefix + shortLinkToPerson(personId);
    }
    
    public String shortLinkToSearch() {
    	return "/search";
    }
    
    public String fullLinkToSearch() {
    	return fullLinkPrefix + shortLinkToSearch();
    }
    
    public String shortLinkToLogin() {
    	return "/login";
    }
    
    public String fullLinkToLogin() {
    	return fullLinkPrefix + shortLinkToLogin();
    }

    public String shortLinkToMainPage() {
        return "/";
    }
    
    @Override
    public String fullLinkToMainPage() {
        // Returns the prefix alone rather than prefix plus "/", so the main-page link has no
        // trailing slash, unlike the other links, which are built from a short path.
        return fullLinkPrefix;
    }
    
    @Override
	public String fullLinkChangePasswordMailLink(String email,String token){
		String link=new String();
		link=fullLinkPrefix+"/resetAccountPassword/resetByToken?email=";
		// The email is URL-encoded so characters such as '+' or '@' survive in the query string;
		// the token follows "&token=" unchanged.
		link+=URLEncoder.encode(email)+"&token="+token;
		return link;	
	}
	
    @Override
	public String fullLinkSetPasswordMailLink(String email,String token){
		String link=new String();
		link=fullLinkPrefix+"/setPassword/setByToken?email=";
		link+=URLEncoder.encode(email)+"&token="+token;
		return link;	
	}

    @Override
	public String fullLinkConfirmBackupEmailLink(String email,String token){
		String link=new String();
		// The encoded email is sent under the parameter name "login", not "email", so the page
		// that handles /acceptBackupEmail must read that name.
		link=fullLinkPrefix+"/acceptBackupEmail";
		link+="?login="+URLEncoder.encode(email)+"&token="+token;
		return link;	
	}
	
	public String shortLinkToFile(int fileId) {
		return "/getFile/" + fileId;
	}	

	public String fullLinkToFile(int fileId) {
		return fullLinkPrefix + shortLinkToFile(fileId);
	}

    public String shortLinkToDashboard() {
        return "/dashboard";
    }

    @Override
    public String fullLinkToDashboard() {
        return fullLinkPrefix + shortLinkToDashboard();
    }
}
