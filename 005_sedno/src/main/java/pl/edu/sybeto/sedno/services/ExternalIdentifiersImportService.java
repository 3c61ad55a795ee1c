package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public interface ExternalIdentifiersImportService {

    List<ExternalIdentifierRecordWithPBNName> loadCSVData(byte[] content, String fileName);

    void runImport(List<ExternalIdentifierRecordWithPBNName> importedRecords, String fileName);

    /**
     * Per-record outcome, carried by ExternalIdentifierRecordWithPBNName.getStatus().
     */
    public enum RecordStatus {OK, WARNING, ERROR, NOTFOUND, CONFLICT}

}
