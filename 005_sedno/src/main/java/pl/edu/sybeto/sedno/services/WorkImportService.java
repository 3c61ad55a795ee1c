/*
 * Handles per-user work imports: uploading file bytes, listing files as imported or not, and
 * starting an import run over chosen file ids with a locale and source system. It also lists
 * running runs and finished-run stats and produces reports as lists of string arrays.
 */
package pl.edu.sybeto.sedno.services;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.dto.ImportRunStats;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

public interface WorkImportService {

    int uploadFile(int userId, String fileName, byte[] fileContent);

    List<ImportFile> getUnimportedFileList(int userId);

    List<ImportFile> getImportedFileList(int userId);

    List<ImportRun> getRunningImportRuns(int userId);

    List<ImportRunStats> getFinishedImportRunStats(int userId);

    /**
     * The file ids are varargs, so a caller may pass one id, several, or none.
     */
    void runWorkImportProcess(int userId, Locale lcoale, SourceSystem inputSourceSystem, Integer... fileIds);

    int getLastFinishedImportRunId(int userId);

    /**
     * Limits source systems to the given file ids; getAllAvailableSourceSystems below takes no
     * filter.
     */
    Collection<SourceSystem> getAvailableSourceSystems(Collection<Integer> fileIds);

    Collection<SourceSystem> getAllAvailableSourceSystems();

    List<String[]> generateImportReport(Integer importRunId, boolean detailed);

    void removeNotImportedFiles();

    void deleteFile(int userId, Integer fileId);

    List<ImportRun> getImportsWithSourceSystem();
}
