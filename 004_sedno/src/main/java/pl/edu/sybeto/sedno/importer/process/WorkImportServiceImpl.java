/*
 * Handles users' import files and runs: it stores uploaded bytes on disk next to an ImportFile
 * record, starts imports on a TaskExecutor, and answers queries about files, running and finished
 * runs, per-run statistics and error reports. uploadFile saves the record first to get an id, then
 * names the disk file after that id. runWorkImportProcess marks the chosen files imported and
 * flushes before handing an ImportTask to the executor, so the import itself runs asynchronously
 * through ImportProcess.run, which resets the flags if buffering fails. Files never imported are
 * later removed by removeNotImportedFiles or, when the disk copy is missing, by
 * getUnimportedFileList.
 */
package pl.edu.sybeto.sedno.importer.process;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.dto.ImportRunStats;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.ImportFileResolver;
import pl.edu.sybeto.sedno.importer.api.ImportProcess;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.inter.InboundWork;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.WorkImportService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Service for uploading import files, running work imports and reading their results.
 */
public class WorkImportServiceImpl implements WorkImportService {
	/**
	 * Age in days after which uploaded files still not imported are removed by
	 * removeNotImportedFiles.
	 */
	private static final int DEADTIME_REMOVE_FILES_IN_DAYS = 7;
	
	
	private final static String GET_NOT_IMPORTED_FILES = 
			"select importFile from ImportFile importFile"+
			" where importFile.sednoUser.idSednoUser = :userId and importFile.imported is false"+
			" order by importFile.fid";
	
	private final static String GET_IMPORTED_FILES = 
			"select importFile from ImportFile importFile"+
			" where importFile.sednoUser.idSednoUser = :userId and importFile.imported is true"+
			" order by importFile.fid";

	private final static String GET_CHOOSEN_NOT_IMPORTED_FILES = 
			"select importFile from ImportFile importFile"+
			" where importFile.sednoUser.idSednoUser = :userId and importFile.fid in ( :fids )"+
			" and importFile.imported is false";
	
	private final static String GET_RUNNING_IMPORTS = 
			"from ImportRun importRun where importRun.sednoUser.idSednoUser = :idSednoUser and importRun.status='RUNNING'"+
			" order by importRun.idImportRun desc";
	
	private final static String GET_FINISHED_IMPORTS_WITH_FILES =
			"select distinct importRun from ImportRun importRun left join fetch importRun.files"+
			" where importRun.sednoUser.idSednoUser = :userId and  "+
			"(importRun.status='DONE' or importRun.status='ERROR') order by importRun.stats.stop desc, importRun.idImportRun desc";

	private final static String GET_STATS =
			"select work.reportCategory, count(work), work.importRun.idImportRun"+
			" from InboundWork work where work.importRun.sednoUser.idSednoUser = :userId and "+
			"(work.importRun.status='DONE' or work.importRun.status='ERROR') "+
			"group by work.reportCategory, work.importRun.idImportRun";

	private final static String GET_FINISHED_IMPORT_IDS =
            "select importRun.idImportRun from ImportRun importRun"+
            " where importRun.sednoUser.idSednoUser = :idSednoUser and "+
			"(importRun.status='DONE' or importRun.status='ERROR') order by importRun.stats.stop desc, importRun.idImportRun desc";

	
	/**
	 * Selects only works of the given run whose reportMessage is set, which generateImportReport
	 * treats as the works that failed.
	 */
	private final static String GET_UNIMPORTED_WORKS = 
			"select work from InboundWork work inner join work.importRun run "+
			"where work.reportMessage is not null and run.idImportRun=(:id) ";

	private final static String GET_IMPORTS_WITH_SOURCE_SYSTEM =
			"from ImportRun importRun where importRun.sourceSystem is not null order by importRun.idImportRun desc";

	private final static String GET_NOT_IMPORTED_FILES_OLDER_THAN=
	    	"from ImportFile where createDate < ?1 and imported = false";

	
	
	private Logger logger = LoggerFactory.getLogger(WorkImportServiceImpl.class); 
	
	private ImportProcess importProcess;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;

	@Autowired
	private ImportFileResolver importFileResolver;

	@Autowired
	private DictionaryRepository dictionary;


