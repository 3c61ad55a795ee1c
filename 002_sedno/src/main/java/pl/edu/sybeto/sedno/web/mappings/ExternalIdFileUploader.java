/*
 * Accepts an uploaded CSV of external identifier mappings and returns a TemporaryFile with the
 * file's name, size and MD5, leaving the parsing to a background thread so the request returns at
 * once. The background task loads records through the import service, using the source system and
 * mapping type stored in the HTTP session. It sorts the records by status, counts each status,
 * builds problem and warning lists, and writes everything back through the same
 * ExternalMappingsSession. The task's Future is also put in the session, and the progress endpoint
 * uses it to learn when the results are ready.
 */
package pl.edu.sybeto.sedno.web.mappings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;
import pl.edu.sybeto.sedno.web.controller.ComparatorByStatus;
import pl.edu.sybeto.sedno.web.controller.FileUploader;

/**
 * Implementation for external identifiers mappings files uploaders
 */
public class ExternalIdFileUploader implements FileUploader, DisposableBean {

	
	private static final Logger logger=LoggerFactory.getLogger(ExternalIdFileUploader.class);

	
	private final ExternalIdentifiersImportService externalIdentifiersImportService;
	
	/**
	 * Status order applied to freshly loaded records, so the stored list is grouped by status
	 * before the user picks any sort.
	 */
	private final Comparator<? super ExternalIdentifierRecordWithPBNName> defaultComparator;
	
	/**
	 * One filter per status, built once and shared by every background task; each holds only its
	 * fixed status.
	 */
	private final FilterByRecordStatus filterCONFLICTRecords;
	
	private final FilterByRecordStatus filterERRORRecords;
	
	private final FilterByRecordStatus filterNOTFOUNDRecords;
	
	private final FilterByRecordStatus filterOKRecords;
	
	private final FilterByRecordStatus filterWARNINGRecords;
	
	
	/**
	 * An executor service; as CSV files might take a while to load, we usually load them in background
	 */
	private ExecutorService executor=Executors.newFixedThreadPool(3);
	

