/*
 * Imports journals and their ministry scores from a CSV file, reading lines in batches and turning
 * each line into a Journal with the inner converter. Each converted journal is looked up by ISSN:
 * when a match exists, its new scores are added to the stored journal; otherwise the journal is
 * validated and kept as a new one. Each batch of accepted journals is then persisted in its own
 * autonomous transaction. Lines that fail conversion, update or validation are logged and counted,
 * and the run goes on. The counters are reset at the start of every runImport, so the getters
 * report the most recent run.
 */
package pl.edu.sybeto.sedno.tools;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalMinistryScore;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.validation.JournalValidations;

/**
 * Imports Ministry list and score from csv, existing journal is updated with new ministry score.
 */
@Service("journalMinistryListCsvImporter")
public class JournalMinistryListCsvImporter  {
    
    Logger logger = LoggerFactory.getLogger(JournalMinistryListCsvImporter.class);
    
    private DataObjectCsvBuilder<Journal> converter = new CsvLineToJournalConverter();

    /**
     * Passed to BufferedCSVReader as the batch size, and each batch it returns is persisted
     * separately.
     */
    private int batchSize = 1;
    
    @Autowired
    private JournalRepository journalRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private JournalValidations journalValidations;
    
    //-------------------------------------------
    // state, statistics
    private int added;
    private int errors;
    private int updated;
    /**
     * Counts every line read, including failed ones, so after a run that completes c equals added
     * + updated + errors.
     */
    private int c;
    //-------------------------------------------
    
    public void runImport(String filePath) {
        
        added = 0;
        errors = 0;
        updated = 0;
        c = 0;
        
        // A missing file throws here, after the counters are reset but before any reader is
        // opened.
        File inFile = getFile(filePath);
        
        BufferedCSVReader reader = null;
        
        try {
            reader = new BufferedCSVReader(inFile, batchSize);
            
            logger.info("reading csv file : " + inFile.getAbsolutePath() + " ...");

            List<String[]> nextLines;
            // The loop ends once readNextLines returns an empty list.
            while ((nextLines = reader.readNextLines()).size() > 0) {
                
                List<Journal> journals = Lists.newArrayList();
                
                for (String[] csvLine : nextLines) {
                   
                    c++;
                    
                    try {
                        Journal inJournal = converter.convert(csvLine);
                        
                        logger.info(c + ". reading : " + inJournal);
                        
                        Journal existingJournal = getExisting(inJournal);
                        // Existing journals skip validate, so only the score rules in update apply
                        // to them.
                        if (existingJournal != null) {
                            update(inJournal, existingJournal);
                            journals.add(existingJournal);
                            updated++;
                            continue;
                        }
                        
                        validate(inJournal);
                        added++;
                        journals.add(inJournal);
                        
                    } catch (ImportException e) {
                        errors++;
                        // The line is joined back with commas and padded to 80 characters, so the
                        // error messages line up in the log.
                        logger.error("error converting csvLine [{}]: {}", StringUtils.rightPad(StringUtils.join(csvLine, ","), 80), e.getMessagePretty());
                    }
                }
                
                // Runs once per batch, after every line in it; failed lines are left out, so the
                // list can be empty when all lines of a batch failed.
                dataObjectDAO.persistInAutonomousTransaction(journals);
            }
        
        } finally {
            // The reader is closed even when conversion or persistence throws, but the summary
            // below is then not logged.
            if (reader != null)
                reader.close();
        }
        
        logger.info(".");
        logger.info("csv import done");
        logger.info("processed journals: " + c);
        logger.info("added journals:     " + added);
        logger.info("updated journals:   " + updated);
        logger.info("converter errors:   " + errors);
        logger.info(".");
    }
    
    //-------------------------------------------
    // private
    
    private void validate(Journal inJournal) throws ImportException {
        
        // An ISSN is required; its checks, together with the eISSN checks, run through
        // JournalValidations, and any errors become a single ImportException.
        if (StringUtils.isNotEmpty(inJournal.getIssn())) {
            Result result = new Result();
            journalValidations.validateIssnAndEissn(inJournal, result, new ValidationContext());
            if (result.isError()) {
                throw ImportException.fromValidationErrors(ImportException.Category.UNSPECIFIED, result.getErrorMessages());
            }
        } else {
            throw new ImportException("no issn");
        }
        
        // The title is checked only after the ISSN, so a line missing both reports "no issn".
        if (StringUtils.isBlank(inJournal.getTitle())) {
            throw new ImportException("no title");
        }
    }

