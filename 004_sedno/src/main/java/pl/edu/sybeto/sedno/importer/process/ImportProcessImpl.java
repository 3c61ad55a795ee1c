/*
 * Runs one import: it creates and stores an ImportRun, reads each inbound file into a buffer, then
 * converts the buffered works one at a time, updating the run's statistics as it goes. run()
 * drives the whole flow. readFilesToBuffer fills the buffer and process drains it, and each step
 * hands back the ImportRun returned by persistImportRun, which later steps keep using. Errors are
 * split two ways: an ImportException is stored against that single work and the loop goes on,
 * while any other RuntimeException kills the run and is rethrown. The ImportRun is persisted in
 * every case. At bean start-up, runs left RUNNING by an earlier stop are closed as ERROR.
 */
package pl.edu.sybeto.sedno.importer.process;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.BufferDAO;
import pl.edu.sybeto.sedno.importer.api.ImportProcess;
import pl.edu.sybeto.sedno.importer.api.ImportProcessTransactions;
import pl.edu.sybeto.sedno.importer.api.InboundFilesProvider;
import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.ImportStatistics;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Implementation of import process.
 * <p>Things to remember:
 * <ul>
 * <li>we catch {@link ImportException}, but let any other {@link RuntimeException}-s go,
 * they put {@link ImportRun} in error.</li>
 * </ul>
 * </p>
 *
 */
public class ImportProcessImpl implements ImportProcess, InitializingBean{
    
    private Logger logger = LoggerFactory.getLogger(ImportProcessImpl.class);
    
    private InboundFilesProvider    inboundFilesProvider;
    private InboundOneFileReader    inboundOneFileReader;
    private BufferDAO               bufferDAO;
    /**
     * Keyed by the ExtWork class each converter handles; until setWorkConverters is called it is
     * empty, so getWorkConverter throws for any class.
     */
    private Map<Class<?>, WorkConverter<?>> workConverters = Collections.emptyMap();
    private ImportProcessTransactions importProcessTransactions;
    
    private final static String CLEAN_UP_BROKEN_IMPORT_RUN = 
        "update ImportRun r set r.status = ?1 where r.status = ?2";

    private final static String FILL_STOP_DATE_IN_BROKEN_IMPORT_RUN = 
        "update ImportRun r set r.stats.stop = ?1 where r.stats.stop is null";

    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private DictionaryRepository dictionary;

    /**
     * Marks import runs left in RUNNING state as ERROR and fills missing stop dates.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs once, after injection, when no import from this instance can be running yet, so any
        // run still RUNNING was cut off and is switched to ERROR.
        int c = dataObjectDAO.executeUpdate(CLEAN_UP_BROKEN_IMPORT_RUN, ImportRun.Status.ERROR, ImportRun.Status.RUNNING);
        if(c>0){
            logger.info(c+" broken ImportRun records updated from RUNNING to ERROR");
        }
        
        // Runs with no status filter, so any run of any status that has no stop date gets the
        // current time.
        c = dataObjectDAO.executeUpdate(FILL_STOP_DATE_IN_BROKEN_IMPORT_RUN, new Date());
        if(c>0){
            logger.info(c+" null ImportRun stop dates updated to current date");
        }
    }
            

	/**
	 * The main method running the process
	 */
	
	@Override
	public ImportRun run(ImportExecutionContext ctx) {
		logger.info("start import process ...");
		
		// The run is persisted and evicted before the context is checked, so even a context with
		// no user or source system leaves a stored run that the catch block below marks as killed.
		ImportRun run = new ImportRun();
	    ctx.setCurrentImportRun(run);
		run.setSednoUser(ctx.getSednoUser());
		run.prepareToRun();
		ImportStatistics stats = run.getStats();
        importProcessTransactions.persistImportRun(run);
        dataObjectDAO.evict(run);
		
		try{
		    checkCtx(ctx);
		    dictionary.hydrateDictStubs(Arrays.asList(ctx.getInSourceSystem()));
			
			run = readFilesToBuffer(ctx, run);
            // Flushing and then clearing the session keeps the entities loaded while buffering out
            // of the processing phase.
            dataObjectDAO.flush();
            dataObjectDAO.clear();
			run  = process(ctx, run);
			run.stop();
            
        } catch (RuntimeException e){
            logger.error("Import run broken", e);
            // IllegalArgumentException from checkCtx and any failure from reading or processing
            // all end here; the run records the exception text, is persisted by the finally block,
            // and the exception still reaches the caller.
            run.registerKill(e.toString());
            throw e;
		} finally {
		    // Persisted on success and on failure; the returned instance replaces run so the
		    // caller gets the stored copy.
		    run = importProcessTransactions.persistImportRun(run);
		}
		
		logger.info("stats: \n"+stats);
		logger.info("import process finished");
		return run;
	}
	
