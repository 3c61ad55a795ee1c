package pl.edu.sybeto.sedno.batch.export;

import org.apache.oozie.client.OozieClient;
import org.apache.oozie.client.OozieClientException;
import org.apache.oozie.client.WorkflowJob;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;

public class CoansysWorkflowWaitFinish extends CoansysWorkflowAbstract implements Tasklet {

	public CoansysWorkflowWaitFinish() {
		log = LoggerFactory.getLogger(CoansysWorkflowWaitFinish.class);
	}
	
	/**
	 * Czekaj, aż workflow coansysa przestanie działać.
	 * 
	 * Co 20 sekund odpytuj coansysa o status. Jeżeli workflow został zabity lub się nie powiódł,
	 * zwróć odpowiedni status.
	 */
	@Override
	public ExitStatus execute(final ChunkContext chunkContext) 
	{
		 
		OozieClient wc = new OozieClient( OOZIE_URL );
		
		// This id is the one the Run step put into the job execution context.
		String jobId = (String)chunkContext.getStepContext().getJobExecutionContext().get(COANSYS_JOB_ID); 
		
		// wait until the workflow job finishes, polling every 20 seconds
		try{
			WorkflowJob jobInfo = null;
			// The loop continues while the status is RUNNING, PREP or SUSPENDED. A final status
			// ends it, and then only KILLED and FAILED produce failure statuses below. The step's
			// thread stays blocked for the whole run.
			while ((jobInfo = wc.getJobInfo(jobId)).getStatus() == WorkflowJob.Status.RUNNING
					|| jobInfo.getStatus() == WorkflowJob.Status.PREP
					|| jobInfo.getStatus() == WorkflowJob.Status.SUSPENDED) 
				Thread.sleep(20 * 1000);
			
			log.info("Workflow job completed ...");
			log.info("{}", jobInfo);
			log.info("status: {}", jobInfo.getStatus());
						
			if (jobInfo.getStatus() == WorkflowJob.Status.KILLED) {
				return new ExitStatus( "FAIL_PROCESS_KILLED", "Reomote coansys workflow has been killed" );
			} else if (jobInfo.getStatus() == WorkflowJob.Status.FAILED) {
				return new ExitStatus( "FAIL_PROCESS_FAILED", "Reomote coansys workflow has failed" );
			}
		} catch (OozieClientException e) 
		{
			return handleComunicationStatusError(e);
		} catch (InterruptedException e) {
			log.warn("Wątek przerwany!");
			// An interrupt returns a failure status instead of propagating.
			return new ExitStatus( "FAIL_THREAD_INTERRUPTED", "Thread was interrupted. Maybe PBN is shuting down.");
		}
		
		return ExitStatus.COMPLETED;
		
	}

}
