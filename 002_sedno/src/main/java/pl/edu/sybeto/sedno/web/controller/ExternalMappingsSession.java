/*
 * A typed view over the HTTP session attributes used by the external mappings import. Each getter
 * and setter reads or writes one attribute under a fixed key. The uploader and the controller
 * create a new wrapper on every request, and all of them see the same data because it lives in the
 * HttpSession, not in the wrapper.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import javax.servlet.http.HttpSession;

import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public class ExternalMappingsSession extends AbstractSessionWrapper {

    /**
     * Attribute keys. The uploader uses the same strings as keys in the additional data of its
     * TemporaryFile, so both carry matching names.
     */
    private final static String NUM_ERROR_RECORDS = "numERRORRecords";
    private final static String NUM_CONFLICT_RECORDS = "numCONFLICTRecords";
    private final static String NUM_NOTFOUND_RECORDS = "numNOTFOUNDRecords";
    private final static String NUM_OK_RECORDS = "numOKRecords";
    private final static String NUM_WARNING_RECORDS = "numWARNINGRecords";
    private final static String NUM_ALL_RECORDS = "numALLRecords";
    private final static String OPERATION_RESULT = "importResult";
    private final static String IMPORT_PROBLEMS = "importProblems";
    private final static String IMPORT_WARNINGS = "importWarnings";
    private final static String EXTERNAL_IDENTIFIERS = "externalIdentifiers";
    private static final String EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM = "externalIdentifiersSourceSystem";

    public ExternalMappingsSession(HttpSession session) {
        super(session);
    }

    /**
     * Sets every attribute, including the source system and the operation result, to null. Under
     * the servlet API, setAttribute with null removes the attribute. A result message meant to
     * survive must therefore be set after reset, as the controller does.
     */
    public void reset() {
        setExternalIdentifiers(null);
        setNumALLRecords(null);
        setNumCONFLICTRecords(null);
        setNumERRORRecords(null);
        setNumNOTFOUNDRecords(null);
        setNumOKRecords(null);
        setNumWARNINGRecords(null);
        setSourceSystem(null);
        setImportProblems(null);
        setImportWarnings(null);
        setOperationResult(null);
    }

    /**
     * The counts are written from ints that autobox to Integer in the uploader. They are null
     * after a reset or before any upload.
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

    public List<ExternalIdentifierRecordWithPBNName> getExternalIdentifiers() {
        // Returns the list stored by the uploader, read through the base class with its element
        // type given.
        return getListOf(EXTERNAL_IDENTIFIERS, ExternalIdentifierRecordWithPBNName.class);
    }

    public void setExternalIdentifiers(List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
        session.setAttribute(EXTERNAL_IDENTIFIERS, externalIdentifiers);
    }

    /**
     * Written by the first form and read by the uploader to parse the CSV and by the confirm step
     * to run the import. Reset clears it too, so after a reset a new source system must be chosen
     * before the next upload.
     */
    public void setSourceSystem(String value) {
        session.setAttribute(EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM, value);
    }

    public String getSourceSystem() {
        return getString(EXTERNAL_IDENTIFIERS_SOURCE_SYSTEM);
    }

    public void setOperationResult(String value) {
        session.setAttribute(OPERATION_RESULT, value);
    }

    public String getOperationResult() {
        return getString(OPERATION_RESULT);
    }

    public void setImportProblems(List<Pair<String, String>> importProblems) {
        session.setAttribute(IMPORT_PROBLEMS, importProblems);
    }

    public List<Pair<String, String>> getImportProblems() {
        // A raw List is used because Pair.class cannot express Pair<String, String>. The cast to
        // the generic type is unchecked, so the String type of the pair parts is not verified
        // here.
        List list = getListOf(IMPORT_PROBLEMS, Pair.class);
        return (List<Pair<String, String>>) list;
    }

    public void setImportWarnings(List<Pair<String, String>> importWarnings) {
        session.setAttribute(IMPORT_WARNINGS, importWarnings);
    }

    public List<Pair<String, String>> getImportWarnings() {
        // Same raw-list handling as the problem list, here for the warning pairs written by the
        // uploader.
        List list = getListOf(IMPORT_WARNINGS, Pair.class);
        return (List<Pair<String, String>>) list;
    }
}
