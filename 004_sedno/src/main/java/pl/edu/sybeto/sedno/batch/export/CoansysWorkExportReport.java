/*
 * Builds a plain-text report of a finished JobExecution and mails it. The report holds the job
 * instance, its start and end times, its status and its exit status, followed by a summary and
 * times for each step. The same body goes to each address in the configured list.
 */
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
 * Wysyła mailem raport z wykonania joba eksportu do coansysa.
 */
public class CoansysWorkExportReport {

    private static Logger log = LoggerFactory.getLogger(CoansysWorkExportReport.class);

    @Autowired
    MailerImpl mailer;
    /**
     * Recipients are separated by semicolons, and split merges adjacent separators, so a doubled
     * or trailing semicolon adds no empty address.
     */
    @Value("${coansysWorkflowEmailRaport}")
    String raportMailTo;


    public void reportStatusByMail(JobExecution jobExecution) {

        String subject = "Raport wykonania exportu do coansysa.";
        // toString is called on the start and end times here and in the loop, so the job and every
        // step must have both times set.
        String message = String.format("%s\nstart: %s\nend: %s\nstatus: %s exitStatus: %s\n",
                jobExecution.getJobInstance().toString(),
                jobExecution.getStartTime().toString(),
                jobExecution.getEndTime().toString(),
                jobExecution.getStatus().toString(),
                jobExecution.getExitStatus().toString());

        StringBuilder sb = new StringBuilder();
        for(StepExecution se : jobExecution.getStepExecutions() ) {
            sb.append(String.format("\nsummary: %s", se.getSummary()));
            sb.append(String.format("\nstart: %s\nend: %s\n\n", se.getStartTime().toString(), se.getEndTime().toString()));
        }

        // Each recipient gets a separate mail with the same subject and body.
        for( String to: StringUtils.split(raportMailTo, ";") ) {
            mailer.sendMail(to, subject, message+sb.toString());
        }
    }

}
