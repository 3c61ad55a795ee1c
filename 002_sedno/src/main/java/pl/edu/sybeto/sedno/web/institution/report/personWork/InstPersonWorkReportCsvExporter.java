/*
 * Turns institution person-work report results into CSV rows of 24 columns, one row per record.
 * createContext looks up the report institution by the filter's institution id and stores it in
 * the export context, and convertRecordToLine reads it back to count institution authors and to
 * pick the person's affiliations. getRecords fetches results through the base exporter and then
 * generates ISO 690 citations on them, which the last column reads. Type-specific article, chapter
 * and book details go into their own column slots, so cells a work type does not use stay null.
 */
package pl.edu.sybeto.sedno.web.institution.report.personWork;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.common.csv.AbstractCsvSearchResultExporter;
import pl.edu.sybeto.sedno.web.common.csv.CsvRecordFormatter;
import pl.edu.sybeto.sedno.web.common.csv.CsvSearchResultExportContext;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportCsvExportUtils;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Common person work report exporter to csv
 * 
 */
@Service("instPersonWorkReportCsvExporter")
public class InstPersonWorkReportCsvExporter extends AbstractCsvSearchResultExporter<GuiInstPersonWorkReportSearchRequest, GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> {

	private Logger log = LoggerFactory.getLogger(InstPersonWorkReportCsvExporter.class);
	
	/** name of the report institution attribute in csv export context */
	private static final String REPORT_INSTITUTION = "reportInstitution";
	
