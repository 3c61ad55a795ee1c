/*
 * Adapts Spring Batch's Tasklet to a simpler form. Subclasses return an ExitStatus, which is set
 * on the step contribution, and FINISHED is returned, so the business execute runs once per step
 * execution.
 */
package pl.edu.sybeto.sedno.batch.export;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

public abstract class EasyTasklet implements Tasklet
{

	@Override
	public RepeatStatus execute( StepContribution contribution, ChunkContext chunkContext ) throws Exception
	{
		contribution.setExitStatus( execute(chunkContext) );
		return RepeatStatus.FINISHED;
	}

	/**
	 * Execute business logic.
	 */
	public abstract ExitStatus execute(ChunkContext chunkContext) throws Exception;
	
}
