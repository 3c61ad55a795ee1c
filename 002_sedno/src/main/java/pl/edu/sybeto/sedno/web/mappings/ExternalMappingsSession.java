/*
 * Gives typed access to the HTTP session attributes that carry one user's mapping import between
 * requests. These are the chosen source system and mapping type, the parsed records, per-status
 * counts, problem and warning lists, the result message key and the background parse's Future.
 * Setters write straight to the underlying session, and most getters go through helpers of the
 * base wrapper. The class adds no fields beyond key constants, so every wrapper built over the
 * same HttpSession sees the same values.
 */
package pl.edu.sybeto.sedno.web.mappings;

import java.util.List;
import java.util.concurrent.Future;

import javax.servlet.http.HttpSession;

import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;
import pl.edu.sybeto.sedno.web.controller.AbstractSessionWrapper;

public class ExternalMappingsSession extends AbstractSessionWrapper {

	/**
	 * Attribute names under which the values are kept; each one has a setter here, and reset
	 * clears every one of them.
	 */
	private static final String NUM_ERROR_RECORDS="numERRORRecords";;
	private static final String NUM_CONFLICT_RECORDS="numCONFLICTRecords";;
	private static final String NUM_NOTFOUND_RECORDS="numNOTFOUNDRecords";;
	private static final String NUM_OK_RECORDS="numOKRecords";;
	private static final String NUM_WARNING_RECORDS="numWARNINGRecords";;
	private static final String NUM_ALL_RECORDS="numALLRecords";;
	private static final String OPERATION_RESULT="importResult";;
	private static final String IMPORT_PROBLEMS="importProblems";;
	private static final String IMPORT_WARNINGS="importWarnings";;
	private static final String EXTERNAL_IDENTIFIERS="externalIdentifiers";;
	private static final String EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM="externalIdentifiersSourceSystem";;
	private static final String EXTERNAL_IDENTIFIERS_TYPE="externalIdentifiersType";;
	private static final String CSV_PROCESSING_FUTURE="csvProcessingFuture";;
	
	public ExternalMappingsSession(HttpSession session) {
		super(session);
	}
	

	
	/**
	 * Resets session attributes
	 */
	public void reset() {
		// Under the Servlet API, setting an attribute to null removes it, so afterwards every
		// import attribute is absent and isCsvProcessingFinished reports true.
		setExternalIdentifiers(null);
		setNumALLRecords(null);
		setNumCONFLICTRecords(null);
		setNumERRORRecords(null);
		setNumNOTFOUNDRecords(null);
		setNumOKRecords(null);
		setNumWARNINGRecords(null);
		setSourceSystem(null);
		setType(null);
		setImportProblems(null);
		setImportWarnings(null);
		setOperationResult(null);
		setCsvProcessingFuture(null);
	}
	

	/**
	 * Total records of the last parse, set by the upload task; absent before any parse and after
	 * reset.
	 */
	public Integer getNumALLRecords() {
		return getInteger(NUM_ALL_RECORDS);
	}




	public void setNumALLRecords(Integer numALLRecords) {
		session.setAttribute(NUM_ALL_RECORDS, numALLRecords);
	}




	public Integer getNumCONFLICTRecords() {
		return getInteger(NUM_CONFLICT_RECORDS);
	}




	public void setNumCONFLICTRecords(Integer numCONFLICTRecords) {
		session.setAttribute(NUM_CONFLICT_RECORDS, numCONFLICTRecords);
	}




	public Integer getNumERRORRecords() {
		return getInteger(NUM_ERROR_RECORDS);
	}




	public void setNumERRORRecords(Integer numERRORRecords) {
		session.setAttribute(NUM_ERROR_RECORDS, numERRORRecords);
	}




	public Integer getNumNOTFOUNDRecords() {
		return getInteger(NUM_NOTFOUND_RECORDS);
	}




	public void setNumNOTFOUNDRecords(Integer numNOTFOUNDRecords) {
		session.setAttribute(NUM_NOTFOUND_RECORDS, numNOTFOUNDRecords);
	}




	public Integer getNumOKRecords() {
		return getInteger(NUM_OK_RECORDS);
	}




	public void setNumOKRecords(Integer numOKRecords) {
		session.setAttribute(NUM_OK_RECORDS, numOKRecords);
	}




	public Integer getNumWARNINGRecords() {
		return getInteger(NUM_WARNING_RECORDS);
	}




	public void setNumWARNINGRecords(Integer numWARNINGRecords) {
		session.setAttribute(NUM_WARNING_RECORDS, numWARNINGRecords);
	}




	@SuppressWarnings("unchecked")
	public List<ExternalIdentifierRecordWithPBNName> getExternalIdentifiers() {
		return getListOf(EXTERNAL_IDENTIFIERS, ExternalIdentifierRecordWithPBNName.class);
	}




	public void setExternalIdentifiers(
			List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
		session.setAttribute(EXTERNAL_IDENTIFIERS, externalIdentifiers);
	}


	public void setSourceSystem(String value) {
		session.setAttribute(EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM, value);
	}
	
	public String getSourceSystem(){
		return getString(EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM);
	}




	public void setType(ExternalIdentifiersImportService.MappingType type) {
		session.setAttribute(EXTERNAL_IDENTIFIERS_TYPE, type);
	}




	public ExternalIdentifiersImportService.MappingType getType() {
		// A direct cast, so when the attribute is absent the result is null.
		return (ExternalIdentifiersImportService.MappingType) session.getAttribute(EXTERNAL_IDENTIFIERS_TYPE);
	}

	
	public void setOperationResult(String value) {
		session.setAttribute(OPERATION_RESULT, value);
	}


	public String getOperationResult() {
		return getString(OPERATION_RESULT);
	}


	public void setImportProblems(List<Pair<String,String>> importProblems) {
		session.setAttribute(IMPORT_PROBLEMS, importProblems);
	}


	@SuppressWarnings("unchecked")
	public List<Pair<String,String>> getImportProblems() {
		// The double cast turns the raw List<Pair> from getListOf into the parameterised type, and
		// the element types inside each pair are not checked at runtime.
		return (List<Pair<String,String>>) (List<?>) getListOf(IMPORT_PROBLEMS, Pair.class);
	}
	
	/**
	 * The uploader stores this right after submitting the parse, and reset replaces it with null.
	 */
	public void setCsvProcessingFuture(Future f) {
		session.setAttribute(CSV_PROCESSING_FUTURE, f);
	}
	
	public boolean isCsvProcessingFinished() {
		Future f=(Future) session.getAttribute(CSV_PROCESSING_FUTURE);
		// A missing Future counts as finished, and isDone is also true once the task has failed or
		// been cancelled, so "finished" does not mean results are present.
		return ((f==null) || f.isDone());
	}


	public void setImportWarnings(List<Pair<String,String>> importWarnings) {
		session.setAttribute(IMPORT_WARNINGS, importWarnings);
	}




	@SuppressWarnings("unchecked")
	public List<Pair<String,String>> getImportWarnings() {
		// Warnings come from WARNING and CONFLICT records and never block the confirm step.
		return (List<Pair<String,String>>) (List<?>) getListOf(IMPORT_WARNINGS, Pair.class);
	}

	
	
}
