/*
 * Checks which flow the export decider picks from the job parameters: a NO_EXPORT parameter set to
 * true gives the NO_EXPORT status, and parameters without it give EXPORT.
 */
package pl.edu.sybeto.sedno.batch.export;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.StepExecution;

public class CoansysExportDeciderTest {

    private static String decide(JobParameters params) {
        // The step execution is built under a job execution that holds the given parameters,
        // because decide receives both the job and the step execution.
        StepExecution se = new JobExecution(1L, params).createStepExecution("step");
        return new CoansysExportDecider().decide(se.getJobExecution(), se).getName();
    }

    @Test
    public void noExportTrueSkipsTheExportAndNoParameterRunsIt() {
        assertEquals("NO_EXPORT", decide(new JobParametersBuilder().addString("NO_EXPORT", "true").toJobParameters()));
        assertEquals("EXPORT", decide(new JobParameters()));
    }
}
