/*
 * Exports accepted questionnaire entries from one publication list as fourteen-column article
 * rows. Records are searched by institution, accepted status and the given list, and each entry's
 * work is replaced by a fully initialized one before the row reads its journal, contributions and
 * metadata.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.WorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.WorkRepository;

@Service("articleWorkInstQuest2013CsvExporter")
public class ArticleWorkInstQuest2013CsvExporter extends AbstractInstQuest2013CsvExporter<WorkInstQuest>{

    private DatabaseSearchService databaseSearchService;
    private WorkRepository workRepository;

    
    @Override
    protected WorkInstCsvType getImplementedWorkInstCsvType() {
        return WorkInstCsvType.ARTICLES;
    }
    
    @Override
    protected String[] convertRecordToLine(WorkInstQuest workInstQuest, Institution institution) {
        // Every exported entry is assumed to carry an Article; any other work type throws
        // ClassCastException here.
        Article work = (Article) workInstQuest.getWork();
        // Column 5 lists employee authors and translators, column 6 gives the count of all authors
        // and translators minus the employees, e.g. 5 - 2 = "3", and column 7 lists the
        // non-employee and other contributions.
        String line[] = new String[14];
        
        // 1
        line[0] = getExportValue(workInstQuest.getInstitutionQuest2013PublicationList());
        // 2
        line[1] = StringUtils.defaultIfBlank(work.getJournal().getIssnOrEissn(), "");
        // 3
        if(workInstQuest.getInstitutionQuest2013PublicationList() == InstitutionQuest2013PublicationList.ARTICLE_WEB_OF_SCIENCE){
            // For the Web of Science list the third column holds the conference's full name, or
            // "?" when the article has none.
            line[2] = work.getConference()==null?"?":work.getConference().getFullName();
        }else{
            // Every other list puts the journal title in the third column.
            line[2] = work.getJournal().getTitle();
        }
        // 4
        line[3] = work.getOriginalTitle();
        // 5
        line[4] = formatContributions(work.getExt().getEmployeeContributions(institution, ContributorRole.AUTHOR, ContributorRole.TRANSLATOR), institution);
        // 6
        line[5] = "" + (work.getExt().getContributions(ContributorRole.AUTHOR, ContributorRole.TRANSLATOR).size() - work.getExt().getEmployeeContributions(institution, ContributorRole.AUTHOR, ContributorRole.TRANSLATOR).size());
        // 7
        line[6] = formatContributions(work.getExt().getNotEmployeeAndOtherContributions(institution, ContributorRole.AUTHOR, ContributorRole.TRANSLATOR), institution);
        // 8
        line[7] = "" + work.getPublicationDate().getYear();
        // 9
        line[8] = work.getVolume();
        // 10
        line[9] = work.getPagesFromTo();
        // 11
        line[10] = work.getMetadata().getOriginalLanguage().getLabelPl();
        // 12
        line[11] = work.getExt().getDoiIdentifier();
        // 13
        line[12] = work.getMetadata().getContentUrl();
        // 14
        line[13] = formatNumber(work.getNumberOfSheets());
        // The number of sheets is formatted with the Polish decimal comma, or left empty when
        // null.
        return line;
    }

    @Override
    protected SearchResult<WorkInstQuest> getRecords(int institutionId, InstitutionQuest2013PublicationList instQuest2013PublicationList, int pageSize, int pageNo) {
        WorkInstQuestSearchFilter filter = new WorkInstQuestSearchFilter();
        
        filter.setInstitutionId(institutionId);
        // Restricts the search to entries accepted for the questionnaire within the single
        // requested publication list.
        filter.setAcceptedForInstQuest(true);
        filter.setSearchByAcceptedForInstQuest(true);
        filter.addPublicationLists(instQuest2013PublicationList);
        filter.setPage(pageNo,pageSize);
        
        return databaseSearchService.search(filter);
    }

    @Override
    protected WorkInstQuest initializeRecord(WorkInstQuest record) {
        // Modifies the record in place, swapping its work for an initialized copy so later lazy
        // reads work.
        record.setWork(workRepository.getInitializedWork(record.getWork().getIdWork()));
        return record;
    }

    String getExportValue(InstitutionQuest2013PublicationList list) {
        // Lists A, B and C give their letter; every other list, the Web of Science one included,
        // gives an empty first cell.
        switch(list){
            case ARTICLE_LIST_A: return "A";
            case ARTICLE_LIST_B: return "B";
            case ARTICLE_LIST_C: return "C";
            default:
                return "";
        }
    }
    
    //----------------- AUTOWIRED ---------------------------

    @Autowired
    public void setDatabaseSearchService(DatabaseSearchService databaseSearchService) {
        this.databaseSearchService = databaseSearchService;
    }

    @Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }

}
