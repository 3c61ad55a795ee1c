package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public interface ExternalIdentifiersImportService {

    List<ExternalIdentifierRecordWithPBNName> loadCSVData(byte[] content, String fileName);

    void runImport(List<ExternalIdentifierRecordWithPBNName> importedRecords, String fileName);

    /**
     * Per-record outcome, carried by ExternalIdentifierRecordWithPBNName.getStatus().
     */
    /** Reads the CSV mapping of external identifiers of the given kind of PBN objects. */
    List<ExternalIdentifierRecordWithPBNName> loadCSVData(byte[] content, String sourceSystem, MappingType type);

    /** Stores the mapping of external identifiers of the given kind of PBN objects. */
    void runImport(List<ExternalIdentifierRecordWithPBNName> importedRecords, String sourceSystem, MappingType type);

    public enum RecordStatus {OK, WARNING, ERROR, NOTFOUND, CONFLICT}

    /** The kind of PBN objects a mapping file maps external identifiers to. */
    public enum MappingType {WORK, PERSON, INSTITUTION, JOURNAL}

}
