/*
 * Admits one export job at a time within this JVM. A static flag, guarded by a separate lock
 * object, is set when a job passes the check. afterJob clears it only for the job execution that
 * set it, which it recognises by the STARTED entry in that execution's context. A job passes when
 * the remote workflow has finished or when CONTINUE_WAITING is "true" in any letter case. In the
 * second case the exit status is CONTINUE_WAITING instead of COMPLETED.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.apache.oozie.client.OozieClientException;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;

public class CoansysWorkflowSession extends CoansysWorkflowAbstract implements Tasklet {

	public CoansysWorkflowSession() {
		log = LoggerFactory.getLogger( CoansysWorkflowSession.class );
	}

	/**
	 * Zapewnia tylko jedno uruchomienie procedury na raz.
	 */
	private static Boolean started = false;
	// lock of the flag: "started" itself is reassigned, so it cannot be locked on
	private static final Object STARTED_LOCK = new Object();
	private static String SINGLETON_FLAG = "STARTED";

	@Override
	public ExitStatus execute( final ChunkContext chunkContext ) {

		synchronized (STARTED_LOCK) {

			JobExecution jobExecution = chunkContext.getStepContext().getStepExecution().getJobExecution(); 
			JobParameters jobParameters = chunkContext.getStepContext().getStepExecution().getJobParameters();
			
			boolean finished = false;

			// Singleton
			if (started) {
				// While the flag is set, any other job gets a NOOP status, even if the workflow
				// has finished.
				return new ExitStatus( "NOOP_ANOTHER_WORKING", "Another coansysWorkExport is running" );
			}

			try {
				finished = isCoansysProcessingFinished();

			} catch (OozieClientException e) {
				return handleComunicationStatusError( e );
			}
			
			// continue processing if waiting desired
			String continue_waiting_param = jobParameters.getString( CONTINUE_WAITING );
			Boolean continue_waiting = (continue_waiting_param != null && continue_waiting_param.toLowerCase().equals(Boolean.TRUE.toString()));

			if (finished || continue_waiting) { 
			
				started = true;
				// This marker lets afterJob tell the job that set the flag apart from a job that
				// was turned away.
				jobExecution.getExecutionContext().put( SINGLETON_FLAG, Boolean.TRUE );
				
				log.info( "Starting job ...{}", jobExecution.getJobId() );
				return continue_waiting ? 
						new ExitStatus( "CONTINUE_WAITING",  "Remote coansys workflow not finished - waiting") :
						ExitStatus.COMPLETED;
				
			} else {
				return new ExitStatus( "NOOP_WORKFLOW_NOT_FINISHED", "Reomote coansys workflow not finished" );
			}
		}

		
	}

	/**
	 * Po zakończeniu pracy ustaw singletona ponownie na nie pracujący, jeżeli to ja to uruchomiłem.
	 */
	public void afterJob( JobExecution jobExecution ) {
		synchronized (STARTED_LOCK) {
			// Boolean.TRUE.equals also covers a missing marker, where get returns null, without
			// throwing.
			if (Boolean.TRUE.equals( jobExecution.getExecutionContext().get( SINGLETON_FLAG ) )) {
				started = false;
				log.info( "Stoping job ... {}", jobExecution.getJobId() );
			}
		}
	}
	

}
