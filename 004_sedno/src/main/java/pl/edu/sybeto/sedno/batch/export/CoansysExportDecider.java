package pl.edu.sybeto.sedno.batch.export;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

public class CoansysExportDecider implements JobExecutionDecider {

	@Override
	public FlowExecutionStatus decide(JobExecution je, StepExecution se) {
		// The NO_EXPORT job parameter is optional and may be null.
		String no_export = se.getJobParameters().getString("NO_EXPORT");
		
		// Only the value "true", in any letter case, selects the NO_EXPORT status. A missing or other
		// value selects EXPORT.
		if (no_export !=null && no_export.toLowerCase().equals(Boolean.TRUE.toString()))
			return new FlowExecutionStatus("NO_EXPORT");
		else 
			return new FlowExecutionStatus("EXPORT");
	}

}
