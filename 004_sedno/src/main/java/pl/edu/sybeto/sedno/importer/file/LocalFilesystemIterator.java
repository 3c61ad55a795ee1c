/*
 * Lists the regular files sitting directly in the context's local work directory, without
 * descending into subdirectories. getAll checks the configured path and logs, while scanDir does
 * the listing.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.importer.api.InboundFilesProvider;

/**
 * Provides all files found in importProcess directory.
 * 
 * 
 */
public class LocalFilesystemIterator implements InboundFilesProvider {

    private Logger logger = LoggerFactory.getLogger(LocalFilesystemIterator.class);

    /**
     * returns all files at top-level in the dir.
     * 
     * @throws IllegalArgumentException
     */
    @Override
    public List<File> getAll(ImportExecutionContext ctx) {
        // This StringUtils is the CXF one; a null or empty path fails with
        // IllegalArgumentException before any file access.
        if (StringUtils.isEmpty(ctx.getLocalWorkDir())) {
            throw new IllegalArgumentException("ctx.getLocalWorkDir() == null");
        }
        File dir = new File(ctx.getLocalWorkDir());
        logger.info("Start serving files from " + dir.getAbsolutePath() + " ...");
        List<File> list = scanDir(dir);
        logger.info("{} file(s) listed to importProcess", list.size());
        return list;
    }

    private List<File> scanDir(File dir) {
        List<File> list = new ArrayList<File>();
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // work directory is reported instead of yielding an empty list.
        if (files == null) {
            throw new IllegalArgumentException("Cannot list files in " + dir.getAbsolutePath());
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                list.add(f);
            }
        }
        return list;
    }

}
