/*
 * Turns chapter records accepted for an institution's 2013 questionnaire into seven-cell CSV
 * lines. It registers under the CHAPTERS key and fills three hooks of the base exporter.
 * getRecords fetches one page of matching WorkInstQuest rows through the database search.
 * initializeRecord swaps each record's work for the one getInitializedWork loads by id.
 * convertRecordToLine then reads the parent title, contributions, language and sheet count from
 * that work. The cast to Chapter depends on the filter limiting results to WorkType.CHAPTER.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Chapter;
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
 * Implements export to csv file of {@link Chapter} stored as {@link WorkInstQuest}.
 */
@Service("chapterWorkInstQuest2013CsvExporter")
public class ChapterWorkInstQuest2013CsvExporter extends AbstractInstQuest2013CsvExporter<WorkInstQuest> {
    private DatabaseSearchService databaseSearchService;
    @Autowired
    private WorkRepository workRepository;

    @Override
    protected WorkInstCsvType getImplementedWorkInstCsvType() {
        return WorkInstCsvType.CHAPTERS;
    }

    @Override
    protected String[] convertRecordToLine(WorkInstQuest workInstQuest, Institution institution) {
        Chapter work = (Chapter) workInstQuest.getWork();

        String[] line = new String[7];
        // Column 0 is the title of the enclosing work, so every exported chapter needs a parent
        // work set.
        line[0] = work.getParentWork().getOriginalTitle();
        line[1] = work.getOriginalTitle();
        // Column 2 formats only employee authors and translators. Column 3 subtracts this same
        // list's size from the count of all authors and translators. For example, 5 authors and
        // translators of whom 2 are employees gives "3" in column 3.
        line[2] = formatContributions(work.getExt().getEmployeeContributions(institution, ContributorRole.AUTHOR,
                ContributorRole.TRANSLATOR), institution);
        // external contributors = number of (authors+translators) - number of employees (they can also be systematic
        // developers, so it needs more effort do not take them into count)
        line[3] = ""
                + (work.getExt().getContributions(ContributorRole.AUTHOR, ContributorRole.TRANSLATOR).size() - work
                        .getExt()
                        .getEmployeeContributions(institution, ContributorRole.AUTHOR, ContributorRole.TRANSLATOR)
                        .size());
        // Column 4 takes the complement from getNotEmployeeAndOtherContributions, still restricted
        // to the author and translator roles.
        line[4] = formatContributions(
                work.getExt().getNotEmployeeAndOtherContributions(institution, ContributorRole.AUTHOR,
                        ContributorRole.TRANSLATOR), institution);
        // Column 5 is the getLabelPl text of the original language, so metadata and its language
        // must both be present.
        line[5] = work.getMetadata().getOriginalLanguage().getLabelPl();
        line[6] = formatNumber(work.getNumberOfSheets());

        return line;
    }

    @Override
    protected SearchResult<WorkInstQuest> getRecords(int institutionId,
            InstitutionQuest2013PublicationList instQuest2013PublicationList, int pageSize, int pageNo) {
        WorkInstQuestSearchFilter filter = new WorkInstQuestSearchFilter();
        filter.setInstitutionId(institutionId);
        // Both flags are needed: one gives the accepted value true and the other tells the search
        // to filter on it, so only accepted records come back.
        filter.setAcceptedForInstQuest(true);
        filter.setSearchByAcceptedForInstQuest(true);
        filter.setWorkType(WorkType.CHAPTER);
        filter.addPublicationLists(instQuest2013PublicationList);
        filter.setPage(pageNo, pageSize);
        return databaseSearchService.search(filter);
    }

    @Override
    protected WorkInstQuest initializeRecord(WorkInstQuest record) {
        // Reloads the work by its id and stores it back on the record, so the getters used in
        // convertRecordToLine act on the instance getInitializedWork returns.
        record.setWork(workRepository.getInitializedWork(record.getWork().getIdWork()));
        return record;
    }

    @Autowired
    public void setDatabaseSearchService(DatabaseSearchService databaseSearchService) {
        this.databaseSearchService = databaseSearchService;
    }
}
