/*
 * Turns authored books accepted for an institution's 2013 questionnaire into nine-cell CSV lines.
 * It registers under the MONOGRAPHS key and fills three hooks of the base exporter. getRecords
 * fetches one page of book records through the database search. initializeRecord swaps each
 * record's work for the one getInitializedWork loads by id. convertRecordToLine reads publisher,
 * title, contributions, language, year, ISBN and sheet count from that work. The cast to Book
 * depends on the filter's WorkType.BOOK.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * Implements export to csv file of {@link Book} stored as {@link WorkInstQuest}.
 */
@Service("monographWorkInstQuest2013CsvExporter")
public class MonographWorkInstQuest2013CsvExporter extends AbstractInstQuest2013CsvExporter<WorkInstQuest> {
    private DatabaseSearchService databaseSearchService;
    @Autowired
    private WorkRepository workRepository;

    @Override
    protected WorkInstCsvType getImplementedWorkInstCsvType() {
        return WorkInstCsvType.MONOGRAPHS;
    }

    @Override
    protected String[] convertRecordToLine(WorkInstQuest workInstQuest, Institution institution) {
        Book work = (Book) workInstQuest.getWork();

        String[] line = new String[9];
        // Column 0 is the publisher name, taking the place of the parent-work title used in the
        // chapter layout.
        line[0] = work.getPublisherName();
        line[1] = work.getOriginalTitle();
        // Column 2 holds employee authors and translators, and column 3 is all authors and
        // translators minus that count. With 4 contributors of whom 1 is an employee, column 3
        // reads "3".
        line[2] = formatContributions(work.getExt().getEmployeeContributions(institution, ContributorRole.AUTHOR,
                ContributorRole.TRANSLATOR), institution);
        // external contributors = number of (authors+translators) - number of employees (they can also be systematic
        // developers, so it needs more effort do not take them into count)
        line[3] = ""
                + (work.getExt().getContributions(ContributorRole.AUTHOR, ContributorRole.TRANSLATOR).size() - work
                        .getExt()
                        .getEmployeeContributions(institution, ContributorRole.AUTHOR, ContributorRole.TRANSLATOR)
                        .size());
        // Column 4 lists the remaining author and translator contributions returned by
        // getNotEmployeeAndOtherContributions.
        line[4] = formatContributions(
                work.getExt().getNotEmployeeAndOtherContributions(institution, ContributorRole.AUTHOR,
                        ContributorRole.TRANSLATOR), institution);
        line[5] = work.getMetadata().getOriginalLanguage().getLabelPl();
        // Column 6 is the year of the publication date concatenated to a string, so the work needs
        // a publication date.
        line[6] = "" + work.getPublicationDate().getYear();
        // A null, empty or whitespace-only ISBN becomes an empty cell, so "  " is written as "".
        line[7] = StringUtils.defaultIfBlank(work.getIsbn(), "");
        line[8] = formatNumber(work.getNumberOfSheets());

        return line;
    }

    @Override
    protected SearchResult<WorkInstQuest> getRecords(int institutionId,
            InstitutionQuest2013PublicationList instQuest2013PublicationList, int pageSize, int pageNo) {
        WorkInstQuestSearchFilter filter = new WorkInstQuestSearchFilter();
        filter.setInstitutionId(institutionId);
        filter.setAcceptedForInstQuest(true);
        filter.setSearchByAcceptedForInstQuest(true);
        // BOOK alone would match any book; the next line further restricts results to works that
        // have an author.
        filter.setWorkType(WorkType.BOOK);
        filter.setWorkWithAuthor(true);
        filter.addPublicationLists(instQuest2013PublicationList);
        filter.setPage(pageNo, pageSize);
        return databaseSearchService.search(filter);
    }

    @Override
    protected WorkInstQuest initializeRecord(WorkInstQuest record) {
        // Reloads the work by id and stores it on the record, so convertRecordToLine reads
        // publisher, ISBN and contributions from the instance getInitializedWork returns.
        record.setWork(workRepository.getInitializedWork(record.getWork().getIdWork()));
        return record;
    }

    @Autowired
    public void setDatabaseSearchService(DatabaseSearchService databaseSearchService) {
        this.databaseSearchService = databaseSearchService;
    }
}