	/**
	 * Main loop of import process.
	 * Each work is processed by <b>processNextWork</b>; an {@link ImportException}
	 * is saved as an error of that work and the loop goes on.
	 * The run statistics are persisted after every work.
	 *  
	 * @param ctx context
	 * @param run
	 * @return
	 */
	private ImportRun process(ImportExecutionContext ctx, ImportRun run){
		ImportStatistics stats = run.getStats();
		
		bufferDAO.before(ctx, run);
		// The iterator is handed to processNextWork, which advances it; this loop only tests
		// hasNext.
		Iterator<ExtWork> it = bufferDAO.getIterator(run);
		
		stats.setTotalWorksCount(bufferDAO.countWorksInRun(run));		
		stats.worksProcessingStart();
		
		while(it.hasNext()){
			stats.oneWorkProcStart();
			try {
				SuperWork sWork = importProcessTransactions.processNextWork(it, ctx, this);
				bufferDAO.saveSuccess(sWork);
				stats.oneWorkProcEndOK();
				
			} catch (ImportException e) {
				logger.warn("catched ImportException: "+e.getMessagePretty());
				// Only ImportException is handled per work; any other RuntimeException leaves the
				// loop and ends the run through run().
				importProcessTransactions.saveErrorMessage(e, bufferDAO);
				stats.oneWorkProcEndWithError(e);
			}
            // persist statistics after each work
            run = importProcessTransactions.persistImportRun(run);          
			logger.trace("after stats updating");
			
			logger.info("\n"+stats.printOneWorkSummary());
		}
		
		
		return run;
	}

	private void checkCtx(ImportExecutionContext ctx) {
		if(ctx.getSednoUser() == null)
			throw new IllegalArgumentException("ctx.getSednoUser() == null");
		
		if(ctx.getInSourceSystem() == null)
			throw new IllegalArgumentException("ctx.getInSourceSystem() == null");
	}

	/**
	 * Reads inbound files into the buffer and updates ImportRun stats: filesProcessed, extWorksToBuffer.
	 * 
	 * @param ctx
	 * @param run
	 */
	private ImportRun readFilesToBuffer(ImportExecutionContext ctx, ImportRun run){
		ImportStatistics stats = run.getStats();

		try{
			List<File> files = inboundFilesProvider.getAll(ctx); 
	
			int fc = 0;
			for (File file : files) {
				// fc is incremented after it is printed, so the first file logs as "0." and the
				// count logged after the loop equals the number of files.
				logger.info(fc++ +". reading file : "+file.getName()+"...");
				// readOneFile returns the number of works it buffered, e.g. files yielding 120 and
				// 30 give extWorksToBuffer 150 and filesProcessed 2.
				stats.extWorksToBuffer += inboundOneFileReader.readOneFile(file, ctx.getInSourceSystem(), run);
				stats.filesProcessed++;
				run = importProcessTransactions.persistImportRun(run);
			}
			logger.info(".");
			logger.info(fc+" files read into buffer");
			return run;
		} catch (RuntimeException e){
			//if throws because of error, we have a trouble: the files are actually imported
			unimportFiles(run);
			throw e;
		}
	}
	
	private void unimportFiles(ImportRun run) {
		// getFiles may be null, in which case only the stats and buffered works are reset.
		if (run.getFiles() != null) {
			for (ImportFile f : run.getFiles()) {
				f.setImported(false);
			}
		}
		run.getStats().zeroInboundStats();
		importProcessTransactions.deleteInboundWorks(run);
	}

	@Override
	public WorkConverter getWorkConverter(Class<?> workClass){
		// A missing converter is a configuration error, not a per-work ImportException, so it is
		// raised as SednoSystemException.
		if (!workConverters.containsKey(workClass)) {
		    throw new SednoSystemException("WorkConverter not configured for "+workClass);
		}
		return workConverters.get(workClass);
	}

	@Override
	public BufferDAO getBufferDAO() {
		return bufferDAO;
	}
	
	@Override
	public void setBufferDAO(BufferDAO bufferDAO) {
		this.bufferDAO = bufferDAO;
	}
	

    @Override
    public void setImportProcessTransactions(ImportProcessTransactions importProcessTransactions) {
        this.importProcessTransactions = importProcessTransactions;
    }

    @Autowired
	
    public void setWorkConverters(Collection<WorkConverter<?>> workConverters) {
    	Map<Class<?>, WorkConverter<?>> map = Maps.newHashMap();
    	for(WorkConverter<?> conv : workConverters){
    		// If two converters report the same ExtWork class, the one that comes later in the
    		// collection replaces the earlier one.
    		map.put(conv.getExtWorkClass(), conv);
    	}
    	
		this.workConverters = map;
	}
	
	@Override
	public void setInboundFilesProvider(InboundFilesProvider inboundFilesProvider) {
		this.inboundFilesProvider = inboundFilesProvider;
	}
	
	@Override
	public void setInboundOneFileReader(InboundOneFileReader inboundOneFileReader) {
		this.inboundOneFileReader = inboundOneFileReader;
	}

}