    private Journal getExisting(Journal inJournal) {
        
        // The CSV ISSN is passed for both parameters, so a stored journal matches when either its
        // ISSN or its eISSN equals it; reattachAndInitialize is needed before update changes the
        // journal's scores.
        Journal j = journalRepository.getUninitializedJournalByIssnOrEissn(inJournal.getIssn(), inJournal.getIssn());
        if (j != null)
            dataObjectDAO.reattachAndInitialize(j);
        
        return j;
    }
    
    
    private void update(Journal inJournal, Journal existingJournal) throws ImportException {
        
        for (JournalMinistryScore newScore : inJournal.getMinistryScores()) {
            // Only one score is allowed per starting year; a second one for the same year fails
            // the whole line, which is then counted as an error.
            if (existingJournal.getMinistryScore(newScore.getYearFrom()) != null) {
                throw new ImportException("score for " + newScore.getYearFrom() + " already imported");
            }
            existingJournal.addMinistryScore(newScore);
        }
    }
    
    private File getFile(String filePath) {
        File inFile = new File(filePath);
        if (!inFile.exists()) {
            throw new RuntimeException("runImport(): file [" + inFile.getPath() + "] not found"); 
        }
        return inFile;
    }
    
    //-------------------------------------------
    
    /**
     * Just contains a single conversion method - {@link #convert(String[])}.
     * Uses the following csv columns:
     *   0), 1) passed to the Journal constructor
     *   2) list
     *   3) category
     *   7) score for 2010
     *   9) pif
     *  10) score for 2012
     * 
     */
    private class CsvLineToJournalConverter implements DataObjectCsvBuilder<Journal> {
        
        @Override
        public Journal convert(String[] csvLine) throws ImportException {
            
            try {
                Journal journal = new Journal(csvLine[0], csvLine[1]);
                
                // A 2010 score is added only when it is positive, so "0" yields no score, while a
                // non-numeric value fails the line.
                if (StringUtils.isNotBlank(csvLine[7])) {
                    int score2010 = Integer.parseInt(csvLine[7]);
                    if (score2010 > 0) 
                        journal.addMinistryScore(new JournalMinistryScore(score2010, 2010));
                }
                
                if (StringUtils.isNotBlank(csvLine[10])) {
                    
                    // A 2012 score needs a list symbol in column 2.
                    if (StringUtils.isBlank(csvLine[2]))
                        throw new ImportException("no list symbol for 2012");
                    
                    int score2012 = Integer.parseInt(csvLine[10]);
                    // valueOf needs the exact enum constant name; any other text throws
                    // IllegalArgumentException, which the catch below turns into an
                    // ImportException.
                    JournalMinistryScore.MinistryList list = JournalMinistryScore.MinistryList.valueOf(csvLine[2]);
                    
                    JournalMinistryScore.Category category = null;
                    if (StringUtils.isNotBlank(csvLine[3]))
                        category = JournalMinistryScore.Category.valueOf(csvLine[3]);
                    
                    Boolean pif = null;
                    // Only "T" gives true; any other non-blank text gives false, and a blank cell
                    // leaves pif null.
                    if (StringUtils.isNotBlank(csvLine[9]))
                        pif = "T".equals(csvLine[9]);
                            
                    journal.addMinistryScore(new JournalMinistryScore(score2012, 2012, 2012, category, list, pif));
                }
                
                return journal;
            } catch (RuntimeException e) {
                throw new ImportException("invalid csv line: " + e);
            }
        }
        
        @Override
        public String getTargetClassName() {
            return Journal.class.getSimpleName();
        }
    }
    
    //-------------------------------------------
    
    public int getErrors() {
        return errors;
    }

    public int getAdded() {
        return added;
    }
    
    public int getUpdated() {
        return updated;
    }
    
}
