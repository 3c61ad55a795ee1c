/*
 * Base for tasklets that ask an Oozie server about the workflow job found under the name
 * "comac-pbn". getCoansysStatus builds a new client from the injected URL on each call and returns
 * that job's status, or null when no id is found. isCoansysProcessingFinished counts null and the
 * three end states as finished. log is not assigned here, so a subclass must set it before
 * handleComunicationStatusError runs.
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

/**
 * 
 * Część wspólna dla {@link CoansysWorkExportPreProcessing},
 * {@link CoansysWorkExportRunWorkflow} oraz
 * {@link CoansysWorkExportWaitWorkflowFinish}
 * 
 */
public abstract class CoansysWorkExportAbstract extends EasyTasklet implements
		Tasklet {

	/**
	 * The run step stores the submitted job id under this key in the job execution context, and
	 * the wait step reads it back from there.
	 */
	static final String COANSYS_JOB_ID = "COANSYS_JOB_ID";
    /**
     * The decider checks for this name as a job parameter in both upper and lower case.
     */
    static final String NO_EXPORT = "NO_EXPORT";
	/**
	 * When this job parameter is present, its value is passed to the workflow as
	 * mapperInputTables.
	 */
	static final String MAPPER_INPUT_TABLES = "MAPPER_INPUT_TABLES";

    static final String PROPERTIES_RESOURCE_FILE = "pbn-comac-workflow.properties";

	protected Logger log;

	@Value("${coansysWorkflowOozieURL}")
	protected String OOZIE_URL;

	protected WorkflowJob.Status getCoansysStatus() throws OozieClientException {
		OozieClient wc = new OozieClient(OOZIE_URL);
		String id = wc.getJobId("comac-pbn");
		// An empty id means no such workflow exists, and callers treat the resulting null as
		// finished.
		if (StringUtils.isEmpty(id))
			return null;
		WorkflowJob wfJob = wc.getJobInfo(id);
		return wfJob.getStatus();
	}

	/**
	 * Stwierdza czy workflow coansysa nie istnieje lub zakończył się,
	 * tzn. zwrócił status FAILED, KILLED lub SUCCEEDED
	 */
	protected boolean isCoansysProcessingFinished()
			throws OozieClientException {
		WorkflowJob.Status status = getCoansysStatus();
		return status == null || status == WorkflowJob.Status.FAILED
				|| status == WorkflowJob.Status.KILLED || status == WorkflowJob.Status.SUCCEEDED;
	}
	
	protected ExitStatus handleComunicationStatusError(OozieClientException e) {
        log.info("Problem komunikacji z Coansysem {} . Odpytywanie statusu.", OOZIE_URL, e);
        return new ExitStatus("FAIL_COANSYS_COMUNICATE_STATUS", "Problem komunikacji z Coansysem");
	}

}
