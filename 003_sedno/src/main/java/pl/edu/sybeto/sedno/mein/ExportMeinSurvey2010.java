/*
 * Exports publication and book records for the 2005-2009 subset into survey XML files, with
 * WORKS_IN_FILE records per file. main builds a Spring context, takes the DAO from it, loads all
 * institutions into the shared BWmetaConverter, then runs generatePublication and generateBooks in
 * that order and logs the converter's affiliation statistics after each. Both methods render their
 * batches with the converter, write each batch to disk, copy it into a rolling chunk archive from
 * ZipUtils and add its path to one shared list. When ZIP_ALL_AT_FINISH is true, the listed XML
 * files are packed into ZIP_FILE_NAME and deleted, while the chunk archives stay.
 */
package pl.edu.sybeto.sedno.mein;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.mein.dao.PublicationDAO;
import pl.edu.sybeto.sedno.mein.model.Book;
import pl.edu.sybeto.sedno.mein.model.ParseDataStats;
import pl.edu.sybeto.sedno.mein.model.Publication;

/**
 * This class goal is to generate xml files in to format defined by MEIN survey.
 * <p/>
 * Each xml file contains exactly {@link ExportMeinSurvey2010#WORKS_IN_FILE}
 * publications (except the latest xml which contains what's left)
 * <p/>
 * If we set {@link ExportMeinSurvey2010#ZIP_ALL_AT_FINISH} to true it'll be
 * packet into a single zip file each xml will be put. There are three
 * parameters which defins output files
 * <li>
 * {@link ExportMeinSurvey2010#ZIP_FILE_NAME} name of the final export file<br/>
 * {@link ExportMeinSurvey2010#XML_FILE_PATERN}name exentisions of xml files
 * which will be merged in to one file<br/>
 *
 */
public class ExportMeinSurvey2010 {
    /**
     * In this stem will be placed all xmls and a zipfile
     */
    private static String XML_FILE_PATERN = "/tmp/ANKIETY/RUN3/ankietaPublikacje2010_%1$d.xml";
    /**
     * Book batches go to the RUN2 directory, publication batches to RUN3 and the final archive to
     * RUN; FileOutputStream does not create missing directories, so each one must exist or the
     * matching export logs an error.
     */
    private static String XML_FILE_PATERN_BOOK = "/tmp/ANKIETY/RUN2/ankietaMonografie2010_%1$d.xml";
    /**
     * When true, every listed XML file is packed into ZIP_FILE_NAME after both exports and then
     * deleted; when false the XML files stay on disk.
     */
    private static boolean ZIP_ALL_AT_FINISH = true;
    private static String ZIP_FILE_NAME = "/tmp/ANKIETY/RUN/ankieta2010.zip";
    /**
     * Passed unchanged as the argument of getAllPublications; MAX_BOOK_RESULT is passed to
     * getAllBooks the same way.
     */
    public static final int MAX_PUBLICATION_RESULT = 100000;
    public static final int MAX_BOOK_RESULT = 100000;
    /**
     * Records per XML file: 230 records give sublists [0,100), [100,200) and [200,230), so files
     * _0, _1 and _2 holding 100, 100 and 30 records.
     */
    private static int WORKS_IN_FILE = 100;
    /**
     * XML files per chunk archive: batches 0 to 99 go into _0.zip, and batch 100 makes ZipUtils
     * close it and open _1.zip.
     */
    private static int XML_IN_ZIPFILE = 100;
    private static Logger logger = LoggerFactory.getLogger(ExportMeinSurvey2010.class);
    /**
     * Opened in main and closed at its end; both the DAO bean and, through the DAO, the
     * institution data come from it.
     */
    private static ApplicationContext context;
    /**
     * Assigned from the context only when still null; the generate methods use it without a check,
     * and the resulting exception is caught and logged there.
     */
    private static PublicationDAO meinPublicationDAO;
    /**
     * One instance serves both exports, so the subset id and institutions set in main apply to
     * every batch.
     */
    private static BWmetaConverter meinConverter = new BWmetaConverter();

    private static ByteArrayOutputStream generateXMLFile(List<Publication> publications) {
        return meinConverter.format(publications);
    }

    private static ByteArrayOutputStream generateXMLBookFile(List<Book> publications) {
        return meinConverter.formatBooks(publications);
    }

    /**
     * Generate and fills metadata for the list of publications.
     *
     * @param args
     *            not used
     */
    public static void main(String[] args) {
        logger.info("Starting....");
        context = new ClassPathXmlApplicationContext("spring/applicationContext-database.xml");
        if (meinPublicationDAO == null) {
            meinPublicationDAO = (PublicationDAO) context.getBean("meinPublicationDAO");
        }
        meinConverter.setSubsetId("2005-2009");
        //load data instituions
        meinConverter.setInstitutions(meinPublicationDAO.getAllInstitutions());
        // Receives every XML path from both exports in write order; ZipAll reads it at the end.
        List<String> files = new ArrayList<String>();
        ExportMeinSurvey2010 local = new ExportMeinSurvey2010();
        local.generatePublication(files);
        // Called after each export on the same converter instance; nothing in this code resets it
        // between the two calls.
        meinConverter.logAffiliationResultsStats();
        local.generateBooks(files);
        meinConverter.logAffiliationResultsStats();
        try {
            if (ZIP_ALL_AT_FINISH) {
                // Packs the listed XML files into one archive, deleting each after it is added;
                // the chunk archives are not listed and remain.
                ZipUtils.ZipAll(files, ZIP_FILE_NAME);
            }
        } catch (IOException ex) {
            logger.error("Problem with generateZIP file", ex);
        }
        ((ClassPathXmlApplicationContext) context).close();
    }

