/*
 * Reads an uploaded CSV score list and turns it into a JournalScoreListChange that holds one
 * ChangeRecord per data row, together with the new list built from the header, any earlier list
 * with the same issue date, and the completeness flag. When cacheOn is set, preloadJournals first
 * makes its own pass over the file. It collects the PBN ids and ISSNs, then loads the matching
 * journals and the earlier list's records into three maps. readJournalScoreFromCSV then makes the
 * main pass, and both passes begin with readHeader. The lookup helpers read either the maps or the
 * repositories, depending on cacheOn, and clearCache resets the maps at the start and end of each
 * parse.
 */
package pl.edu.sybeto.sedno.web.journal;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListType;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;
import pl.edu.sybeto.sedno.services.JournalScoreListRepository;
import pl.edu.sybeto.sedno.web.journal.JournalScoreListChange.ChangeRecord;
import pl.edu.sybeto.sedno.web.journal.JournalScoreListChange.FileLoadException;

/** Parsuje punktowa wykazow   
 */
public class JournalScoreListParser {

    
    private static Logger log = LoggerFactory.getLogger(JournalScoreListParser.class);

    /**
     * Each pass decodes the upload as UTF-8 and splits cells on commas, with double quotes around
     * cells that contain separators.
     */
    private final String CHARSET = "UTF-8";
    private final char SEPARATOR = ',';
    private final char QUOTECHAR = '"';
    
    /**
     * These are message keys. They travel inside FileLoadException or are added to a row as
     * notices, and are not shown text.
     */
    private final String BAD_HEADER = "journalScore.badHeader";
    private final String BAD_CORRECTED_DATE = "journalScore.badCorrectedDate";
    private final String BAD_NUM_COLUMNS = "journalScore.badNumberColumns";
    private final String CANNOT_FIND_JOURNAL = "journalScore.cannotFindJournal";
    private final String BAD_POSITION_FORMAT = "journalScore.badPositionFormat";
    private final String BAD_SCORE_FORMAT = "journalScore.badScoreFormat";
    private final String WRONG_ISSN = "journalScore.wrongIssn";
    private final String WRONG_TITLE = "journalScore.wrongTitle";
    private final String DOUBLE_JOURNAL = "journalScore.doubleJournal";
    private final String NO_FILE = "journalScore.noFile";
    
    private JournalScoreListRecordRepository jslrRepository;
    private JournalScoreListRepository jslRepository;
    private JournalRepository journalRepository;
    
    /**
     * Filled by preloadJournals, keyed by each loaded journal's getIdJournal, and read by
     * getJournalByPBNId with the PBN id taken from the file.
     */
    private Map<Integer, Journal> journalPBN;          // ID PBN czasopisma
    /**
     * Keyed by getIssnOrEissn. If two loaded journals share that value, the one loaded later
     * replaces the earlier.
     */
    private Map<String, Journal> journalISSN;   // ISSN czasopisma
    /**
     * Holds records of the earlier list, keyed by their journal's getIdJournal. It stays empty
     * when the header's issue date matches no stored list.
     */
    private Map<Integer, JournalScoreListRecord> jslrCache;         // do dodawanej punktacji z JournalScoreList oldJSL
    
    /**
     * Nothing in this class changes the flag, so the map lookups in the helpers are the ones used.
     */
    private boolean cacheOn = true;
    
    
    public JournalScoreListParser(JournalRepository jr, JournalScoreListRepository jslr, JournalScoreListRecordRepository jslrr) {
        
        this.journalRepository = jr;
        this.jslRepository = jslr;
        this.jslrRepository = jslrr;
        
    }
    
    
    
    
    
