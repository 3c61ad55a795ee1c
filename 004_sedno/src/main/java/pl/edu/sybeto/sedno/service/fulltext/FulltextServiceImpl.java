/*
 * Answers full-text questions for the web layer by combining database records, loaded through
 * DataObjectDAO, with the bytes held in RawFileStorage. getAllowedDownloads gathers every file of
 * every fulltext of a work, keeps those that AllowedForDownloadFilter passes for the context user
 * and today's date, and returns their ids. isDownloadAllowed applies the same filter to a single
 * file. fileExists cross-checks the database against storage and reports true only when both hold
 * the file. createFulltextFile writes raw bytes into storage only.
 */
package pl.edu.sybeto.sedno.service.fulltext;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;
import pl.edu.sybeto.sedno.service.filestore.raw.RawFileStorage;
import pl.edu.sybeto.sedno.service.filestore.raw.RawFileWriter;
import pl.edu.sybeto.sedno.services.FulltextService;

/**
 * Offres services connected with dealing full texts: such as checking if download is allowed for a given context user and a given work.
 */
public class FulltextServiceImpl implements FulltextService {

    private static final Logger logger = LoggerFactory.getLogger(FulltextServiceImpl.class);


    /**
     * Injected by Spring; supplies Work and FulltextFile records, with null for a missing id.
     */
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Injected by Spring; holds file contents keyed by a string id.
     */
    @Autowired
    private RawFileStorage rawFileStorage;

    @Override
    public List<Integer> getAllowedDownloads(int workId, ExecutionContext ctx) {
        List<FulltextFile> filesAssociatedWithWork = getFilesAssociatedWithWork(workId);

        // Today's date is taken once per call, so every file in the list is judged against the
        // same day.
        Filter<FulltextFile> allowedForDownload = new AllowedForDownloadFilter(ctx.getSednoUser(), SednoDate.today());
        List<FulltextFile> filesAllowedforDownload = FuncTools.filterList(filesAssociatedWithWork, allowedForDownload);

        List<Integer> identifiers = FuncTools.mapList(filesAllowedforDownload, new MapFunction<FulltextFile, Integer>() {
            @Override
            public Integer apply(FulltextFile value) {
                return value.getIdFulltextFile();
            }
        });

        return identifiers;
    }


    @Override
    public boolean fileExists(int fulltextFileId) {
        FulltextFile fulltextFile = loadFulltextFile(fulltextFileId);
        // Null from the DAO means there is no database record for this id.
        boolean fileExistsInDB = fulltextFile!=null;

        try {
            // Storage is asked under the record's internal id when it exists, else under the
            // numeric id as text. For example, id 42 with no record checks "42", so a stray
            // storage entry is still found and reported.
            boolean fileExistsInRFS = rawFileStorage.fileExists(fileExistsInDB ? fulltextFile.getInternalId() : ""+fulltextFileId);
            // Both true gives true and both false gives false. A mismatch is logged as an
            // inconsistency and counts as not existing.
            if (fileExistsInDB == fileExistsInRFS) {
                return fileExistsInDB;
            } else {
                if (fileExistsInDB) {
                    logger.error("Inconsistency detected: file "+fulltextFileId+" does exist in DB, but does NOT exist in RawFileStorage!");
                } else {
                    logger.error("Inconsistency detected: file "+fulltextFileId+" does NOT exist in DB, but does exist in RawFileStorage!");
                }
                return false;
            }
        } catch (Exception e) {
            // Checked exceptions from the storage layer are rethrown unchecked, so the caller gets
            // no boolean.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isDownloadAllowed(int fulltextFileId, ExecutionContext ctx) {
        // The login text is used for log messages only, with "NULL" standing in for any missing
        // link.
        String user = toStr(ctx);

        logger.debug("About to check if file "+fulltextFileId+" can be downloaded by user "+user);

        Filter<FulltextFile> allowedForDownloadFilter = new AllowedForDownloadFilter(ctx.getSednoUser(), SednoDate.today());

        FulltextFile fulltextFile = loadFulltextFile(fulltextFileId);
        // A missing record answers false without running the filter.
        if (fulltextFile != null) {
            boolean result = allowedForDownloadFilter.check(fulltextFile);
            if (result) {
                logger.info("Allowing user "+user+" to download file");
            } else {
                logger.info("NOT allowing user "+user+" to download file");
            }
            return result;
        } else {
            logger.debug("  Could not find file "+fulltextFileId+" in database, returning false");
            return false;
        }


    }

    /**
     * Writes the content as a new file of the raw file storage under the given id.
     */
    @Override
    public void createFulltextFile(String fulltextFileId, final byte[] content) {
        try {
            // The storage opens the stream in create mode; the callback writes the whole array in
            // one call. Any failure from storage or from the write is rethrown as a
            // RuntimeException.
            rawFileStorage.executeInCreateMode(fulltextFileId, new RawFileWriter() {
                @Override
                public void execute(OutputStream outputStream) throws Exception {
                    outputStream.write(content);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public so other code can load the record directly. Callers in this class treat a null result
     * as a missing record.
     */
    public FulltextFile loadFulltextFile(int fulltextFileId) {
        return dataObjectDAO.getNullAllowed(FulltextFile.class, fulltextFileId);
    }

    /**
     * Flattens work to fulltexts to files and tolerates a missing work, a null fulltext list or a
     * null file list. It always returns a new list, possibly empty.
     */
    private List<FulltextFile> getFilesAssociatedWithWork(int workId) {
        Work work = dataObjectDAO.getNullAllowed(Work.class, workId);
        List<FulltextFile> result = new ArrayList<FulltextFile>();

        if (work!=null) {
            List<Fulltext> fullTexts = work.getFulltexts();
            if (fullTexts != null) {
                for (Fulltext fullText : fullTexts) {
                    List<FulltextFile> files = fullText.getFiles();
                    if (files!=null) {
                        result.addAll(files);
                    }
                }
            }
        }

        return result;
    }


    /**
     * Returns "NULL" at the first missing link: context, user or login.
     */
    private String toStr(ExecutionContext ctx) {
        if (ctx == null)
            return "NULL";
        if (ctx.getSednoUser()==null)
            return "NULL";
        if (ctx.getSednoUser().getLogin()==null)
            return "NULL";

        return ctx.getSednoUser().getLogin();
    }
}
