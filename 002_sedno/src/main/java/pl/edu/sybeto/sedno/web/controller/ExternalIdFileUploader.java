/*
 * Handles an uploaded CSV of external identifier mappings. It parses the bytes through the import
 * service, using the source system already stored in the session, and sorts the records. It then
 * counts the records of each status and builds the problem and warning message lists. Everything
 * goes into the HTTP session through ExternalMappingsSession, so later requests to
 * ExternalMappingsImportController can show, re-sort and confirm the import. The same data goes
 * back to the caller inside the returned TemporaryFile.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService;
import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService.RecordStatus;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public class ExternalIdFileUploader implements FileUploader {

    private final static Logger logger = LoggerFactory.getLogger(ExternalIdFileUploader.class);

    private final ExternalIdentifiersImportService externalIdentifiersImportService;

    /**
     * Gives the first display order of an upload. It is the same comparator class the controller
     * offers under the sort key "status".
     */
    private final Comparator<? super ExternalIdentifierRecordWithPBNName> defaultComparator;

    /**
     * One filter per status, built once in the constructor and reused by every upload. Each holds
     * only its status, so sharing them across requests keeps no per-request data.
     */
    private final FilterByRecordStatus filterCONFLICTRecords;
    private final FilterByRecordStatus filterERRORRecords;
    private final FilterByRecordStatus filterNOTFOUNDRecords;
    private final FilterByRecordStatus filterOKRecords;
    private final FilterByRecordStatus filterWARNINGRecords;

    public ExternalIdFileUploader(ExternalIdentifiersImportService externalIdentifiersImportService) {
        this.externalIdentifiersImportService = externalIdentifiersImportService;

        this.defaultComparator = new ComparatorByStatus();
        this.filterCONFLICTRecords = new FilterByRecordStatus(RecordStatus.CONFLICT);
        this.filterERRORRecords = new FilterByRecordStatus(RecordStatus.ERROR);
        this.filterNOTFOUNDRecords = new FilterByRecordStatus(RecordStatus.NOTFOUND);
        this.filterOKRecords = new FilterByRecordStatus(RecordStatus.OK);
        this.filterWARNINGRecords = new FilterByRecordStatus(RecordStatus.WARNING);
    }

    @Override
    public TemporaryFile uploadFile(int userId, MultipartFile file, HttpServletRequest request) throws IOException {
        logger.info("ExternalIdFileUploader starting...");
        ExternalMappingsSession session = new ExternalMappingsSession(request.getSession());
        String originalFilename = file.getOriginalFilename();

        // The check ignores case and looks only at the name's ending, so "Data.CSV" passes and
        // "data.csv.txt" fails. The exception is thrown before any bytes are read, so nothing
        // reaches the session.
        if (!originalFilename.toLowerCase().endsWith(".csv")) {
            throw new SednoBusinessException("acceptFileTypes");
        }

        // The id is a fixed prefix plus a random UUID, so each upload gets a new id even when the
        // content is identical.
        final String fulltextFileId = "EXTERNALIDS_" + java.util.UUID.randomUUID().toString();
        byte[] bytes = file.getBytes();
        // The MD5 and the size stay null only when getBytes returned null. Both are computed from
        // the same array that is then parsed.
        String fileMD5 = bytes != null ? Md5Generator.doMd5(bytes) : null;
        Long fileSize = bytes != null ? (long) bytes.length : null;
        logger.info("File size: " + fileSize + " bytes, MD5: " + fileMD5);

        List<ExternalIdentifierRecordWithPBNName> externalIdentifiers = externalIdentifiersImportService.loadCSVData(bytes, session.getSourceSystem());
        logger.info("External identifiers loaded: " + (externalIdentifiers == null ? "NULL" : externalIdentifiers.size()));
        // Sorts in place. This same list object is later stored in the session and in
        // additionalData, so any later in-place sort changes the order seen through both.
        Collections.sort(externalIdentifiers, defaultComparator);

        // Each count is a separate pass over the list. The filters compare a record's status with
        // ==, so a record adds to at most one of these five counts.
        int numConflictRecords = FuncTools.countMatchingList(externalIdentifiers, filterCONFLICTRecords);
        int numErrorRecords = FuncTools.countMatchingList(externalIdentifiers, filterERRORRecords);
        int numNotFoundRecords = FuncTools.countMatchingList(externalIdentifiers, filterNOTFOUNDRecords);
        int numOKRecords = FuncTools.countMatchingList(externalIdentifiers, filterOKRecords);
        int numWarningRecords = FuncTools.countMatchingList(externalIdentifiers, filterWARNINGRecords);

        // Problems come from ERROR, CONFLICT and NOTFOUND records, and warnings from WARNING
        // records. OK records add to neither list. The confirm step imports only when the problem
        // list is empty, so warnings alone never block an import.
        List<Pair<String, String>> importProblems = computeImportProblems(externalIdentifiers);
        List<Pair<String, String>> importWarnings = computeImportWarnings(externalIdentifiers);

        session.setNumCONFLICTRecords(numConflictRecords);
        session.setNumERRORRecords(numErrorRecords);
        session.setNumNOTFOUNDRecords(numNotFoundRecords);
        session.setNumOKRecords(numOKRecords);
        session.setNumWARNINGRecords(numWarningRecords);
        session.setNumALLRecords(externalIdentifiers.size());
        session.setExternalIdentifiers(externalIdentifiers);

        session.setImportProblems(importProblems);
        session.setImportWarnings(importWarnings);

        // These keys are the same strings ExternalMappingsSession uses for its attributes, so the
        // returned data and the session share names.
        Map<String, Object> additionalData = new HashMap<>();
        additionalData.put("externalIdentifiers", externalIdentifiers);
        additionalData.put("numCONFLICTRecords", numConflictRecords);
        additionalData.put("numERRORRecords", numErrorRecords);
        additionalData.put("numNOTFOUNDRecords", numNotFoundRecords);
        additionalData.put("numOKRecords", numOKRecords);
        additionalData.put("numWARNINGRecords", numWarningRecords);
        additionalData.put("numALLRecords", externalIdentifiers.size());
        additionalData.put("importProblems", importProblems);
        additionalData.put("importWarnings", importWarnings);

        return new TemporaryFile(originalFilename, fulltextFileId, fileSize, fileMD5, request.getRemoteAddr(), additionalData);
    }

    /**
     * Inner class whose check method compares the record's status with the configured one by
     * identity.
     */
    private class FilterByRecordStatus implements Filter<ExternalIdentifierRecordWithPBNName> {
        private final RecordStatus status;

        public FilterByRecordStatus(RecordStatus status) {
            this.status = status;
        }

        @Override
        public boolean check(ExternalIdentifierRecordWithPBNName value) {
            return value.getStatus() == status;
        }
    }

    /**
     * Adds one pair per matching record: a message key and a detail string. A CONFLICT record with
     * identifier X yields ("import.extid.iderror", "X / " followed by the string form of its
     * identifier values). The list keeps the order of the sorted input.
     */
    private List<Pair<String, String>> computeImportProblems(List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
        List<Pair<String, String>> result = new ArrayList<>();
        for (ExternalIdentifierRecordWithPBNName extIdRecord : externalIdentifiers) {
            if (RecordStatus.ERROR == extIdRecord.getStatus()) {
                result.add(new Pair<>("import.extid.nameerror", extIdRecord.getExternalNameSurname() + " / " + extIdRecord.getFullName()));
            }

            if (RecordStatus.CONFLICT == extIdRecord.getStatus()) {
                result.add(new Pair<>("import.extid.iderror", extIdRecord.getExternalIdentifier() + " / " + extIdRecord.getExternalIdentifierValues()));
            }

            if (RecordStatus.NOTFOUND == extIdRecord.getStatus()) {
                // Concatenating with "" turns the PBN identifier into text, so a null identifier
                // appears as "null".
                result.add(new Pair<>("import.extid.notfound", extIdRecord.getPbnIdentifier() + ""));
            }
        }

        return result;
    }

    /**
     * Collects a ("import.extid.warning", name detail) pair for each WARNING record, in list
     * order. The detail has the same "external name / full name" form used for ERROR problems.
     */
    private List<Pair<String, String>> computeImportWarnings(List<ExternalIdentifierRecordWithPBNName> externalIdentifiers) {
        List<Pair<String, String>> result = new ArrayList<>();
        for (ExternalIdentifierRecordWithPBNName extIdRecord : externalIdentifiers) {
            if (RecordStatus.WARNING == extIdRecord.getStatus()) {
                result.add(new Pair<>("import.extid.warning", extIdRecord.getExternalNameSurname() + " / " + extIdRecord.getFullName()));
            }
        }

        return result;
    }
}
