/*
 * Copies an input directory of XML and ZIP files into an output directory and extracts the ZIP
 * archives on the way. unzip(String, String) first makes sure the output exists, then scanFile
 * walks the input tree and collects non-hidden directories in a list and .zip or .xml files in a
 * set. Each collected directory is recreated under the output path first. Only then does check
 * send each file either to unzipAndMove, which streams every archive entry through unzipEntry, or
 * to move, which copies it. Files and extracted entries go under the output root, not under the
 * mirrored subdirectory, and IO failures in these steps are rethrown as SednoSystemException.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.InboundPreparer;

public class InboundPreparerImpl implements InboundPreparer {

    private Logger logger = LoggerFactory.getLogger(InboundPreparerImpl.class);

    @Override
    public void setInputPath(String mInputPath) {
    }

    @Override
    public void setOutputPath(String mOutputPath) {
    }

    @Override
    public void unzip() {
    }

    /**
     * The first call adds the starting directory itself, so the input root heads scannedDirs when
     * it is a visible directory. Hidden files and hidden directories are skipped, along with
     * everything under them.
     */
    private void scanFile(File file, Set<File> scannedZipsAndXmls, List<File> scannedDirs) {
        if (file.isHidden()) {
            return;
        }
        if (file.isDirectory()) {
            scannedDirs.add(file);
            for (String subFile : file.list()) {
                scanFile(new File(file.getAbsolutePath() + '/' + subFile), scannedZipsAndXmls, scannedDirs);
            }
        } else {
            int l = file.getPath().length();
            logger.debug("checking file={} with name length={}", file, l);
            // Only the last four characters of the path are compared, so a.zip and a.xml are
            // collected while a.ZIP and a.txt are not.
            String tmp = file.getPath().substring(l - 4);
            logger.debug("snippet compared to .zip = {}", tmp);
            if (l >= 4) {
                if (tmp.equals(".zip") || tmp.equals(".xml")) {
                    scannedZipsAndXmls.add(file);
                }
            }
        }
    }

    @Deprecated
    private void unzipInFile(File file) throws IOException {
    }
    
    /*
     * if the file is zip please unzip it
     * otherwise just copy the file to output
     * path if outputPath != inputPath
     * file *.xml can be copied by copy
     * file *.zip should be unzipped
     * 
     * 
     */
    private void check(File file, File in, File out) throws IOException {
        int l = file.getPath().length();
        logger.debug("checking file={} with name length={}", file, l);
        logger.debug("snippet compared to .zip = {}", file.getPath().substring(l - 4));
        // Paths shorter than five characters or not ending in .zip are copied; for example
        // data/x.xml is copied and data/x.zip is extracted.
        if (l < 5 || !file.getPath().substring(l - 4).equals(".zip")) {
            move(file, in, out);
        } else {
            unzipAndMove(file, out);
        }
    }

    private void move(File file, File in, File out) throws IOException {
        // When input and output are the same directory the file is already in place, so nothing is
        // copied.
        if (!out.equals(in)) {
            FileUtils.copyFileToDirectory(file, out);
        }
    }

    private void unzipAndMove(File file, File out) throws FileNotFoundException, IOException {
        logger.debug("unzipping file = {}", file.getAbsolutePath());

        FileInputStream input = new FileInputStream(file.getAbsolutePath());
        org.apache.commons.compress.archivers.zip.ZipArchiveInputStream zipInput = new org.apache.commons.compress.archivers.zip.ZipArchiveInputStream(input);
        try {
            // Entries are read in archive order until getNextZipEntry returns null, and both
            // streams are closed even if an entry fails.
            ZipArchiveEntry entry = zipInput.getNextZipEntry();
            while (entry != null) {
                unzipEntry(entry, zipInput, out);
                entry = zipInput.getNextZipEntry();
            }
        } finally {
            zipInput.close();
            input.close();
        }
    }

    private void unzipEntry(org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry,
                    org.apache.commons.compress.archivers.zip.ZipArchiveInputStream in, File out) throws IOException {
        logger.debug("unzipping entry to {}/{}", out.getAbsolutePath(), entry.getName());
        // skip entries that would end up outside the output directory
        String target = new File(out.getAbsolutePath() + '/' + entry.getName()).getCanonicalPath();
        if (!target.startsWith(out.getCanonicalPath() + File.separator)) {
            logger.warn("skipping entry {} outside of {}", entry.getName(), out.getAbsolutePath());
            return;
        }
        if (entry.isDirectory()) {
            logger.debug("entry is a dir");
            FileUtils.forceMkdir(new File(out.getAbsolutePath() + '/' + entry.getName()));
        } else {
            logger.debug("entry is a file");
            // Parent folders are created before the file is written: for a/b/c.xml the split gives
            // a, b and c.xml, so out/a/b/ is made first.
            String[] tmp = entry.getName().split("/");
            if (tmp.length > 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tmp.length - 1; i++) {
                    sb.append(tmp[i]);
                    sb.append('/');
                }
                FileUtils.forceMkdir(new File(out.getAbsolutePath() + '/' + sb.toString()));
            }
            OutputStream os = new FileOutputStream(out.getAbsolutePath() + '/' + entry.getName());
            try {
                // The zip stream yields only the bytes of the current entry, so this copies
                // exactly one file. The finally block closes the output file but leaves the
                // archive stream open for the next entry.
                IOUtils.copy(in, os);
            } finally {
                os.close();
            }
        }
    }

    @Override
    public String getInputPath() {
        return null;
    }

    @Override
    public String getOutputPath() {
        return null;
    }

    /*
     * if the file is zip please unzip it
     * otherwise just copy the file to output
     * path if outputPath != inputPath
     * file *.xml can be copied by copy
     * file *.zip should be unzipped
     */
    public void unzip(String inputPath, String outputPath) {
        File in = new File(inputPath);
        File out = new File(outputPath);

        Set<File> scannedZipsAndXmls = new HashSet<File>();
        List<File> scannedDirs = new ArrayList<File>();
        logger.debug("unzip calling...");
        logger.debug("inputPath = {}", in.getAbsolutePath());
        logger.debug("outputPath = {}", out.getAbsolutePath());
        // If the output directory cannot be created here, the failure is only logged at debug
        // level and processing continues.
        if (!out.exists()) {
            try {
                logger.debug("out={} does not exist, so create it", out.getAbsolutePath());
                FileUtils.forceMkdir(out);
            } catch (java.io.IOException ex) {
                logger.debug("thrown ioexc = {}", ex);

            }
        }
        if (!in.exists()) {
            throw new SednoSystemException("ZIP files directory (input directory) does not exist!");
        }
        scanFile(in, scannedZipsAndXmls, scannedDirs);

        logger.debug("scanned dirs = {}", scannedDirs.size());
        try {
            for (File file : scannedDirs) {
                logger.debug("scanned dir = {} is being created", file);
                // The directory's path relative to the input root is appended to out. With in set
                // to /d/in, /d/in/a/b becomes out + '/' + '/a/b', and the root itself maps to out
                // with a trailing slash.
                FileUtils.forceMkdir(new File(out.getAbsolutePath() + '/' + file.getAbsolutePath().substring(in.getAbsolutePath().length())));
            }
        } catch (IOException ioex) {
            throw new SednoSystemException(ioex);
        }
        for (File file : scannedZipsAndXmls) {
            try {
                check(file, in, out);
            } catch (IOException ex) {
                throw new SednoSystemException("Exception: " + ex.getMessage());
            }
        }
    }
}
