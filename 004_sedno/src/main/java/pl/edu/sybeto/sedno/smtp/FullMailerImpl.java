/*
 * Adds bulk sending on top of a wrapped Mailer. Single sends go straight through. List sends turn
 * users into their logins, remove repeated addresses while keeping the order each first appears
 * in, and then send to each in turn. Unlike ErrorHidingMailer, an exception from the wrapped
 * mailer is passed up and stops the remaining sends in the list.
 */
package pl.edu.sybeto.sedno.smtp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class FullMailerImpl implements FullMailer {
    
    private final Mailer mailer;
        
    public FullMailerImpl(Mailer mailer){
	this.mailer = mailer;
    }
    
    @Override
    public void sendMail(SednoUser to, String subject, String messageBody) {		
	mailer.sendMail(to, subject, messageBody);
    }

    @Override
    public void sendMail(String to, String subject, String messageBody) {	
	mailer.sendMail(to, subject, messageBody);
    }

    @Override
    public void sendMailToUsers(List<SednoUser> to, String subject, String messageBody) {
	sendMailtoEmails(
		FuncTools.mapList(to, new MapFunction<SednoUser, String>() {					
		    @Override
		    public String apply(SednoUser value) {
			return value.getLogin();
		    }
		}), 
		subject, 
		messageBody);
    }

    @Override
    public void sendMailtoEmails(List<String> to, String subject, String messageBody) {
	List<String> recipients = this.removeDuplicates(to);
	for(String address : recipients){
	    sendMail(address, subject, messageBody);
	}	
    }
	
    /**
     * A null list gives an empty list, and [a, b, a] gives [a, b].
     */
    private List<String> removeDuplicates(List<String> recipients){
	List<String> resultList = new ArrayList<String> ();
	Set<String> included = new HashSet<String>();
		
	if(recipients != null){
	    for(String recipient : recipients){
		if(!included.contains(recipient))
		    resultList.add(recipient);
		included.add(recipient);
	    }
	}
		
	return resultList;
    }
}
