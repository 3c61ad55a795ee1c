/*
 * Exports the institution's books for the chapter-monograph questionnaire as seven-column rows:
 * publisher, title, employee editors, year, ISBN, sheets and language. Records come from a
 * chapter-book search filtered by institution and paged like the other exporters, and each book is
 * reloaded as an initialized work before its row is built.
 */
package pl.edu.sybeto.sedno.web.instquest.csv;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.ChapterBookWorkInstQuestSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.WorkRepository;

@Service("chapterMonographWorkInstQuest2013CsvExporter")
public class ChapterMonographWorkInstQuest2013CsvExporter extends AbstractInstQuest2013CsvExporter<Book>{
    
    private DatabaseSearchService databaseSearchService;
    
    @Autowired
    private WorkRepository workRepository;
    
    @Override
    protected WorkInstCsvType getImplementedWorkInstCsvType() {
        return WorkInstCsvType.CHAPTER_MONOGRAPHS;
    }

    @Override
    protected String[] convertRecordToLine(Book work, Institution institution) {
        /*
1	nazwa wydawnictwa ciągłego	    nie
3	tytul ksiazki	    tak
4	autor_redaktor	    tak
5	rok	    tak
15	 ISBN	    nie
16	 liczba arkuszy wydawniczych	    tak 
17	 język	    nie
         */
        String line[] = new String[7];
        
        // 1
        line[0] = work.getPublisherName();
        // 3
        line[1] = work.getOriginalTitle();
        // 4
        line[2] = formatContributions(work.getExt().getEmployeeContributions(institution, ContributorRole.EDITOR), institution);
        // 5
        line[3] = "" + work.getPublicationDate().getYear();
        // 6
        line[4] = StringUtils.defaultIfBlank(work.getIsbn(), "");
        // 7
        line[5] = formatNumber(work.getNumberOfSheets());
        // 8
        if(work.getMetadata() != null && work.getMetadata().getOriginalLanguage()!=null){
            // Language shows its Polish label only when both metadata and language are present.
            line[6] = work.getMetadata().getOriginalLanguage().getLabelPl();
        }else{
            // A book without metadata or language gets an empty language cell instead of failing.
            line[6] = "";
        }
        // The editor column holds only contributions with the editor role that belong to the
        // institution's employees.
        return line;
    }

    @Override
    protected SearchResult<Book> getRecords(int institutionId, InstitutionQuest2013PublicationList instQuest2013PublicationList, int pageSize, int pageNo) {
        // The filter type selects books that contain the institution's chapters, not questionnaire
        // entries.
        ChapterBookWorkInstQuestSearchFilter filter = new ChapterBookWorkInstQuestSearchFilter();
        
        filter.setInstitutionId(institutionId);
        // The base class passes the page number and a size of 20, so page 2 covers records 40 to
        // 59.
        filter.setPage(pageNo,pageSize);
        return databaseSearchService.search(filter);
    }

    @Override
    protected Book initializeRecord(Book record) {
        // Returns a freshly loaded initialized instance in place of the search result's book; the
        // cast assumes the id belongs to a Book.
        return (Book) workRepository.getInitializedWork(record.getIdWork());
    }

    //----------------------------- AUTOWIRED ------------------------------------------
    
    @Autowired
    public void setDatabaseSearchService(DatabaseSearchService databaseSearchService) {
        this.databaseSearchService = databaseSearchService;
    }

}
