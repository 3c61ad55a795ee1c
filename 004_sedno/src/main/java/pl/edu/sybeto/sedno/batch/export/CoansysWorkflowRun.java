/*
 * Starts the Oozie workflow unless a previous run is still in progress, and never waits for it. It
 * checks the status through the base class and builds the submission properties from a bundled
 * classpath file, overlaid with names from CoansysNamesConfig and an optional job parameter. It
 * then submits them and stores the returned job id in the job execution context under
 * COANSYS_JOB_ID, where CoansysWorkflowWaitFinish reads it. Outcomes are reported only through the
 * exit status: COMPLETED, FAIL_COANSYS_RUN, NOOP_WORKFLOW_NOT_FINISHED or the communication-error
 * status.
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

public class CoansysWorkflowRun extends CoansysWorkflowAbstract implements Tasklet {

	static final String PROPERTIES_RESOURCE_FILE = "pbn-comac-workflow.properties";

	@Autowired
	private CoansysNamesConfig coansysConfig;

	public CoansysWorkflowRun() {
		// The inherited log stays null until it is set here, and the base class's error handler
		// logs through it.
		log = LoggerFactory.getLogger( CoansysWorkflowRun.class );
	}

	/**
	 * Uruchom workflow coansysa, jeżeli poprzednie przetwarzanie się zakończyło. Nigdy nie
	 * czekaj.
	 */
	@Override
	public ExitStatus execute( final ChunkContext chunkContext ) {
		boolean canStart = false;

		try {
			canStart = isCoansysProcessingFinished();

		} catch (OozieClientException e) {
			// A failed status query ends the step without submitting anything.
			return handleComunicationStatusError( e );
		}

		if (canStart) {
			
			OozieClient wc = new OozieClient( OOZIE_URL );
			Properties conf = setProperties( loadProperties(), chunkContext.getStepContext().getJobParameters() );

			// submit and start the workflow job
			String jobId = ""; 
			try {
				// run submits and starts the job in one call and returns its id.
				jobId = wc.run( conf );
			} catch (OozieClientException e) {
				log.info( "Problem komunikacji z Coansysem {} . Uruchamianie workflowa.", OOZIE_URL, e );
				return new ExitStatus( "FAIL_COANSYS_RUN", "Cannot run coansys workflow." );
			}
			
			log.info( "Workflow job submitted" );
			// The job's execution context is used rather than the step's, so that later steps of
			// the same job can read the id.
			chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext()
					.put( COANSYS_JOB_ID , jobId );
			
			return ExitStatus.COMPLETED;

			
		} else
			return  new ExitStatus( "NOOP_WORKFLOW_NOT_FINISHED", "Reomote coansys workflow not finished" );
	}

	/**
	 * Załaduj plik configu dla workfloa coansysa.
	 */
	private Properties loadProperties() {
		Properties p = new Properties();

		InputStream resource = getClass().getClassLoader().getResourceAsStream( PROPERTIES_RESOURCE_FILE );

		// A missing resource is not fatal: submission goes ahead with only the properties set in
		// setProperties.
		if (resource == null) {
			log.warn( "Cannot open properties file {}", PROPERTIES_RESOURCE_FILE );
			return p;
		}

		try {
			p.load( resource );
		} catch (IOException e) {
			log.warn( "Exception {} during opening file {}", e, PROPERTIES_RESOURCE_FILE );
		} finally {
			try {
				resource.close();
			} catch (IOException e) {
				log.warn( "Exception {} during closing file {}", e, PROPERTIES_RESOURCE_FILE );
			}
		}

		return p;
	}

	/**
	 * Ustaw properties, na podstawie konfiguracji zadań oraz tego co przyszło z parametrami jobu.
	 */
	private Properties setProperties( Properties p, Map<String, Object> jobParameters ) {
		// These values override any keys of the same name loaded from the file.
		p.setProperty( "workResultsTableName", coansysConfig.getFreeWorkHBaseTableName() );
		p.setProperty( "workOrigOutputTableName", coansysConfig.getFreeOrigHBaseTableName() );
		p.setProperty( "index_core_base_name", coansysConfig.getFreeBaseIndexName() );
		
		// The value is cast to String, so this job parameter must be passed as a string.
		if (jobParameters.containsKey( MAPPER_INPUT_TABLES ))
			p.setProperty( "mapperInputTables", (String)jobParameters.get( MAPPER_INPUT_TABLES ));
		
		log.info( "workResultsTableName: {}", p.getProperty( "workResultsTableName" ) );
		log.info( "workOrigOutputTableName: {}", p.getProperty( "workOrigOutputTableName" ) );
		log.info( "index_core_base_name: {}", p.getProperty( "index_core_base_name" ) );
		log.info( "mapperInputTables: {}", p.getProperty( "mapperInputTables" ) );

		return p;
	}
}
