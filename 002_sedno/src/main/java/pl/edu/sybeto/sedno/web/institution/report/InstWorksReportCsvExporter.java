/*
 * Turns the rows of the institution works report search into CSV lines of 21 columns, one per
 * scored work. getRecords runs the inherited search and then attaches an ISO 690 citation to every
 * record in one batch. convertRecordToLine later copies that citation into the last column, so
 * records must pass through getRecords before they are converted. Contributors and institutions
 * are packed into single cells by nested CSVWriter instances: entries end with '#', contributor
 * fields are split by '$', and institution hierarchy levels are split by '>'. Type-specific
 * columns are filled only for articles, chapters or books and otherwise stay unset.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.web.common.csv.AbstractCsvSearchResultExporter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.work.service.CitationCode;
import pl.edu.sybeto.sedno.web.work.service.CitationOutputType;
import pl.edu.sybeto.sedno.web.work.service.CitationService;
import pl.edu.sybeto.sedno.web.work.service.CitationStyleLanguage;

@Service("instWorksReportCsvExporter")
public class InstWorksReportCsvExporter extends AbstractCsvSearchResultExporter<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> {

    private Logger log = LoggerFactory.getLogger(InstWorksReportCsvExporter.class);

    @Autowired
    private CitationService citationService;

    /**
     * Separates the fields of one contributor inside the contributors cell.
     */
    private char innerFieldSeparator = '$';

    /**
     * Used as the line terminator of the nested CSVWriters, so every contributor or institution
     * entry ends with '#', including the last one.
     */
    private String innerRecordSeparator = "#";


    @Override
    protected String[] getHeader() {
        // The order of these 21 keys must match indices 0 to 20 in convertRecordToLine.
        return resolveHeader("instWorksReport.csv.header", 
                "workType", "wos", "contributors", "institutions", "instAuthorsNumber", "otherAuthorsNumber", "allAuthorsNumber",
                "title", "journalTitle", "issn", "eissn","ministryList", "chapterBookTitle", "chapterBookContributors", "publisherName", "placeOfPublishing",
                "publicationYear", "isbn", "numberOfSheets", "score", "iso690"
        );
    }



    @Override
    protected String[] convertRecordToLine(GuiCommonSearchResultRecord<InstWorksReportResultRecord> record) {
        InstWorksReportResultRecord reportRecord = record.getRecord();
        Work work = reportRecord.getWorkInstScore().getWork();
        WorkInstScore workInstScore = reportRecord.getWorkInstScore();


        // The size must equal the header count. Indices 8 to 15 and 17 stay null unless a
        // type-specific helper fills them.
        String[] line = new String[21];
        // The message key is the enum class name plus the constant name, so the work type label is
        // resolved like any other message.
        line[0] = resolveMessage(work.getWorkType().getClass().getName() + "." + work.getWorkType().name());
        String messageCode = work.getExt().isIndexedInWebOfScience() ? "yes" : "no";
        line[1] = resolveMessage(messageCode);
        line[2] = formatContributions(work, true);
        line[3] = formatInstitutions(work, getReportInstitution(record));

        // Institution authors are counted against the score's institution, and the rest are found
        // by subtraction. For example, 5 authors with 2 from the institution give 2, 3 and 5.
        int numberOfInstContributors = work.getExt().getNumberOfInstContributors(workInstScore.getInstitution(), ContributorRole.AUTHOR);
        int numberOfAllContributors = work.getExt().getContributions(ContributorRole.AUTHOR).size();
        line[4] = "" + numberOfInstContributors;
        line[5] = "" + (numberOfAllContributors - numberOfInstContributors);
        line[6] = "" + numberOfAllContributors;


        line[7] = work.getOriginalTitle();

        // The checks are independent. A chapter fills its book columns from its parent work
        // through addChapterData.
        if (work.getExt().isArticle())
            addArticleData(line, (Article) work);
        if (work.getExt().isChapter())
            addChapterData(line, (Chapter) work);
        if (work.getExt().isBook())
            addBookData(line, (Book) work);


        line[16] = work.getPublicationDate() == null ? "" : "" + work.getPublicationDate().getYear();
        line[18] = formatNumber(work.getNumberOfSheets());
        // Shows the score range as "min - max".
        line[19] = formatNumber(workInstScore.getMinScore()) + " - " + formatNumber(workInstScore.getMaxScore());
        // Set earlier by generateIso690Citations in getRecords, and null if that step was skipped.
        line[20] = reportRecord.getIso690citation();
        return line;
    }




    /**
     * Wykonaj search i dodaj do wynikow informacje o cytowaniu ISO
     */
    @Override
    protected GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> getRecords(GuiSearchRequest guiSearchRequest) {
        GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> records = super.getRecords(guiSearchRequest);
        generateIso690Citations(records);
        return records;
    }



    /**
     * Citations are requested in one call, with works in record order, and assigned back by index.
     * This relies on the service returning them in the same order. If fewer come back, only the
     * leading records get one.
     */
    private void generateIso690Citations(GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> records) {
        List<Work> works = Lists.newArrayList();
        for (GuiCommonSearchResultRecord<InstWorksReportResultRecord> record : records.getGuiResultRecords()) {
            works.add(record.getRecord().getWorkInstScore().getWork());
        }

        List<String> citations = citationService.makeCitationsOfWorks(works, CitationCode.ISO690.name(), CitationStyleLanguage.PL, CitationOutputType.TEXT);

        for (int i =0; i< citations.size(); i++) {
            records.getGuiResultRecords().get(i).getRecord().setIso690citation(citations.get(i));
        }
    }


    /**
     * Fills columns 8 to 11. A blank ISSN or eISSN and a missing ministry list become empty
     * strings.
     */
    private void addArticleData(String[] line, Article article) {
        line[8] = article.getJournal().getTitle();
        line[9] = StringUtils.defaultIfBlank(article.getJournal().getIssn(), "");
        line[10] = StringUtils.defaultIfBlank(article.getJournal().getEissn(), "");
        line[11] = article.getExt().getMinistryList() == null ? "" : article.getExt().getMinistryList().name();
    }



    /**
     * A chapter without a parent work leaves columns 12 to 15 and 17 unset. The parent's
     * contributors are listed without affiliations.
     */
    private void addChapterData(String[] line, Chapter chapter) {
        if (chapter.getParentWork() != null) {
            line[12] = chapter.getParentWork().getOriginalTitle();
            line[13] = formatContributions(chapter.getParentWork(), false);
            addBookData(line, chapter.getParentWork());
        }
    }


    private void addBookData(String[] line, Book book) {
        line[14] = book.getPublisherName();
        line[15] = book.getPlaceOfPublishing();
        line[17] = book.getIsbn();
    }





    /**
     * Lists only the work institutions that are assigned to an institution equal to or below the
     * report institution. Each is written as its path from the root, so a faculty F under
     * university U gives "U>F#".
     */
    private String formatInstitutions(Work work, Institution reportInstitution) {
        StringWriter formattedInst = new StringWriter();
        CSVWriter csvWriter = new CSVWriter(formattedInst, '>', CSVWriter.NO_QUOTE_CHARACTER, innerRecordSeparator);

        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.isAssignedToInstitution()
                    && workInstitution.getInstitution().isEqualOrDescendantOf(reportInstitution)) {
                csvWriter.writeNext(formatInstitution(workInstitution.getInstitution()));
            }
        }

        // Closing flushes the nested writer into the buffer. An IO error is only logged, and
        // whatever was buffered is returned.
        try {
            csvWriter.close();
        } catch(IOException e) {
            log.error("{}", e);
        }

        return formattedInst.getBuffer().toString();
    }


    /**
     * Climbs parent links to the root, inserting each ancestor at the front, so the result reads
     * from root to the given institution.
     */
    private String[] formatInstitution(Institution institution) {
        List<String> instNames = Lists.newArrayList();
        String instName = institution.getName();
        instNames.add(instName);
        while (institution.getParent() != null) {
            institution = institution.getParent();
            instNames.add(0, institution.getName());
        }
        return instNames.toArray(new String[]{});
    }





    /**
     * Each contribution becomes one '$'-separated entry ending in '#'. An empty contribution list
     * gives an empty string.
     */
    private String formatContributions(Work work, boolean addAffiliations) {
        List<Contribution> contributions = work.getContributions();

        StringWriter formattedContributors = new StringWriter();
        CSVWriter csvWriter = new CSVWriter(formattedContributors, innerFieldSeparator, CSVWriter.NO_QUOTE_CHARACTER, innerRecordSeparator);

        for (Contribution contribution : contributions) {
            csvWriter.writeNext(formatContribution(contribution, addAffiliations));
        }
        try {
            csvWriter.close();
        } catch(IOException e) {
            log.error("{}", e);
        }

        return formattedContributors.getBuffer().toString();
    }

    /**
     * Five fixed fields (last name, first name, second name, person id, role label), followed by
     * one field per affiliation when addAffiliations is set.
     */
    private String[] formatContribution(Contribution contribution, boolean addAffiliations) {
        int numberOfAffiliations = 0;
        if (addAffiliations) {
            numberOfAffiliations = contribution.getAffiliationsUnmodifiable().size();
        }

        int numberOfContributionFields = 5;

        String[] line = new String[numberOfContributionFields + numberOfAffiliations];
        if (!contribution.isAssignedToPerson()) {
            line[0] = contribution.getContributorLastName();
            // An unlinked contributor's first name is split on spaces. "Anna Maria" gives "Anna"
            // and "Maria", a third word is dropped, a blank name gives two empty fields, and the
            // id stays empty.
            String[] firstNames = StringUtils.defaultIfBlank(contribution.getContributorFirstName(), "").split(" ");
            line[1] = firstNames[0];
            line[2] = firstNames.length > 1 ? firstNames[1] : "";
            line[3] = "";
        } else {
            Person person = contribution.getPerson();
            line[0] = person.getLastName();
            line[1] = person.getFirstName();
            line[2] = person.getSecondName();
            line[3] = "" + person.getIdPerson();
        }

        line[4] = resolveMessage(ContributorRole.class.getName() + "." + contribution.getRole().name());

        if (addAffiliations) {
            int i = numberOfContributionFields;
            for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
                // An assigned affiliation shows the institution path joined with '>'. Otherwise
                // the name as printed in the publication is used.
                if (affiliation.getWorkInstitution().isAssignedToInstitution()) {
                    String[] institutionNames = formatInstitution(affiliation.getWorkInstitution().getInstitution());
                    line[i] = StringUtils.join(institutionNames, ">");
                } else {
                    line[i] = affiliation.getWorkInstitution().getNameInPublication();
                }
                i++;
            }
        }

        return line;
    }



    public Institution getReportInstitution(GuiCommonSearchResultRecord<InstWorksReportResultRecord> record) {
        // Only level-1 reports are supported. Any other level throws on the first record
        // converted.
        if (record.getRecord().getInstLevel() != 1)
            throw new IllegalStateException("csv exporter should perform report with inst_level = 1 ");

        return record.getRecord().getLevelInstitution();
    }

    @Override
    @Value("500")
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }
}
