package pl.edu.sybeto.sedno.batch.export;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.sedno.smtp.MailerImpl;

/**
 * Builds a plain-text report of a finished job execution and mails it. The report gives the
 * instance, start and end times, status and exit status, followed by one block per step execution.
 * The same subject and body go separately to each address in the configured property.
 */
public class CoansysWorkflowReport
{
	private static Logger log = LoggerFactory.getLogger(CoansysWorkflowReport.class);

	@Autowired
	MailerImpl mailer;
	
	@Value("${coansysWorkflowEmailRaport}")
	String raportMailTo;
	
	/**
	 * Wyślij status wykonania całego zadania, jako emaila na adres podany w parametrze systemu.
	 */
	public void reportStatusByMail(JobExecution jobExecution) 
	{
		String subject = "Raport wykonania exportu do coansysa.";
		
		String message = String.format("%s\nstart: %s\nend: %s\nstatus: %s exitStatus: %s\n", 
				jobExecution.getJobInstance().toString(), 
				jobExecution.getStartTime().toString(),
				jobExecution.getEndTime().toString(),
				jobExecution.getStatus().toString(),
				jobExecution.getExitStatus().toString()); 
		
		StringBuilder sb = new StringBuilder();
		for (StepExecution se : jobExecution.getStepExecutions())
		{
			sb.append(String.format("\nsummary: %s", se.getSummary()));
			sb.append( 
					String.format("\nstart: %s\nend: %s\nstatus: %s\n\n", 
					se.getStartTime().toString(),
					se.getEndTime().toString(),
					se.getStatus().toString()));
		}
		

		// The property is split on semicolons, so "a;b" gives two mails. Commons-lang
		// StringUtils.split drops empty tokens, so "a;;b" also gives two mails.
		for (String to : StringUtils.split(raportMailTo, ";"))
			mailer.sendMail(to, subject, message + sb.toString()); 
	}
	
}
