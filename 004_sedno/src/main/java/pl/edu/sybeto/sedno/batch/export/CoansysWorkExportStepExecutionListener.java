/*
 * Brackets an export step with the HBase data loader's lifecycle: the loader is initialized before
 * the step starts and closed after it ends, so writes during the step find it open.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader;

public class CoansysWorkExportStepExecutionListener implements StepExecutionListener {

	private static Logger log = LoggerFactory.getLogger(CoansysWorkExportStepExecutionListener.class);

	@Autowired
	private HBaseCoansysDataLoader coansysWorkLoader;

	public CoansysWorkExportStepExecutionListener() {
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		log.info("Openning session to export data to hbase.");
		coansysWorkLoader.init();
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("Closing context for the execution step.");
		coansysWorkLoader.close();
		// Returns the step's exit status unchanged, so closing the loader does not alter the
		// step's outcome.
		return stepExecution.getExitStatus();
	}

}
