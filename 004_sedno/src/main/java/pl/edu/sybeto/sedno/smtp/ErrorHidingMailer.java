/*
 * Wraps another Mailer and logs every exception it throws as an error, so callers never see a
 * failure from sending. Bulk sends turn users into their logins, drop repeated addresses, and then
 * send to each one through the guarded single-address method, so one failing recipient does not
 * stop the rest.
 */
package pl.edu.sybeto.sedno.smtp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Mailer that logs and swallows exceptions thrown while sending,<br>
 * so that a failure for one recipient does not stop sending to the others.<br>
 */
public class ErrorHidingMailer implements FullMailer{
	
	Logger logger = LoggerFactory.getLogger(ErrorHidingMailer.class);
	private final Mailer mailer;
	
	public ErrorHidingMailer(Mailer mailer){
		this.mailer = mailer;
	}
	
	
	@Override
	public void sendMail(SednoUser to, String subject, String messageBody) {		
		logger.debug("send mail method calling");
		try{
			mailer.sendMail(to, subject, messageBody);
		}catch (Exception e) {
			logger.error("Exception while sending email",e);
		}
	}

	@Override
	public void sendMail(String to, String subject, String messageBody) {	
		try{
			mailer.sendMail(to, subject, messageBody);
		}catch (Exception e) {
			logger.error("Exception while sending email", e);
		}
	}

	@Override
	public void sendMailToUsers(List<SednoUser> to, String subject, String messageBody) {
		// Each user's login is used as the address the message is sent to.
		sendMailtoEmails(
				FuncTools.mapList(to, new MapFunction<SednoUser, String>() {					
					@Override
					public String apply(SednoUser value) {
						
						return value.getLogin();
					}
				}), subject, messageBody
		);
		
	}

	@Override
	public void sendMailtoEmails(List<String> to, String subject, String messageBody) {
		// Keeps the order in which addresses first appear, so [a, b, a] becomes [a, b].
		List<String> recipients = this.removeDuplicates(to);
		for(String address : recipients){
			// Calls this class's own sendMail, so each address gets its own try block and a
			// failure only skips that address.
			sendMail(address, subject, messageBody);
		}	
	}
	
	/**
	 * Removes duplicated email addresses from list.
	 */
	private List<String> removeDuplicates(List<String> recipients){
		List<String> resultList = new ArrayList<String> ();
		Set<String> included = new HashSet<String>();
		
		// A null list gives an empty list, so nothing is sent and nothing is thrown.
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
