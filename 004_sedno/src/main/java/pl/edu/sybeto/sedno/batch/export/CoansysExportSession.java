/*
 * Brackets the export step with init and close calls on the injected HBaseCoansysDataLoader. The
 * writer puts documents into a loader of the same type during the step. afterStep passes the
 * step's own exit status through unchanged.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.coansys.loader.HBaseCoansysDataLoader;

public class CoansysExportSession implements StepExecutionListener {

	private static Logger log = LoggerFactory.getLogger(CoansysExportSession.class);

	@Autowired
	private HBaseCoansysDataLoader coansysWorkLoader;

	@Override
	public void beforeStep(StepExecution se) {
		log.info("Openning session to export data to hbase.");
		coansysWorkLoader.init();
	}

	@Override
	public ExitStatus afterStep(StepExecution se) {
		log.info("Closing context for the execution step.");
		coansysWorkLoader.close();
		return se.getExitStatus();
	}

}
