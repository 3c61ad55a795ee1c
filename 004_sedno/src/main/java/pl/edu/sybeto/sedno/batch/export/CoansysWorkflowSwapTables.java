/*
 * A single-call step that runs swapTables on CoansysNamesConfig and reports COMPLETED whenever the
 * swap returns. An exception from the swap propagates out of execute to the framework.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;

public class CoansysWorkflowSwapTables extends EasyTasklet implements Tasklet {

	@Autowired
	private CoansysNamesConfig coansysConfig;
	
	@Override
	public ExitStatus execute( final ChunkContext chunkContext ) {
		coansysConfig.swapTables();
		return ExitStatus.COMPLETED;
	}
}