	public ExternalIdFileUploader(ExternalIdentifiersImportService externalIdentifiersImportService) {
		this.externalIdentifiersImportService=externalIdentifiersImportService;
		defaultComparator=new ComparatorByStatus();
		filterCONFLICTRecords=new FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus.CONFLICT);
		filterERRORRecords=new FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus.ERROR);
		filterNOTFOUNDRecords=new FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus.NOTFOUND);
		filterOKRecords=new FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus.OK);
		filterWARNINGRecords=new FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus.WARNING);
	}
	
	
	/**
	 * Stops the background executor when the owning context is closed
	 */
	@Override
	public void destroy() {
		// shutdownNow interrupts parse tasks that are running and removes queued ones without
		// running them, so their results never reach the session.
		executor.shutdownNow();
	}
	
	
	@Override
	public TemporaryFile uploadFile(int userId, MultipartFile file, HttpServletRequest request) throws IOException {
		logger.info("ExternalIdFileUploader starting...");
		
		// The background task below captures this wrapper, so the results land in the uploading
		// user's session even though they are written after this request has returned.
		final ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());
		
		String originalFilename = file.getOriginalFilename();
		// The extension check ignores case: "Data.CSV" passes, and "data.txt" fails with the
		// message key acceptFileTypes before any bytes are read.
		if (!originalFilename.toLowerCase().endsWith(".csv")) {
			throw new SednoBusinessException("acceptFileTypes");
		}
		
		String fulltextFileId="EXTERNALIDS_"+UUID.randomUUID().toString();
		
		//checking file size and md5 sum
		final byte[] bytes = file.getBytes();
		// The whole file is read into memory once, and the same array feeds the MD5, the size and,
		// later, the background parser.
		String fileMD5=bytes!=null?Md5Generator.doMd5(bytes):null;
		Long fileSize=bytes!=null?(long)bytes.length:null;
		logger.info("File size: "+fileSize+" bytes, MD5: "+fileMD5);
		
		Callable<Object> c=new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// Source system and mapping type are read from the session when the task runs, not
				// when the file was uploaded, so they are whatever the last system-selection
				// request stored.
				List<ExternalIdentifierRecordWithPBNName> externalIdentifiers=externalIdentifiersImportService.loadCSVData(bytes, session.getSourceSystem(), session.getType());
				logger.info("External identifiers loaded: "+ (externalIdentifiers==null?"NULL":externalIdentifiers.size()));
				// Sorting before counting changes no count; it only fixes the order in which the
				// records are first shown.
				Collections.sort(externalIdentifiers, defaultComparator);
				
				int numConflictRecords=FuncTools.countMatchingList(externalIdentifiers, filterCONFLICTRecords);
				int numErrorRecords=FuncTools.countMatchingList(externalIdentifiers, filterERRORRecords);
				int numNotFoundRecords=FuncTools.countMatchingList(externalIdentifiers, filterNOTFOUNDRecords);
				int numOKRecords=FuncTools.countMatchingList(externalIdentifiers, filterOKRecords);
				int numWarningRecords=FuncTools.countMatchingList(externalIdentifiers, filterWARNINGRecords);
				
				List<Pair<String,String>> importProblems=computeImportProblems(externalIdentifiers);
				List<Pair<String,String>> importWarnings=computeImportWarnings(externalIdentifiers);

				// The Future reports done only after every setter below has run, so a reader that
				// waits for isCsvProcessingFinished sees the full set of results.
				session.setNumCONFLICTRecords(numConflictRecords);
				session.setNumERRORRecords(numErrorRecords);
				session.setNumNOTFOUNDRecords(numNotFoundRecords);
				session.setNumOKRecords(numOKRecords);
				session.setNumWARNINGRecords(numWarningRecords);
				session.setNumALLRecords(externalIdentifiers.size());
				session.setExternalIdentifiers(externalIdentifiers);
				session.setImportProblems(importProblems);
				session.setImportWarnings(importWarnings);
				return null;
			}
		};
		// With three pool threads, at most three uploads parse at once, and further tasks wait in
		// the pool's queue.
		Future<Object> f=executor.submit(c);
		session.setCsvProcessingFuture(f);
		
		// The returned TemporaryFile carries the name, generated id, size, MD5 and client address,
		// with the last field null; the parsed content goes only to the session.
		return new TemporaryFile(originalFilename, fulltextFileId, fileSize, fileMD5, request.getRemoteAddr(), null);

	}
	
	
	/**
	 * Filters records by status
	 */
	private class FilterByRecordStatus implements Filter<ExternalIdentifierRecordWithPBNName> {
		
		private final ExternalIdentifiersImportService.RecordStatus status;
		
		public FilterByRecordStatus(ExternalIdentifiersImportService.RecordStatus status) {
			this.status=status;
		}
		@Override
		public boolean check(ExternalIdentifierRecordWithPBNName value) {
			return (value.getStatus()==status);
		}
	}
	
	
	/**
	 * Collects blocking issues in list order: ERROR records yield import.extid.nameerror with
	 * "externalName / PBNName", and NOTFOUND records yield import.extid.notfound with the PBN
	 * identifier. For records ERROR, OK, NOTFOUND the result holds two pairs, and the confirm step
	 * then refuses the import.
	 */
	private List<Pair<String,String>> computeImportProblems(List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
		List<Pair<String,String>> result=new ArrayList<Pair<String,String>>();
		for (ExternalIdentifierRecordWithPBNName extIdRecord : externalIdentifiers) {
			if (ExternalIdentifiersImportService.RecordStatus.ERROR==extIdRecord.getStatus()) {
				result.add(new Pair<String, String>("import.extid.nameerror", extIdRecord.getExternalName()+" / "+extIdRecord.getPBNName()));
			}
			if (ExternalIdentifiersImportService.RecordStatus.NOTFOUND==extIdRecord.getStatus()) {
				result.add(new Pair<String, String>("import.extid.notfound", extIdRecord.getPbnIdentifier()+""));
			}
		}	
		return result;
	}
	
	/**
	 * Collects non-blocking notes the same way: WARNING records map to import.extid.iderror with
	 * the two names, CONFLICT records map to import.extid.idwarning with the external identifier
	 * and its values, and other statuses add nothing.
	 */
	private List<Pair<String,String>> computeImportWarnings(List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
		List<Pair<String,String>> result=new ArrayList<Pair<String,String>>();
		for (ExternalIdentifierRecordWithPBNName extIdRecord : externalIdentifiers) {
			if (ExternalIdentifiersImportService.RecordStatus.WARNING==extIdRecord.getStatus()) {
				result.add(new Pair<String, String>("import.extid.iderror", extIdRecord.getExternalName()+" / "+extIdRecord.getPBNName()));
			}
			if (ExternalIdentifiersImportService.RecordStatus.CONFLICT==extIdRecord.getStatus()) {
				result.add(new Pair<String, String>("import.extid.idwarning", extIdRecord.getExternalIdentifier()+" / "+extIdRecord.getExternalIdentifierValues()));
			}
		}	
		return result;
	}
	
	
}
