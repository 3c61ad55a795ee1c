/*
 * Prepares web-uploaded archives for an import run. Each selected upload is unzipped into a
 * run-specific directory, the files and the run are linked to each other, and every file under
 * that directory is returned recursively. resolve maps an ImportFile name to the archive in the
 * upload directory. setUploadedFilesDirectoryPath must be called before getAll or resolve.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.importer.api.ImportFileResolver;
import pl.edu.sybeto.sedno.importer.api.InboundFilesProvider;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

/**
 * Files provider class associated with webUpload importProcess scenario.
 * Manages the following directory structure:
 * 
 * <pre>
 * uploadedFilesDirectory
 * |
 * +---my_import_batch.ZIP
 * |
 * +---my_import_batch_with_errors.ZIP
 * |
 * \---- webupload_importruns
 *           |
 *           \---importrun_9
 *           |
 *           \---importrun_11
 * </pre>
 * 
 * 
 */
public class WebUploadFilesProvider implements InboundFilesProvider, ImportFileResolver {

    private Logger logger = LoggerFactory.getLogger(WebUploadFilesProvider.class);

    private static final String IMPORT_RUN_DIRECTORY_NAME_PREFIX = "importrun_";

    private static final String IMPORT_RUNS_PARENT_DIRECTORY_NAME = "webupload_importruns";

    private File uploadedFilesDirectory;

    private File getImportsParentDirectory() {
        return new File(uploadedFilesDirectory, IMPORT_RUNS_PARENT_DIRECTORY_NAME);
    }

    @Override
    public List<File> getAll(ImportExecutionContext ctx) {
        ImportRun run = ctx.getCurrentImportRun();

        // For run id 9 this is uploadedFilesDirectory/webupload_importruns/importrun_9.
        File importDirectory = resolveImportDirectory(run);

        logger.debug("setting importDirectory to: " + importDirectory.getAbsolutePath());

        for (ImportFile iFile : ctx.getSelectedFilesToImport()) {
            logger.debug(".. preparing file: " + iFile.getName());
            // Unzipping must finish before the listing below, which only sees what is already on
            // disk.
            ZipUtil.unzip(resolve(iFile), importDirectory);
        }

        // Both sides of the run-file link are set: the run gets the list, and each file gets the
        // run.
        run.setFiles(ctx.getSelectedFilesToImport());

        for (ImportFile iFile : ctx.getSelectedFilesToImport()) {
            iFile.setImportRun(ctx.getCurrentImportRun());
        }

        // A null extension array means all files and true walks subdirectories, so nested archive
        // folders end up in one flat list.
        return new ArrayList<File>(FileUtils.listFiles(importDirectory, null, true));
    }

    @Override
    public File resolve(ImportFile iFile) {
        return new File(uploadedFilesDirectory, iFile.getName());
    }

    private File resolveImportDirectory(ImportRun importRun) {
        return new File(getImportsParentDirectory(), IMPORT_RUN_DIRECTORY_NAME_PREFIX + importRun.getId());
    }

    public void setUploadedFilesDirectoryPath(String uploadedFilesDirectoryPath) {
        this.uploadedFilesDirectory = new File(uploadedFilesDirectoryPath);
    }
}