    /**
     * Header problems and an empty upload stop the parse and are stored with setError. A bad row
     * becomes an error ChangeRecord and parsing moves on to the next row. With the cache on,
     * getInputStream is called twice, once by preloadJournals and once here, so the upload is read
     * twice.
     */
    public JournalScoreListChange readJournalScoreFromCSV(MultipartFile file) throws IOException {

        
        // wczytaj czasopisma do cache
        clearCache();
        // With the cache on, PBN id lookups only consult the preloaded maps, so a journal whose
        // PBN id was not collected here is reported as not found. An ISSN missing from the map
        // is looked up in the repository.
        if (cacheOn)
            preloadJournals(file);
        
        String[] nextLine;                  // linia file 
        
        // pozycja w wykazie, nazwa czasopisma, ISSN, PBN_ID, punkty MNiSW
        String title;
        String issn;
        Integer  position;
        String pbnId;
        JournalScoreListSegment segment;
        int score;
        
        // do przechowywania zmian w punktacji
        JournalScoreListChange change = new JournalScoreListChange();
        Journal journal;
        JournalScoreListRecord prevRecord;
        
        // return separate journal from each row in file
        Reader reader = new BufferedReader(new InputStreamReader(file.getInputStream(), CHARSET)); 
        CSVReader csvReader = new CSVReader(reader, SEPARATOR, QUOTECHAR);
        
        try {
            // The check sits inside the try, so an empty upload is reported through
            // change.setError rather than thrown. getName is the multipart form field name.
            if (StringUtils.isEmpty(file.getName()) || file.getSize() == 0)
                throw new FileLoadException(NO_FILE, 0);

            int lineNum = 0;
            // Maps each matched journal to the row number where it first appeared, so that a later
            // duplicate can point back to that row. Keys are compared with Journal's equals and
            // hashCode.
            Map<Journal, Integer> journalWithScore = new HashMap<>(journalPBN.size());    // only for validate dublicate journals on list
            // readHeader returns the number of lines it consumed. Four key rows plus the legend
            // give 5, and the first data row becomes 6. A blank line before the legend makes the
            // first data row 7.
            lineNum = readHeader(change, csvReader);
            nextLine  = trimArray(csvReader.readNext());

            while(nextLine  != null) { 
                lineNum++;
                
                try {
                    // A row with 5 or 7 cells becomes an error record for that line only, and the
                    // loop continues.
                    if (nextLine.length != 6) {
                        throw new FileLoadException(BAD_NUM_COLUMNS, lineNum);
                    }
                    
                    // first cell -- SEGMENT
                    segment = JournalScoreListSegment.parseShort(nextLine[0]);
                    
                    // second cell -- position
                    position = null;
                    // An empty position is allowed and stays null. Any other text that is no whole number
                    // rejects the row.
                    if (NumberUtils.isNumber(nextLine[1])) {
                        // NumberUtils.isNumber also accepts text such as "1.5" or "1e3".
                        // wholeNumber turns the parse failure into BAD_POSITION_FORMAT so that no
                        // NumberFormatException escapes.
                        position = wholeNumber(nextLine[1], BAD_POSITION_FORMAT, lineNum);
                    }
                    else if (!StringUtils.isEmpty(nextLine[1])) {
                        throw new FileLoadException(BAD_POSITION_FORMAT, lineNum);
                    }
                    
                    // third cell -- title
                    title = nextLine[2];
                    
                    // fourth cell -- ISSN
                    issn = nextLine[3];

                    // fifth cell -- PBN id
                    pbnId = nextLine[4];
                    
                    // sixth cell -- score in MNiSW
                    if (!NumberUtils.isNumber(nextLine[5])) {
                        throw new FileLoadException(BAD_SCORE_FORMAT, lineNum);
                    }
                    // A score such as "12.0" passes isNumber but is then rejected here as
                    // BAD_SCORE_FORMAT.
                    score = wholeNumber(nextLine[5], BAD_SCORE_FORMAT, lineNum);
                    

                    // find journal by PBN id, otherwise by ISSN
                    if (NumberUtils.isNumber(pbnId))
                        journal = getJournalByPBNId(NumberUtils.toInt(pbnId));
                    else
                        journal = getJournalByISSN(issn);


                    // journal validation
                    if (journal == null) {
                        // A row with a numeric PBN id is matched by that id alone, and its ISSN is
                        // not tried. The detail shows both cells exactly as typed.
                        throw new FileLoadException(CANNOT_FIND_JOURNAL, lineNum, String.format("PBN_ID: %s ISSN: %s", pbnId, issn));
                    }
                    if (journalWithScore.containsKey(journal)) {
                        // The detail carries the row number of the first occurrence. For example,
                        // a journal seen on row 8 and again on row 15 gives "8" on row 15.
                        throw new FileLoadException(DOUBLE_JOURNAL, lineNum, String.format("%d", journalWithScore.get(journal)));
                    }                    

                    // From here the row is accepted. A mismatched ISSN or title only adds a notice
                    // to it.
                    ChangeRecord changeRecord = new ChangeRecord(journal, position, pbnId, title, issn, segment, score);
                    journalWithScore.put(journal, lineNum);

                    
                    // An empty ISSN cell skips the check. A non-empty one is compared without
                    // regard to case against getIssnOrEissn.
                    if ( (!issn.isEmpty()) && (!issn.equalsIgnoreCase(journal.getIssnOrEissn())) ) {
                        changeRecord.addNotice(WRONG_ISSN);
                    }
                    if (!title.equalsIgnoreCase(journal.getTitle())) {
                        changeRecord.addNotice(WRONG_TITLE);
                    }
                   
                    change.add(changeRecord);
                    
                    // dodaj stara punktacje
                    if (change.getOldJSL() != null) {
                        // Old values are attached only when the header date matched a stored list
                        // and that list has a record for this journal.
                        prevRecord = getPreviousRecord(change.getOldJSL(), journal);
                        if (prevRecord != null) {
                            changeRecord.setOldValues(prevRecord);
                        }
                    }
                } catch (FileLoadException ex) {
                    // The error record keeps the trimmed cells of the current row and the
                    // exception, so the row still appears in the change.
                    change.add(new ChangeRecord(nextLine, ex));
                }
                nextLine  = trimArray(csvReader.readNext());
            }
            // Runs only when the header was read without error.
            change.computeRaport();
       } catch (FileLoadException ex) {
           // Reached for a bad header or an empty upload. No rows have been added to change at
           // that point.
           change.setError(ex);
       } finally { 
            // An IOException from close propagates to the caller here, unlike in preloadJournals.
            csvReader.close();
            // Empties the maps again, so the journals loaded for this upload are not kept on the
            // instance.
            clearCache();
        }
                
        return change;
        
    }

    
        
