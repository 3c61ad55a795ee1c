/*
 * Packs files into zip archives in two ways: getCurrentZipArchiveOutputStream hands out a rolling
 * archive that changes every XML_IN_ZIPFILE indexes, and ZipAll packs a list of files into one
 * archive and deletes them. The rolling archive stream is held in a static field, so every
 * ZipUtils instance shares it.
 */
package pl.edu.sybeto.sedno.mein;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtils {

    private static Logger logger = LoggerFactory.getLogger(ZipUtils.class);
    private int XML_IN_ZIPFILE = 100;
    private String fileNamePattern;
    /**
     * Shared by all instances, so an index that starts a new archive closes whatever stream any
     * instance opened last.
     */
    private static ZipArchiveOutputStream currentZip;

    public ZipUtils(int xmlInZipFile, String fileNamePattern) {
        this.XML_IN_ZIPFILE = xmlInZipFile;
        this.fileNamePattern = fileNamePattern;
    }

    public ZipArchiveOutputStream getCurrentZipArchiveOutputStream(int i) throws IOException {
        // Callers pass a counter that starts at 0 and rises by 1; with 100, index 0 opens _0.zip,
        // 1 to 99 reuse it, and 100 closes it and opens _1.zip. The first call must start a new
        // archive or currentZip may be null, and a size of 0 throws ArithmeticException.
        boolean newFile = (i % XML_IN_ZIPFILE == 0);
        int fileIndex = i / XML_IN_ZIPFILE;
        logger.debug("getCurrentZipArchiveOutputStream new: {}, index {}", newFile, fileIndex);
        // Every "xml" in the pattern becomes "zip", and the archive number fills the %1$d slot.
        String fileName = String.format(fileNamePattern.replace("xml", "zip"), fileIndex);
        if (newFile) {
            if (currentZip != null) {
                currentZip.close();
            }
            logger.info("New ZIP file: {}", fileName);
            currentZip = new ZipArchiveOutputStream(new File(fileName));
        }
        return currentZip;
    }

    /**
     * Packs all files which are in the list into one zip file
     * and removes each input file from hard drive.
     *
     * @param files files to zip together
     * @param fileName name of the zip file
     * @throws IOException
     */
    public static void ZipAll(List<String> files, String fileName) throws IOException {
        ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new File(fileName));
        ZipArchiveEntry entry = null;
        for (String file : files) {
            // Entries keep only the file name after the last slash.
            entry = new ZipArchiveEntry(file.substring(file.lastIndexOf("/") + 1));
            zip.putArchiveEntry(entry);
            try (FileInputStream in = new FileInputStream(file)) {
                IOUtils.copy(in, zip);
            }
            zip.closeArchiveEntry();
            // Removig input file
            new File(file).delete();
        }
        zip.close();
    }
}
