/*
 * Turns each page of institution works report results into a 21-column CSV row. The base exporter
 * fetches records through getRecords, which here also fills in ISO 690 citations on the fetched
 * page, then converts each record with convertRecordToLine. The column order written there must
 * match the header keys from getHeader. Article, chapter and book data go into their own column
 * ranges through the add helpers, and a chapter borrows the book columns of its parent book. Every
 * row needs a report record built at institution level 1, which getReportInstitution enforces.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.web.common.csv.AbstractCsvSearchResultExporter;
import pl.edu.sybeto.sedno.web.common.csv.CsvRecordFormatter;
import pl.edu.sybeto.sedno.web.common.csv.CsvSearchResultExportContext;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportCsvExportUtils;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Exports instWorksReport records to csv file.<br/>
 * 
 * @see AbstractCsvSearchResultExporter
 *
 */
@Service("instWorksReportCsvExporter")
public class InstWorksReportCsvExporter extends AbstractCsvSearchResultExporter<GuiInstWorksReportSearchRequest, GuiCommonSearchResultRecord<InstWorksReportResultRecord>>{

    private Logger log = LoggerFactory.getLogger(InstWorksReportCsvExporter.class);
    
    /**
     * Shared formatter for contributor lists, institution lists, scores and citation generation,
     * used both when fetching the page and when converting each row.
     */
    @Autowired
    private WorkReportCsvExportUtils workReportCsvExportUtils;
    
    public InstWorksReportCsvExporter() {
        super();
       
    }

    /**
     * Each key below names one column, and its position is the array index that
     * convertRecordToLine writes, so adding or moving a key means changing both places.
     */
    @Override
    protected String[] getHeader() {
        return resolveHeader("instWorksReport.csv.header",
                             "workType", 
                             "wos",
                             "contributors",
                             "institutions",
                             "instAuthorsNumber",
                             "otherAuthorsNumber",
                             "allAuthorsNumber",
                             "title",
                             "journalTitle",
                             "issn",
                             "eissn",
                             "ministryList",
                             "chapterBookTitle",
                             "chapterBookContributors",
                             "publisherName",
                             "placeOfPublishing",
                             "publicationYear",
                             "isbn",
                             "numberOfSheets",
                             "score",
                             "iso690"
                             );
    }

    @Override
    protected String[] convertRecordToLine(
            GuiCommonSearchResultRecord<InstWorksReportResultRecord> record,
            CsvSearchResultExportContext<GuiInstWorksReportSearchRequest> ctx) {
        InstWorksReportResultRecord reportRecord = record.getRecord();
        
        Work work = reportRecord.getWork();
        WorkInstScore workInstScore = reportRecord.getWorkInstScore();
        
        // Cells for another work kind are never assigned and stay null; a book, for example,
        // leaves indices 8 to 13 unset.
        String[] line = new String[21];
        // The message key joins the enum's class name and its constant name, so each work type
        // needs its own translation entry.
        line[0] = resolveMessage(work.getWorkType().getClass().getName() + "." + work.getWorkType().name());
        // Web of Science indexing is written as the resolved text of the yes or no message, not as
        // a raw boolean.
        String messageCode = work.getExt().isIndexedInWebOfScience()?"yes":"no";
        line[1] = resolveMessage(messageCode);
        line[2] = workReportCsvExportUtils.formatContributions(work.getContributions(), true);
        // Only institutions equal to or below the report institution are listed, and
        // getReportInstitution throws unless the record was built at level 1.
        line[3] = workReportCsvExportUtils.formatInstitutions(work.getExt().getEqualOrDescendantWorkInstitutions(getReportInstitution(record)));
        int numberOfInstContributors = work.getExt().getNumberOfInstContributors(getReportInstitution(record), ContributorRole.AUTHOR);
        int numberOfAllContributors = work.getExt().getContributions(ContributorRole.AUTHOR).size();
        line[4] = "" + numberOfInstContributors;
        // Other authors are derived rather than counted: with 5 authors of whom 2 belong to the
        // institution, columns 4, 5 and 6 read 2, 3 and 5.
        line[5] = "" + (numberOfAllContributors - numberOfInstContributors);
        line[6] = "" + numberOfAllContributors;
        line[7] = work.getOriginalTitle();
        if(work.getExt().isArticle()) {
            addArticleData(line, (Article)work);
        }
        // The kind checks are independent, and a chapter also writes columns 14, 15 and 17, taken
        // from its parent book inside addChapterData.
        if(work.getExt().isChapter()){
            addChapterData(line, (Chapter)work);
        }
        
        if(work.getExt().isBook()){
            addBookData(line,(Book)work);
        }
        // Only the year of the publication date is written, and a missing date gives an empty cell
        // rather than null.
        line[16] = work.getPublicationDate() == null ? "" : ""+work.getPublicationDate().getYear();
        line[18] = CsvRecordFormatter.formatNumber(work.getNumberOfSheets());
        line[19] = workReportCsvExportUtils.formatWorkInstScore(workInstScore);
        line[20] = reportRecord.getIso690citation();
        return line;
    }
    
    /**
     * Generates iso690 citations and pushes them into searchResult's records
     * @see WorkReportCsvExportUtils#generateIso690Citations(GuiSearchResult, int)
     */
    @Override
    protected GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> getRecords(
            GuiInstWorksReportSearchRequest guiSearchRequest) {
        GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> records = super.getRecords(guiSearchRequest);
        
        // convertRecordToLine later reads each record's citation back for column 20, and the
        // page's first record position is passed along with the records.
        workReportCsvExportUtils.generateIso690Citations(records, guiSearchRequest.getFirstRecordPosition());
        
        return records;
    }
    
    private void addArticleData(String[] line, Article article) {
        line[8] = article.getJournal().getTitle();
        // Blank or null ISSN and eISSN values become empty strings.
        line[9] = StringUtils.defaultIfBlank(article.getJournal().getIssn(), "");
        line[10] = StringUtils.defaultIfBlank(article.getJournal().getEissn(), "");
        // The segment is written as its enum constant name, or left empty when the article has
        // none.
        line[11] = (article.getExt().getJournalScoreListSegment() == null) ? "" : article.getExt().getJournalScoreListSegment().name();
    }
    
    private void addChapterData(String[] line, Chapter chapter) {
        // A chapter without a parent work leaves columns 12 to 15 and 17 unset.
        if (chapter.getParentWork() != null) {
            line[12] = chapter.getParentWork().getOriginalTitle();
            line[13] = workReportCsvExportUtils.formatContributions(chapter.getParentWork().getContributions(), false);
            addBookData(line, chapter.getParentWork());
        }
    }
    
    /**
     * Fills publisher, place and ISBN, both for a book itself and for a chapter's parent book.
     */
    private void addBookData(String[] line, Book book) {
        line[14] = book.getPublisherName();
        line[15] = book.getPlaceOfPublishing();
        line[17] = book.getIsbn();
    }
    
    /**
     * Returns institution associated with given report record
     * 
     * @throws IllegalStateException if given record was generated with inst level other then 1
     */
    public Institution getReportInstitution(GuiCommonSearchResultRecord<InstWorksReportResultRecord> record) {
        // The check runs on every call, which happens twice for each converted row.
        if (record.getRecord().getInstLevel() != 1) {
            throw new IllegalStateException("csv exporter should perform report with inst_level = 1 ");
        }
        return record.getRecord().getLevelInstitution();
    }

    /**
     * Spring injects the literal 500 here, fixing the page size the base exporter uses.
     */
    @Value("500")
    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }
    
}