    /** The cell as an int; a cell that is no whole number rejects the row with the given error. */
    private int wholeNumber(String cell, String error, int lineNum) throws FileLoadException {
        try {
            // parseInt also rejects digit strings outside the int range, such as "3000000000", and
            // that yields the same error.
            return Integer.parseInt(cell);
        } catch (NumberFormatException ex) {
            throw new FileLoadException(error, lineNum);
        }
    }

    // wyczysc pola w ktorych sa zapisane wczesniejze wykazy i zmiany w punktacji
    private void clearCache() {

        // These empty maps are immutable and return null on every lookup, which is why
        // preloadJournals assigns fresh HashMaps instead of filling them.
        journalPBN = Collections.emptyMap();
        journalISSN = Collections.emptyMap();
        jslrCache = Collections.emptyMap();
    }


    /**
     * Reads the header into a throwaway change only to learn the earlier list. Rows without six
     * cells are skipped silently, because the main pass reports them. Any exception, a bad header
     * included, is logged as a warning and leaves the maps empty. In that case PBN lookups return
     * null and ISSN lookups fall back to the repository.
     */
    private void preloadJournals(MultipartFile file) throws UnsupportedEncodingException, IOException {

        String[] nextLine;                  // linia file 
        String issn;
        String pbnId;
        Set<Integer> setPBNs = new HashSet<Integer>();
        Set<String> setISSNs = new HashSet<String>();
        JournalScoreListChange change = new JournalScoreListChange();

 
                
        // return separate journal from each row in file
        Reader reader = new BufferedReader(new InputStreamReader(file.getInputStream(), CHARSET)); 
        CSVReader csvReader = new CSVReader(reader, SEPARATOR, QUOTECHAR);
        
        try {
            readHeader(change, csvReader);
            nextLine  = trimArray(csvReader.readNext());
            while(nextLine  != null) { 
                
                if (nextLine.length == 6) {
                    
                    issn = nextLine[3];
                    pbnId = nextLine[4];

                    // Mirrors the main pass: a numeric PBN id is collected, and otherwise the ISSN
                    // is collected, including an empty one.
                    if (NumberUtils.isNumber(pbnId)) {
                        setPBNs.add(NumberUtils.toInt(pbnId));
                    }
                    else {
                        setISSNs.add(issn);
                    }
                }
                
                nextLine  = trimArray(csvReader.readNext());
            }
            
            // przeczytaj ostatni wykaz i wczesniejsza punktacje wykazu
            if (change.getOldJSL() != null) {
                // Runs only when readHeader set an earlier list on the throwaway change.
                List<JournalScoreListRecord> uninitializedRecords = jslrRepository.getUninitializedJournalScoreListRecords(change.getOldJSL());
                jslrCache = new HashMap<>();
                for (JournalScoreListRecord record : uninitializedRecords) {
                    jslrCache.put(record.getJournal().getIdJournal(), record);
                }
            }
            
            // do PBN, ISSN
            List<Journal> journals = journalRepository.getUninitializedJournals(setPBNs, setISSNs);
            // Both maps are built from the one query result, which covers the PBN ids and the
            // ISSNs together.
            journalPBN = new HashMap<>(journals.size());
            journalISSN = new HashMap<>(journals.size());
            for (Journal journal : journals) {
                journalPBN.put(journal.getIdJournal(), journal);
                journalISSN.put(journal.getIssnOrEissn(), journal);
            }
            
        } catch (Exception ex) {
           log.warn(ex.getMessage());
        } finally { 
            // Errors on close are ignored, so the main pass still runs.
            try { csvReader.close(); } catch (IOException ex) {}
        }
        
  
    }
    
    
    // get last JournalScorceList record related to journal
    private JournalScoreListRecord getPreviousRecord(JournalScoreList jsl, Journal journal) {
       
        // With the cache on, the preloaded map is consulted and a miss gives null. Otherwise each
        // row costs one repository query, and only that path uses jsl.
        return (cacheOn) ? jslrCache.get(journal.getId()) : jslrRepository.getUninitializedJournalScoreListRecord(jsl, journal);
    }
    
    
    private Journal getJournalByISSN(String issn) {
        
        Journal cached = (cacheOn) ? journalISSN.get(issn) : null;
        // A cache miss, including when the map is empty, queries the repository with the cell as
        // both ISSN and eISSN. A null result makes the caller report CANNOT_FIND_JOURNAL.
        return (cached != null) ? cached : journalRepository.getUninitializedJournalByIssnOrEissn(issn,issn);
    }
    
