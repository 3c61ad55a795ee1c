/*
 * Base class for the tasklets that talk to the Oozie server at the configured URL. It holds the
 * execution-context and job-parameter key names shared by the steps. It also looks up the status
 * of the workflow job registered under a fixed external id, and maps communication failures to one
 * exit status. Subclasses must assign the log field in their constructors, because
 * handleComunicationStatusError writes to it.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.apache.commons.lang.StringUtils;
import org.apache.oozie.client.OozieClient;
import org.apache.oozie.client.OozieClientException;
import org.apache.oozie.client.WorkflowJob;
import org.slf4j.Logger;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Value;

public abstract class CoansysWorkflowAbstract extends EasyTasklet implements Tasklet {

	static final String COANSYS_JOB_ID = "COANSYS_JOB_ID"; 
	static final String NO_EXPORT = "NO_EXPORT"; 
	static final String MAPPER_INPUT_TABLES = "MAPPER_INPUT_TABLES"; 
	static final String CONTINUE_WAITING = "CONTINUE_WAITING";	
	
	protected Logger log;
	
	@Value("${coansysWorkflowOozieURL}")
	protected String OOZIE_URL;
	

	/**
	 *	Pobierz status aktualnie aktywnego coansys prosesa.
	 *
	 *	Rzuca wyjątak gdy wystąpi błąd komunikacji.
	 */
	protected WorkflowJob.Status getCoansysStatus() throws OozieClientException {
		// A new client is built on each call, so status checks keep no client state between calls.
		OozieClient wc = new OozieClient(OOZIE_URL);
	
		String id = wc.getJobId("comac-pbn");
		// When no job is found under that external id the method returns null, and
		// isCoansysProcessingFinished treats that as finished.
		if (StringUtils.isEmpty(id))
			return null;
		
		WorkflowJob wfJob = wc.getJobInfo(id);
        return wfJob.getStatus();
	}
	
	/**
	 * Czy poprzednie przetwarzanie coansysa się zakończyło (bądź failem, bądź sukcesem)
	 */
	protected boolean isCoansysProcessingFinished() throws OozieClientException 
	{
		WorkflowJob.Status status = getCoansysStatus();
		
		// Any status other than these three, for example RUNNING, PREP or SUSPENDED, counts as
		// still in progress.
		return status == null ||  
			   status == WorkflowJob.Status.FAILED ||
			   status == WorkflowJob.Status.KILLED ||
			   status == WorkflowJob.Status.SUCCEEDED; 
	}
	
	/**
	 * Wykonaj pole w momencie, kiedy występuje błąd przy komunikacji z coansysem.
	 */
	protected ExitStatus handleComunicationStatusError(OozieClientException e)
	{
		log.info("Problem komunikacji z Coansysem {} . Odpytywanie statusu.", OOZIE_URL, e);
        
		return new ExitStatus("FAIL_COANSYS_COMUNICATE_STATUS", "Problem komunikacji z Coansysem");
	}
}
