package pl.edu.sybeto.sedno.batch.export;

import org.apache.oozie.client.OozieClient;
import org.apache.oozie.client.OozieClientException;
import org.apache.oozie.client.WorkflowJob;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;

/**
 * Jeżeli w oozie nie zakończono workflow w coansysie to to czeka.
 * 
 */
public class CoansysWorkExportWaitWorkflowFinish extends
		CoansysWorkExportAbstract implements Tasklet {

	public CoansysWorkExportWaitWorkflowFinish() {
		log = LoggerFactory.getLogger(CoansysWorkExportWaitWorkflowFinish.class);
	}
	

	@Override
	public ExitStatus execute(ChunkContext chunkContext) {

		OozieClient wc = new OozieClient(OOZIE_URL);

		// Set by CoansysWorkExportRunWorkflow, so this step must run later in the same job
		// execution.
		String jobId = (String) chunkContext.getStepContext()
				.getJobExecutionContext().get(COANSYS_JOB_ID);

		WorkflowJob jobInfo = null;
		try {
			// Polls every 20 s (20 * 1000 ms) while the status is RUNNING, PREP or SUSPENDED, with no upper limit.
			// Any other status ends the loop.
			while ((jobInfo = wc.getJobInfo(jobId)).getStatus() == WorkflowJob.Status.RUNNING
					|| jobInfo.getStatus() == WorkflowJob.Status.PREP
					|| jobInfo.getStatus() == WorkflowJob.Status.SUSPENDED) {
				log.info("Workflow job running ...");
				Thread.sleep(20 * 1000);				
			}
			log.info("Workflow job completed ...");
			log.info("{}", jobInfo);
			log.info("status: {}", jobInfo.getStatus());

		} catch (OozieClientException e) {
            return handleComunicationStatusError(e);
		} catch (InterruptedException e) {
			log.warn("Wątek przerwany!");
            return new ExitStatus("FAIL_THREAD_INTERRUPTED", "Thread was interrupted. Maybe PBN is shuting down.");
		}

        // Only KILLED and FAILED map to failure exits. Any other final status, such as SUCCEEDED,
        // gives COMPLETED.
        if( jobInfo.getStatus()==WorkflowJob.Status.KILLED ) {
            return new ExitStatus("FAIL_PROCESS_KILLED", "Reomote coansys workflow has been killed");
        } else if( jobInfo.getStatus()==WorkflowJob.Status.FAILED ) {
            return new ExitStatus("FAIL_PROCESS_FAILED", "Reomote coansys workflow has failed");
        }

		return ExitStatus.COMPLETED;
	}

}