    private Journal getJournalByPBNId(int pbnId) {

        // With the cache on, a miss returns null without trying the repository.
        if (cacheOn)
            return journalPBN.get(pbnId);
        else {
            try {
                return journalRepository.getUninitializedJournal(pbnId);
            }
            catch (ObjectNotFoundException onf) {
                // The not-found exception becomes null so that the caller can record
                // CANNOT_FIND_JOURNAL for the row.
                return null;
            }
        }
    }
    
    
    
    
    /**
     * Expects four key rows in this order: DATA, RODZAJ, KORYGUJE_WYKAZ and KOMPLETNY, with keys
     * matched without regard to case. These may be followed by one blank line, then the six-column
     * legend. For example: DATA with an ISO date, RODZAJ with W, KORYGUJE_WYKAZ alone, KOMPLETNY
     * with tak, then the legend. It sets oldJSL, complete and newJSL on change.
     */
    private int readHeader(JournalScoreListChange change, CSVReader csvReader) throws IOException, FileLoadException {
        
        int lineNum = 0;
        String[] nextLine;                          // linia file 
        
        LocalDate issueDate;        // date issue
        LocalDate correctedDate = null;
        JournalScoreList correctedList = null;          // list corrected by correction
        JournalScoreListType type;

        
        nextLine  = trimArray(csvReader.readNext());
        lineNum++;
        if (nextLine  == null || nextLine.length != 2 || !nextLine[0].equalsIgnoreCase("DATA")) {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }
        try {
            // The cell must be an ISO-format date string, and any other text becomes BAD_HEADER.
            issueDate = new LocalDate(nextLine[1]);
        }
        catch (IllegalArgumentException ex) {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }
 
        // get old list JournalScoreList        
        JournalScoreList oldList = jslRepository.getUninitializedJournalScoreListByIssue(issueDate);
        // The earlier list is the one with the same issue date. When there is none, oldJSL stays
        // unset and no row gets old values.
        if (oldList != null)
            change.setOldJSL(oldList);
        
        // type
        nextLine  = trimArray(csvReader.readNext());
        lineNum++;
        if (nextLine  == null || nextLine.length != 2 || !nextLine[0].equalsIgnoreCase("RODZAJ")) {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }
        // type record
        if (nextLine[1].equalsIgnoreCase("W"))
            type = JournalScoreListType.LIST;
        else if (nextLine[1].equalsIgnoreCase("K"))
            type = JournalScoreListType.CORRECTION;
        else
            throw new FileLoadException(BAD_HEADER, lineNum);
            

        // corrected list, if corrected
        nextLine  = trimArray(csvReader.readNext());
        lineNum++;
        // Accepts a row holding only the key, because the corrected date is optional.
        if  (nextLine  == null || nextLine.length < 1  || !nextLine[0].equalsIgnoreCase("KORYGUJE_WYKAZ")) {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }
        
        // date of the corrected list
        if (nextLine.length == 2) {
            try {
                // An unparseable corrected date leaves correctedDate null, and it is reported only
                // when the list is a correction.
                correctedDate = new LocalDate(nextLine[1]);
            }
            catch (IllegalArgumentException ex) {
                // do nothing
            }
        }
        // get JournalScoreList to corrected OR throw error
        if (type == JournalScoreListType.CORRECTION) {
            // For type W the corrected date is ignored. The error detail shows the parsed date
            // followed by the raw cell.
            correctedList = jslRepository.getUninitializedJournalScoreListByIssue(correctedDate);
            if (correctedList == null)
                throw new FileLoadException(BAD_CORRECTED_DATE, lineNum, String.format("%s [%s]", String.valueOf(correctedDate), nextLine.length > 1 ? nextLine[1] : ""));        
        }
        
        // complete list?
        nextLine  = trimArray(csvReader.readNext());
        lineNum++;
        if (nextLine  == null || nextLine.length != 2 || !nextLine[0].equalsIgnoreCase("KOMPLETNY")) {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }
        if (nextLine[1].equalsIgnoreCase("tak")) {
            // The value is tak or nie, compared without regard to case, and anything else is
            // BAD_HEADER.
            change.setComplete(true);
        } 
        else if (nextLine[1].equalsIgnoreCase("nie"))
            change.setComplete(false);
        else {
            throw new FileLoadException(BAD_HEADER, lineNum);
        }

        
        
        // header legend
        nextLine  = csvReader.readNext();
        // The legend is read without trimArray, so only a row with exactly one empty cell, such as
        // a blank line, counts as blank and is skipped, at most once.
        lineNum++;
        if (nextLine  != null && nextLine.length == 1 && nextLine[0].isEmpty()) {
            nextLine  = csvReader.readNext();
            lineNum++;
        }
        // Only the cell count is checked, not the legend text. Reaching the end of file here is
        // accepted, and the list then has no rows.
        if (nextLine  != null && nextLine.length != 6) {
            throw new FileLoadException(BAD_NUM_COLUMNS, lineNum);
        }

     
       // dodaj nowa porownujaca punktacja ze czasopisma do konkretnego wykazu
        change.setNewJSL(new JournalScoreList(issueDate, type, correctedList));
        
        // Returns 5, or 6 when a blank line came before the legend.
        return lineNum;
    }

    
    
    /**
     * String.trim does not remove this character, so it is stripped separately.
     */
    private final String UTF8_BOM = "\uFEFF";

    // trim all cells before editing
    private String[] trimArray(String[] strs) {
        if (strs == null)
            return null;
       
        String[] result = new String[strs.length];
        for (int i = 0; i < strs.length; i++)
            result[i] = strs[i].trim();
        
        // remove BOM is presend
        if (result.length > 0) {
            // Only the first occurrence in the first cell is removed, which lets the opening DATA
            // key match when the file starts with a BOM.
            result[0] = StringUtils.replaceOnce(result[0], UTF8_BOM, "");
        }

        return result;
    }
    
}