	@Autowired
	private WorkReportCsvExportUtils workReportCsvExportUtils;
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	/** {@inheritDoc} */
	@Override
	protected String[] getHeader() {
		// Header keys and their order must match the 24 indexes filled in convertRecordToLine; for
		// example "title" is key 11 of 24 and is written to line[10].
		return resolveHeader("instPersonWorkReport.csv.header", 
				"workType",
				"wos",
				"author",
				"authorPbnId",
				"contributors",
				"affiliations",
				"affiliationCount",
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

	/** {@inheritDoc} */
	@Override
	protected String[] convertRecordToLine(GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord> record, CsvSearchResultExportContext<GuiInstPersonWorkReportSearchRequest> ctx) {
		InstPersonWorkReportResultRecord reportRecord = record.getRecord();
		Work work = reportRecord.getWork();
		WorkInstScore workInstScore = reportRecord.getWorkInstScore();
		
		// The array length equals the header column count, and slots not assigned below remain
		// null.
		String[] line = new String[24];
		
		// The message key is the work type enum's fully qualified class name, a dot and the
		// constant name, resolved through the message source.
		line[0] = resolveMessage(work.getWorkType().getClass().getName() + "." + work.getWorkType().name());
		// The Web of Science flag becomes the localized "yes" or "no" message.
		String messageCode = work.getExt().isIndexedInWebOfScience() ?  "yes" : "no";
		line[1] = resolveMessage(messageCode);
		line[2] = reportRecord.getPerson().getLastName() + " " + reportRecord.getPerson().getFirstName();
		line[3] = "" + reportRecord.getPersonId();
		line[4] = workReportCsvExportUtils.formatContributions(work.getContributions(),true);
		// Keeps only the work's institutions, matched against the report institution, that the
		// row's person is affiliated with. The cast relies on createContext having stored an
		// Institution under REPORT_INSTITUTION.
		List<WorkInstitution> affiliatedWorkInstitutions = getAffiliatedWorkInstitutions(work, (Institution) ctx.getAttribute(REPORT_INSTITUTION), reportRecord.getPerson());
		line[5] = workReportCsvExportUtils.formatInstitutions(affiliatedWorkInstitutions);
		line[6] = "" + affiliatedWorkInstitutions.size();
		
		// Other authors are the author-role contributions minus those from the report institution.
		// For example, 5 authors with 2 from the institution give 2, 3 and 5 in columns 7 to 9.
		int numberOfInstContributors = work.getExt().getNumberOfInstContributors((Institution) ctx.getAttribute(REPORT_INSTITUTION), ContributorRole.AUTHOR);
		int numberOfAllContributors = work.getExt().getContributions(ContributorRole.AUTHOR).size();
		line[7] = "" + numberOfInstContributors; 
		line[8] = "" + (numberOfAllContributors - numberOfInstContributors);
		line[9] = "" + numberOfAllContributors;
		
		line[10] = work.getOriginalTitle();
		
		// The type checks are independent, so a work only gets the columns its type fills:
		// articles fill 11 to 14, chapters fill 15 to 18 and 20 from their parent book, and books
		// fill 17, 18 and 20.
		if(work.getExt().isArticle())
			addArticleData(line, (Article)work);
		if(work.getExt().isChapter())
			addChapterData(line, (Chapter)work);
		if(work.getExt().isBook())
			addBookData(line, (Book)work);
		
		// A missing publication date leaves the year cell empty instead of failing.
		line[19] = work.getPublicationDate() == null ? "" : "" + work.getPublicationDate().getYear();
		line[21] = CsvRecordFormatter.formatNumber(work.getNumberOfSheets());
		line[22] = workReportCsvExportUtils.formatWorkInstScore(workInstScore);
		line[23] = reportRecord.getIso690citation();
		
		return line;
	}
	
	/**
	 * Citations are generated on the fetched page here because convertRecordToLine only reads them
	 * back through getIso690citation. The request's first record position is passed along with the
	 * records.
	 */
	@Override
	protected GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> getRecords(GuiInstPersonWorkReportSearchRequest guiSearchRequest) {
		GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> records = super.getRecords(guiSearchRequest);
		workReportCsvExportUtils.generateIso690Citations(records, guiSearchRequest.getFirstRecordPosition());
		return records;
	}
	
	/** {@inheritDoc} */
	@Override
	protected CsvSearchResultExportContext<GuiInstPersonWorkReportSearchRequest> createContext(GuiInstPersonWorkReportSearchRequest guiSearchRequest) {
		// The report institution is loaded once per export and shared through the context rather
		// than looked up per row.
		CsvSearchResultExportContext<GuiInstPersonWorkReportSearchRequest> ctx = super.createContext(guiSearchRequest);
		ctx.setAttribute(REPORT_INSTITUTION, 
				institutionRepository.getInitializedInstitution(guiSearchRequest.getFilter().getInstitutionId()));
		return ctx;
	}

	/**
	 * Returns the list obtained from the work with the entries the person is not affiliated with
	 * removed. For example, three matched institutions where the person belongs to one leave a
	 * single entry, so the affiliation count is 1.
	 */
	private List<WorkInstitution> getAffiliatedWorkInstitutions(Work work, Institution baseInstitution, Person person) {
		List<WorkInstitution> workInstitutions = work.getExt().getEqualOrDescendantWorkInstitutions(baseInstitution);
		// Iterating over a copy lets entries be removed from the original list without a
		// ConcurrentModificationException.
		for(WorkInstitution workInstitution: new ArrayList<WorkInstitution>(workInstitutions)) {
			if(!workInstitution.getExt().isAffiliated(person))
				workInstitutions.remove(workInstitution);
		}
		return workInstitutions;
	}
	
	private void addArticleData(String[] line, Article article) {
		line[11] = article.getJournal().getTitle();
		// Blank ISSN and eISSN values are written as empty strings.
		line[12] = StringUtils.defaultIfBlank(article.getJournal().getIssn(), "");
		line[13] = StringUtils.defaultIfBlank(article.getJournal().getEissn(), ""); 
		// Column 14 holds the journal score list segment's enum constant name, or is empty when
		// the article has none.
		line[14] = article.getExt().getJournalScoreListSegment() == null ? "" : article.getExt().getJournalScoreListSegment().name(); 
	}
	
	private void addChapterData(String[] line, Chapter chapter) {
		// A chapter without a parent work leaves the book title, book contributors, publisher,
		// place and ISBN columns unset.
		if(chapter.getParentWork() != null) {
			line[15] = chapter.getParentWork().getOriginalTitle();
			// The false flag differs from the true passed for the work's own contributors in
			// column 4; its effect is decided inside formatContributions.
			line[16] = workReportCsvExportUtils.formatContributions(chapter.getParentWork().getContributions(),false);
			addBookData(line, chapter.getParentWork());
		}
	}

	/**
	 * Used both for books and for a chapter's parent book, writing the same publisher, place and
	 * ISBN columns.
	 */
	private void addBookData(String[] line, Book book) {
		line[17] = book.getPublisherName();
		line[18] = book.getPlaceOfPublishing();
		line[20] = book.getIsbn();
	}

}
