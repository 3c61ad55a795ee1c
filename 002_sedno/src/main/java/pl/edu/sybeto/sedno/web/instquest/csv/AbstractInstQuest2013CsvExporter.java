/*
 * Writes one institution's questionnaire entries to CSV page by page, with subclasses choosing
 * which records are fetched and how each becomes a row. The export loads the institution, then
 * asks for pages of 20 records starting at page 0 until the search result reports no more records.
 * Each record goes through the initialization hook and then the row conversion before being
 * written. Helpers turn a list of contributions into one packed cell and format numbers for the
 * Polish locale.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.WorkRepository;

public abstract class AbstractInstQuest2013CsvExporter<T> {

    /**
     * Logs close failures that are not rethrown.
     */
    private Logger log = LoggerFactory.getLogger(AbstractInstQuest2013CsvExporter.class);
    
    @Autowired
    private PersonDegreeResolver personDegreeResolver;
    
    @Autowired
    private WorkRepository workRepository;
    
    private InstitutionRepository institutionRepository;
    
    /**
     * The injected property replaces this default; it separates the cells of each exported row.
     */
    @Value("${instQuestCsvExport.fieldSeparator}")
    private char fieldSeparator = ';';
    
    /**
     * Cells are written without surrounding quote characters, both in rows and in the packed
     * author cells.
     */
    private char quoteCharacter = CSVWriter.NO_QUOTE_CHARACTER;
    
    /**
     * Inside an author cell the six fields of one contribution are joined with this character, and
     * each contribution ends with the author separator instead of a newline, e.g.
     * "$$Anna$Maria$Nowak$nie#" for one unassigned author.
     */
    @Value("${instQuestCsvExport.authorFieldSeparator}")
    private char authorFieldSeparator = '$';
    
    @Value("${instQuestCsvExport.authorSeparator}")
    private String authorSeparator = "#";
    
    private int pageSize = 20;

    public final void exportWorkInstQuestsToCsv(int institutionId , InstitutionQuest2013PublicationList instQuest2013PublicationList, Writer writer) {
        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        CSVWriter csvWriter = new CSVWriter(writer, fieldSeparator, quoteCharacter);
        // Tells the close handler whether all rows were written: a close failure after a full
        // export is rethrown, while one during an exception from the loop is only logged so it
        // does not hide that exception.
        boolean exportCompleted = false;
        try{
            boolean moreWorkInstQuests = true;
            int pageNo = 0;
            while(moreWorkInstQuests){
                SearchResult<T> searchResult = getRecords(institutionId, instQuest2013PublicationList, pageSize, pageNo);
                for(T record: searchResult.getResultRecords()){
                    // The hook may return a different instance, and the returned one is the one
                    // converted.
                    record = initializeRecord(record);
                    String[] line = convertRecordToLine(record, institution);
                    csvWriter.writeNext(line);
                }        
                // The loop ends only on the result's flag, so a page with no records but the flag
                // still set leads on to the next page.
                moreWorkInstQuests = searchResult.isMoreRecordsExist();
                pageNo++;
            }
            exportCompleted = true;
        }finally{
            try {
                csvWriter.close();
            } catch (IOException e) {
                if (exportCompleted) {
                    throw new IllegalStateException("Failed to write CSV export", e);
                }
                log.warn("{}", e);
            }
        }
    }
    
    protected abstract WorkInstCsvType getImplementedWorkInstCsvType();
    protected abstract String[] convertRecordToLine(T record, Institution institution);
    protected abstract SearchResult<T> getRecords(int institutionId, InstitutionQuest2013PublicationList instQuest2013PublicationList, int pageSize, int pageNo);
    /**
     * Hook method to override by subclasses.
     * Invoked for every record before converting to line.
     */
    protected T initializeRecord(T record){return record;};
    
    
    /**
     * Formats the given contributions in the format specified for the CSV form.
     */
    protected String formatContributions(List<Contribution> contributions, Institution institution){
        // Builds the cell in memory, using the author separator as the line ending after each
        // contribution.
        StringWriter writer = new StringWriter();
        CSVWriter csvWriter = new CSVWriter(writer, authorFieldSeparator, quoteCharacter, authorSeparator);
        
        for(Contribution contribution: contributions){
            csvWriter.writeNext(formatContribution(contribution, institution));
        }
        
        try {
            csvWriter.close();
        } catch (IOException e) {
            log.error("{}", e);
        }
        
        // Returns whatever was buffered, even when closing the writer failed and was only logged.
        return writer.getBuffer().toString();
    }
    
    protected String formatNumber(BigDecimal number){
        if(number == null){
            return "";
        }
        // Null gives an empty cell; otherwise the Polish locale uses a decimal comma, so 2.5
        // becomes "2,5".
        return NumberFormat.getInstance(new Locale("pl")).format(number);
    }

    private String[] formatContribution(Contribution contribution, Institution institution){
        // Fields are person id, short degree, first name, second name, last name and the
        // main-affiliation flag.
        String[] line = new String[6];
        
        if(!contribution.isAssignedToPerson()){
            line[0] = "";
            line[1] = "";
            // A contribution without a person has only name text: the first name is split on
            // spaces, the first token filling the first name and the second the second name, so
            // "Jan Maria Piotr" loses "Piotr" and a blank name leaves both cells empty.
            String[] firstNames = StringUtils.defaultIfBlank(contribution.getContributorFirstName(), "").split(" ");
            line[2] = firstNames[0];
            line[3] = firstNames.length>1 ? firstNames[1] : "";
            line[4] = contribution.getContributorLastName();
        }else{
            Person person = contribution.getPerson();
            line[0] = "" + person.getIdPerson();
            line[1] = personDegreeResolver.getShortDegree(person.getIdPerson(), new Locale("pl"));
            line[2] = person.getFirstName();
            line[3] = person.getSecondName();
            line[4] = person.getLastName();
        }
        // Holds "tak" when the contribution is affiliated as main to the institution or one of its
        // descendants, otherwise "nie".
        line[5] = contribution.getExt().isAffiliatedAsMainToInstOrDescendant(institution) ? "tak" : "nie";
        return line;
    }

    
    //------------------------ AUTOWIRED -----------------------------------
    
    @Autowired
    public void setInstitutionRepository(InstitutionRepository institutionRepository) {
        this.institutionRepository = institutionRepository;
    }
}