	/**
	 * Must be set through setTaskExecutor before runWorkImportProcess is called; the import runs
	 * on its thread.
	 */
	private TaskExecutor taskExecutor;


	public void setImportProcess(ImportProcess importProcess) {
		this.importProcess = importProcess;
	}
	
	private final static String FILE_NAME_PREFIX = "pubs";

	/**
	 * Name given to an uploaded file until its id is assigned.
	 */
	private final static String TMP_FILE_NAME = "tmp";
	
	/**
	 * Maps each accepted MIME type to the file extension used on disk; both XML types map to
	 * "xml", and a type not in this map is rejected by uploadFile.
	 */
	private final static Map<String, String> typesAndExtentions;
	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("application/zip", "zip");
		map.put("application/xml", "xml");
		map.put("text/xml", "xml");
		
		typesAndExtentions = Collections.unmodifiableMap(map);
	}

	/**
	 * The file type is taken from the extension of the file name (".zip" or ".xml").
	 */
	@Override
	public int uploadFile(int sednoUserId, String fileName, byte[] fileBytes) {
		String fileType = null;
		// The type is chosen by comparing the lowercased name with each extension, e.g. "Data.XML"
		// matches "xml"; a null name or one with no listed extension leaves fileType null, which
		// the overload below rejects with "acceptFileTypes".
		for (Map.Entry<String, String> typeAndExtention : typesAndExtentions.entrySet()) {
			if (fileName != null && fileName.toLowerCase().endsWith("." + typeAndExtention.getValue())) {
				fileType = typeAndExtention.getKey();
			}
		}
		return uploadFile(sednoUserId, fileName, fileBytes, fileType);
	}

	public int uploadFile(int sednoUserId, String fileName, byte[] fileBytes, String fileType){
		logger.debug("import file with {} bytes and type = {}", fileBytes.length, fileType);
		// The map is a HashMap wrapped unmodifiable, so containsKey(null) returns false and a null
		// type is refused here like an unknown one.
		if(!typesAndExtentions.containsKey(fileType)){
			logger.warn("type {} is not allowed", fileType);
			throw new SednoBusinessException("acceptFileTypes");
		}
		
		ImportFile uploadedFile =  new ImportFile();
		String newFileName = TMP_FILE_NAME;
		
		SednoUser user = dataObjectDAO.get(SednoUser.class,sednoUserId);
		
		uploadedFile.setName(newFileName);
		uploadedFile.setImported(false);
		uploadedFile.setOriginalName(fileName);
		uploadedFile.setSednoUser(user);
		// Saving first assigns the fid, which the final file name depends on; until then the
		// record carries the placeholder name.
		dataObjectDAO.saveOrUpdate(uploadedFile); //assign id
		
		// Builds prefix, fid and extension, e.g. fid 42 with type "application/zip" gives
		// "pubs42.zip".
		newFileName = resolveName(uploadedFile, fileType);

		uploadedFile.setName(newFileName);
		
		File file = importFileResolver.resolve(uploadedFile);
		OutputStream os = null;
		try {
			// The file is written only after the record is named, since importFileResolver derives
			// the disk path from the ImportFile.
			os = new FileOutputStream(file);
			os.write(fileBytes);
			return uploadedFile.getFid();
		} catch (FileNotFoundException e) {
			throw new SednoSystemException(e);
		} catch (IOException e) {
			throw new SednoSystemException(e);
		} finally {
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					// A failure while closing is also rethrown, so the caller can get an exception
					// even after the bytes were written.
					throw new SednoSystemException(e);
				}
			}
		}
	}

	private static String resolveName(ImportFile uploadedFile, String fileType) {
		return String.format("%s%d.%s", FILE_NAME_PREFIX,  uploadedFile.getFid(), typesAndExtentions.get(fileType));
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ImportFile> getUnimportedFileList(int sednoUserId) {
		Map<String, Object> m = new HashMap<String, Object>(); 
		m.put("userId", sednoUserId);
		List<ImportFile> files = dataObjectDAO.findByHQLnamedParam(GET_NOT_IMPORTED_FILES, m);
		// Records whose disk file is gone are deleted from the database and dropped from the
		// returned list as a side effect of this read.
		removeIfFilesNotExist(files);
		return files;
	}

	@Override
	public List<ImportFile> getImportedFileList(int sednoUserId) {
		Map<String, Object> m = new HashMap<String, Object>(); 
		m.put("userId", sednoUserId);
		return dataObjectDAO.findByHQLnamedParam(GET_IMPORTED_FILES, m);
	}

	@Override
	public void runWorkImportProcess(int sednoUserId, Locale locale, SourceSystem source, Integer ... fileIds) {
		logger.debug("import process run from web-abb");
		// A call with no ids does nothing and starts no task.
		if(fileIds == null || fileIds.length == 0)
			return;
		
		//loading files
		Map<String, Object> m = new HashMap<String, Object>(); 
		m.put("fids", Arrays.asList(fileIds));
		m.put("userId", sednoUserId);
		
		// Only files that belong to this user and are not yet imported are loaded; other ids in
		// fileIds are skipped without error.
		List<ImportFile> importFiles = dataObjectDAO.findByHQLnamedParam(GET_CHOOSEN_NOT_IMPORTED_FILES, m);
		for (ImportFile file : importFiles) {
			// Flagging the files imported and flushing before the task starts means a second call
			// with the same ids finds none of them, so the same file is not imported twice at
			// once.
			file.setImported(Boolean.TRUE);
		}
		dataObjectDAO.flush();
		//THE FILES TO BE PROCESSED ARE NOW SAVED AS IMPORTED
		
		logger.debug("importFiles = {}", importFiles);
		SednoUser user = dataObjectDAO.get(SednoUser.class, sednoUserId);
		
		ImportExecutionContext ctx = new ImportExecutionContext(user, locale, source, importFiles);
		
		// Returns as soon as the task is queued; the outcome of the run, including its exceptions,
		// stays on the executor thread and is visible only through the stored ImportRun.
		taskExecutor.execute(new ImportTask(importProcess,ctx));
	}
	
	/**
	 * @param taskExecutor the taskExecutor to set
	 */
	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	private void removeIfFilesNotExist(List<ImportFile> importFiles){
		ListIterator<ImportFile> it = importFiles.listIterator();
		while(it.hasNext()){
			ImportFile f = it.next();

			if(!importFileResolver.resolve(f).exists()){
			    
				logger.debug("file ["+f.getName()+"] does not exist");
				// Each missing file's record is deleted while iterating, and it.remove keeps the
				// caller's list in step with the database.
				dataObjectDAO.delete(f);
				it.remove();
			}
		}
	}

	/**
	 * Adapts one import call to Runnable so the executor can run it with the context built at
	 * request time.
	 */
	private class ImportTask implements Runnable {
		private ImportProcess importProcess;
		private ImportExecutionContext ctx;
		
		public ImportTask(ImportProcess importProcess,
				ImportExecutionContext ctx) {
			this.importProcess = importProcess;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			importProcess.run(ctx);
		}
	}

	@Override
	public List<ImportRun> getRunningImportRuns(
			int idSednoUser) {
		
		Map<String, Object> m = new HashMap<String, Object>(); 
		m.put("idSednoUser", idSednoUser);
		return dataObjectDAO.findByHQLnamedParam(GET_RUNNING_IMPORTS, m);
	}


	@Override
	public List<ImportRunStats> getFinishedImportRunStats(int sednoUserId) {
		
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", sednoUserId );
		// The fetch join returns one row per file, so distinct is needed to get each run once.
		List<ImportRun> runs = dataObjectDAO.findByHQLnamedParam(GET_FINISHED_IMPORTS_WITH_FILES, m);
		Map<Object, ImportRunStats> runToStats = new HashMap<Object, ImportRunStats>();
		List<ImportRunStats> statList = new ArrayList<ImportRunStats>(); 
		
		for(ImportRun run : runs){
			ImportRunStats stat = new ImportRunStats();
			stat.setRun(run);
			stat.setParams(new HashMap<String, Long>());
			// Runs are indexed by id so the grouped counts below, which carry only the run id, can
			// be attached to the right stat.
			runToStats.put(run.getIdImportRun(), stat);
			statList.add(stat);
		}
		
		m = new HashMap<String, Object>();
		m.put("userId", sednoUserId);
		
		List<Object[]> stats = dataObjectDAO.findByHQLnamedParam(GET_STATS, m);
		logger.debug("work import stats:");
		for( Object[] stat : stats ){
			// Rows with a null reportCategory are skipped; otherwise the category text becomes the
			// key, e.g. row (OK, 5, 12) puts "OK" -> 5 into the params of run 12.
			if(stat[0] != null)
				runToStats.get(stat[2]).getParams().put(""+stat[0], (Long)stat[1]);
			logger.debug("type = {}, count = {}, run = {}", stat);
		}
		
		return statList;
	}


    @Override
    public int getLastFinishedImportRunId(int idSednoUser) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("idSednoUser", idSednoUser);
        @SuppressWarnings("unchecked")
        List<Integer> runs = dataObjectDAO.findByHQLnamedMax(GET_FINISHED_IMPORT_IDS, 1, m);
        
        // Zero stands for "no finished run" when the user has none.
        if(runs.isEmpty()) return 0;
        
        return runs.get(0);
    }


    @Override
    public Collection<SourceSystem> getAvailableSourceSystems(Collection<Integer> instIds) {
        
        Collection<SourceSystem> systems = Lists.newArrayList();
        for(Integer id: instIds){
            Institution inst = dataObjectDAO.get(Institution.class, id);
            // Systems of all given institutions are appended as they come, so one shared by two
            // institutions appears twice.
            systems.addAll(inst.getAvailableSourceSystems());
        }
        
        return systems;
    }


    @Override
    public Collection<SourceSystem> getAllAvailableSourceSystems() {
        return dictionary.loadDictionary(SourceSystem.class);
    }


    @SuppressWarnings("unchecked")
    @Override
    public List<String[]> generateImportReport(Integer importRunId,
            boolean withHeaders) {
        
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", importRunId);
        
        List<InboundWork> works = dataObjectDAO.findByHQLnamedParam(GET_UNIMPORTED_WORKS, m);
        List<String[]> data = new ArrayList<String[]>(); 
        
        if(withHeaders)
        	data.add(new String[]{"source ID", "error message"});
        
        for(InboundWork work : works){
        	// Only the text before the first comma of the message is reported, e.g. "Missing
        	// title, record 3" gives "Missing title".
        	data.add(new String[]{work.getExtWorkId(), work.getReportMessage().split(",")[0]});
        }
        
        return data;
    }
    
    
    /**
	 * Removes uploaded files that were not imported within {@link #DEADTIME_REMOVE_FILES_IN_DAYS} days.
	 */
	@SuppressWarnings("unchecked")
	/** Import runs that have a source system, newest first. */
	@Override
	public List<ImportRun> getImportsWithSourceSystem() {
		// The query has no user filter, so runs of all users are returned.
		return dataObjectDAO.findByHQL(GET_IMPORTS_WITH_SOURCE_SYSTEM);
	}

	@Override
	public void removeNotImportedFiles() {
		DateTime deadLine = new DateTime();
		// The cut-off is now minus DEADTIME_REMOVE_FILES_IN_DAYS, so a file uploaded 8 days ago
		// and never imported is removed.
		deadLine = deadLine.minusDays(DEADTIME_REMOVE_FILES_IN_DAYS);
		List<ImportFile> files = dataObjectDAO.findByHQL(GET_NOT_IMPORTED_FILES_OLDER_THAN, deadLine.toDate());
		for(ImportFile f : files){
			importFileResolver.resolve(f).delete();
			// The record is deleted whether or not the disk file was there to delete.
			dataObjectDAO.delete(f); 
		}
		logger.info("Removed {} old, uploaded and not imported files", files.size());
	}
	
    @Override
    public void deleteFile(int importFileId, Integer sednoUserId) {
        ImportFile importFile = dataObjectDAO.get(ImportFile.class, importFileId);
        
        // A null user id skips the owner check; with an id, only the owner's file is deleted, and
        // a mismatch does nothing.
        if(sednoUserId == null || sednoUserId.equals(importFile.getSednoUser().getIdSednoUser())){
           
            importFileResolver.resolve(importFile).delete();
            dataObjectDAO.delete(importFile);
            
        }
    }
}