    public void generatePublication(List<String> files) {
        logger.info("Getting publications");
        ParseDataStats stats = new ParseDataStats();
        try {
            // The stats holder is registered on Publication before the query; its totals are
            // logged after the query and again after the try block, whether or not an exception
            // was caught.
            Publication.setExecStats(stats);
            List<Publication> publications = meinPublicationDAO.getAllPublications(MAX_PUBLICATION_RESULT);
            logger.debug("TOTAL {}", stats.getTotalStats());
            // Authors are parsed once for the whole list before it is cut into batches.
            meinConverter.parseAuthors(publications);
            ByteArrayOutputStream baos = null;
            int index = 0;
            int n = WORKS_IN_FILE;
            int i = 0;
            List<Publication> pubs = null;
            int fileIndex = 0; //controls the index of zip File
            ZipArchiveOutputStream zip = null;
            ZipArchiveEntry entry = null;
            ZipUtils zipUtil = new ZipUtils(XML_IN_ZIPFILE, XML_FILE_PATERN);
            // With no records the loop never runs, so no file, archive or path is produced and zip
            // stays null.
            for (index = 0; index < publications.size(); index += n) {
                // The last sublist is capped at the list size by Math.min; each sublist is a view
                // over the fetched list.
                pubs = publications.subList(index, Math.min(index + n, publications.size()));
                baos = generateXMLFile(pubs);
                logger.info("{} publication size {} bytes", pubs.size(), baos.size());
                // Creating files
                String fileName = String.format(XML_FILE_PATERN, i++);
                logger.info("New file: {}", fileName);
                files.add(fileName);
                // The batch is fully written and its stream closed before the file is reopened
                // below for copying into the archive.
                OutputStream outputStream = new FileOutputStream(fileName);
                baos.writeTo(outputStream);
                baos.close();
                outputStream.close();
                /// Zipping
                zip = zipUtil.getCurrentZipArchiveOutputStream(fileIndex++);
                // The entry name drops everything up to the last slash, so the archive stores bare
                // file names.
                entry = new ZipArchiveEntry(fileName.substring(fileName.lastIndexOf("/") + 1));
                zip.putArchiveEntry(entry);
                FileInputStream in = new FileInputStream(fileName);
                try {
                    IOUtils.copy(in, zip);
                } finally {
                    in.close();
                }
                zip.closeArchiveEntry();
            }
            // Only the last archive is still open here; each earlier one was closed when ZipUtils
            // opened the next.
            if (zip != null) {
                zip.close();
            }
        } catch (Exception e) {
            logger.error("Error generatePublication", e);
        }
        logger.debug("PUBLICATION\nTOTAL {}", stats.getTotalStats());
    }

    /**
     * Mirrors generatePublication for books: getAllBooks fetches them, formatBooks renders them
     * and XML_FILE_PATERN_BOOK names the files; its counters start again at 0.
     */
    public void generateBooks(List<String> files) {
        logger.info("Getting Books");
        ParseDataStats stats = new ParseDataStats();
        try {
            Book.setExecStats(stats);
            List<Book> publications = meinPublicationDAO.getAllBooks(MAX_BOOK_RESULT);
            logger.debug("TOTAL {}", stats.getTotalStats());
            meinConverter.parseAuthors(publications);
            ByteArrayOutputStream baos = null;
            int index = 0;
            int n = WORKS_IN_FILE;
            int i = 0;
            List<Book> pubs = null;
            int fileIndex = 0;   //controls the index of zip File
            ZipArchiveOutputStream zip = null;
            ZipArchiveEntry entry = null;
            // The ZipUtils archive stream is static, so index 0 here first closes the stream left
            // from the publication export.
            ZipUtils zipUtil = new ZipUtils(XML_IN_ZIPFILE, XML_FILE_PATERN_BOOK);
            for (index = 0; index < publications.size(); index += n) {
                pubs = publications.subList(index, Math.min(index + n, publications.size()));
                baos = generateXMLBookFile(pubs);
                logger.info("{} books size {} bytes", pubs.size(), baos.size());
                // Creating files
                String fileName = String.format(XML_FILE_PATERN_BOOK, i++);
                logger.info("New file: {}", fileName);
                files.add(fileName);
                OutputStream outputStream = new FileOutputStream(fileName);
                baos.writeTo(outputStream);
                baos.close();
                outputStream.close();
                /// Zipping
                zip = zipUtil.getCurrentZipArchiveOutputStream(fileIndex++);
                entry = new ZipArchiveEntry(fileName.substring(fileName.lastIndexOf("/") + 1));
                zip.putArchiveEntry(entry);
                FileInputStream in = new FileInputStream(fileName);
                try {
                    IOUtils.copy(in, zip);
                } finally {
                    in.close();
                }
                zip.closeArchiveEntry();
            }
            if (zip != null) {
                zip.close();
            }
        } catch (Exception e) {
            logger.error("Error generateBooks", e);
        }
        logger.debug("BOOKS\nTOTAL {}", stats.getTotalStats());
    }
}
