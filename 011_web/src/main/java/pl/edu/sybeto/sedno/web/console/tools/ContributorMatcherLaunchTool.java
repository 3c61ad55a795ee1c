/*
 * Admin tool that starts a Spring Batch job. The launcher and the job are injected through the
 * setters and must be set before execute runs. Each run receives a fresh random "id" parameter.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.launch.JobLauncher;

import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Launches the Contributor Matcher task 
 * 
 */
public class ContributorMatcherLaunchTool extends AbstractAdminTool {
	private JobLauncher jobLauncher;
	private Job job;
	
	@Override
	public void execute() {
		try {
			Map<String, JobParameter> paramMap = new HashMap<String, JobParameter>();
			// A random UUID makes every launch a new job instance; Spring Batch would not rerun a
			// completed instance with identical parameters.
			paramMap.put("id", new JobParameter(UUID.randomUUID().toString()));
			JobParameters jobParameters = new JobParameters(paramMap);
			jobLauncher.run(job, jobParameters);
		} catch (Exception e) {
			// Wraps the checked exceptions of JobLauncher.run, since execute declares none.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getName() {
		return "Launches the Contributor Matcher task";
	}

	public void setJobLauncher(JobLauncher jobLauncher) {
		this.jobLauncher = jobLauncher;
	}

	public void setJob(Job job) {
		this.job = job;
	}

}
