package pl.edu.sybeto.sedno.batch.export;

import org.apache.oozie.client.OozieClientException;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;

/**
 * Task będzie zwracał ExitStatus COMPLETED wtedy i tylko wtedy kiedy
 * <ol>
 * <li>w coansysie nie działa żaden wokflow
 * <li>nie istnieje stan w którym nadal działa inny coansysWorkExport 
 * </ol>
 * 
 */
public class CoansysWorkExportPreProcessing extends CoansysWorkExportAbstract
		implements Tasklet {


	public CoansysWorkExportPreProcessing() {
		log = LoggerFactory.getLogger(CoansysWorkExportPreProcessing.class);		
	}

	// zmienne by zapewnić, ze w danym procesie Joba Tasklet wykona sie tylko raz 	
	private static Boolean started = false;
	// lock of the flag: "started" itself is reassigned, so it cannot be locked on
	private static final Object STARTED_LOCK = new Object();
	private static String SINGLETON_FLAG = "STARTED";	
	

	/**
	 * 
	 * Task will return ExitStatus.COMPLETED if workflow work in coansys hasn't
	 * been run (status is nonexisting, succeeded, failed, killed) and no other
	 * coansysWorkExport is running.
	 * 
	 */
	@Override
	public ExitStatus execute(ChunkContext chunkContext) {
		
		synchronized (STARTED_LOCK) {
			
			JobExecution jobExecution = chunkContext.getStepContext().getStepExecution().getJobExecution();
			
			
			// While one export holds the static flag, any other export exits NOOP_ANOTHER_WORKING
			// without querying Oozie. The flag is shared by every instance in the JVM.
			if( started ) {  
				return new ExitStatus("NOOP_ANOTHER_WORKING", "Another coansysWorkExport is running");
			}
			
			boolean finished = false;
			try {
				finished = isCoansysProcessingFinished();
			} catch (OozieClientException e) {
		        // On a communication error the flag stays unset, so a later run can still claim
		        // it.
		        return handleComunicationStatusError(e);
			}
			
			if(finished) {
				// The claim is recorded twice, in the static flag and in this job's execution
				// context. afterJob clears the flag only for the execution that carries the
				// marker, so a rejected job cannot release another job's claim.
				started = true;
				jobExecution.getExecutionContext().put(SINGLETON_FLAG, true);
				log.info("Starting job ...{}", jobExecution.getJobId());
				return ExitStatus.COMPLETED;
			} else {
				return new ExitStatus("NOOP_WORKFLOW_NOT_FINISHED", "Reomote coansys workflow not finished");				
			}
		}
	}

	
	/**
	 * Must be called after every job that passed execute. If it is not, the flag stays set and
	 * every later export exits NOOP_ANOTHER_WORKING.
	 */
	public void afterJob(JobExecution jobExecution) {
		
		synchronized (STARTED_LOCK) {  
			
			if(Boolean.TRUE.equals( jobExecution.getExecutionContext().get(SINGLETON_FLAG) ) ){ // spr czy to ten sam egzemplarz joba
				started = false;  			
				log.info("Stoping job ... {}", jobExecution.getJobId());
			}
		}
	}
}
