/*
 * Submits the Oozie workflow only when no earlier one is still active. The new job id is saved in
 * the job context for the step that waits on it. The base properties come from the classpath file.
 * Table and index names from CoansysNamesConfig are set over them, and so is an optional
 * input-table list from the job parameters. Exits other than COMPLETED mean one of three things:
 * the status check failed, the submission failed (FAIL_COANSYS_RUN), or a workflow is still
 * running (NOOP_WORKFLOW_NOT_FINISHED).
 */
package pl.edu.sybeto.sedno.batch.export;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.oozie.client.OozieClient;
import org.apache.oozie.client.OozieClientException;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;

/**
 * Jeżeli w oozie nie uruchmiono workflow w coansysie to to uruchamia.
 * 
 */
public class CoansysWorkExportRunWorkflow extends CoansysWorkExportAbstract implements Tasklet {

    public CoansysWorkExportRunWorkflow() {
        log = LoggerFactory.getLogger(CoansysWorkExportRunWorkflow.class);
    }

    @Autowired
    private CoansysNamesConfig coansysConfig;

	@Override
	public ExitStatus execute(ChunkContext chunkContext) {

		boolean canStart = false;
		
		try {
			canStart = isCoansysProcessingFinished();
		} catch (OozieClientException e) {
            return handleComunicationStatusError(e);
		}

		if (canStart) {
			OozieClient wc = new OozieClient(OOZIE_URL);

			// File values are loaded first, so the config values and job parameters set next
			// override keys with the same name.
			Properties conf = setProperties(loadProperties(),
                    chunkContext.getStepContext().getJobParameters());

			String jobId = "";
			try {
				jobId = wc.run(conf);
			} catch (OozieClientException e) {
                log.info("Problem komunikacji z Coansysem {} . Uruchamianie workflowa.", OOZIE_URL, e);
				return new ExitStatus("FAIL_COANSYS_RUN", "Cannot run coansys workflow.");
	        }
			log.info("Workflow job submitted");

			// The id goes into the job context, not the step context, so the later wait step can
			// read it under COANSYS_JOB_ID.
			chunkContext.getStepContext().getStepExecution()
					.getJobExecution().getExecutionContext().put(COANSYS_JOB_ID, jobId);

			return ExitStatus.COMPLETED;
		} else {			
			return new ExitStatus("NOOP_WORKFLOW_NOT_FINISHED", "Reomote coansys workflow not finished");						
		}
	}
	
	private Properties loadProperties() {
		Properties p = new Properties();
        InputStream resource = getClass().getClassLoader().getResourceAsStream(PROPERTIES_RESOURCE_FILE);
		// A missing file is only logged, and the workflow is then submitted with only the
		// properties set in setProperties.
		if (resource == null) {
			log.warn("Cannot open properties file {}", PROPERTIES_RESOURCE_FILE);
			return p;
		}
		try {
			p.load(resource);
		} catch (IOException e) {
			// If the load fails, the keys already read are kept and the stream is still closed.
			log.warn("Exception {} during opening file {}", e, PROPERTIES_RESOURCE_FILE);
		} finally {
			try {
				resource.close();
			} catch (IOException e) {
				log.warn("Exception {} during closing file {}", e, PROPERTIES_RESOURCE_FILE);
			}
		}
		return p;
	}

	private Properties setProperties(Properties p,
                                     Map<String, Object> jobParameters) {
        p.setProperty("workResultsTableName", coansysConfig.getFreeWorkHBaseTableName());
        p.setProperty("workOrigOutputTableName", coansysConfig.getFreeOrigHBaseTableName());
        p.setProperty("index_core_base_name", coansysConfig.getFreeBaseIndexName());

		// The cast assumes a String value. Without this parameter, any value from the file is left
		// as it is.
		if (jobParameters.containsKey(MAPPER_INPUT_TABLES)) {
			p.setProperty("mapperInputTables", (String) jobParameters
					.get(MAPPER_INPUT_TABLES));
		}

		log.info("workResultsTableName: {}", p.getProperty("workResultsTableName"));
		log.info("workOrigOutputTableName: {}", p.getProperty("workOrigOutputTableName"));
		log.info("index_core_base_name: {}", p.getProperty("index_core_base_name"));
		// Logs null when neither the file nor the job parameters set this key.
		log.info("mapperInputTables: {}", p.getProperty("mapperInputTables"));

		return p;
	}
}
