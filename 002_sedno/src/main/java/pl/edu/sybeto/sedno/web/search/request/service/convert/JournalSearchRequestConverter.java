/*
 * Builds a JournalSearchFilter from a journal search request. Text fields get wildcards when
 * autocompletion is on, and score criteria apply only when a score year is given. A single chosen
 * language or discipline becomes a one-element list, and the sort field selects the ordering. The
 * inherited convert then adds paging and the global term.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import java.util.Arrays;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 * Journal search request converter.
 */
public class JournalSearchRequestConverter extends AbstractSearchRequestConverter<GuiJournalSearchRequest> {

    @Override
    public JournalSearchFilter convertSpecific(GuiJournalSearchRequest guiSearchRequest) {
        JournalSearchFilter searchFilter = new JournalSearchFilter();
        GuiJournalSearchRequest.GUIJournalSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

        // With autocompletion, stars turns "nature  physics" into "nature* physics*". The ISSN
        // below is copied without wildcards.
        searchFilter.setTitle(stars(guiSearchFilter.isAutocompletion(),guiSearchFilter.getTitle()));
        searchFilter.setIssn(guiSearchFilter.getIssn());
        searchFilter.setPublisherName(stars(guiSearchFilter.isAutocompletion(),guiSearchFilter.getPublisher()));
        searchFilter.setPrcAssigned(guiSearchFilter.getHasJournalRepresentative());
        
        searchFilter.setSurveySearchOption(guiSearchFilter.getSurveySearchOption());

        //wyszukiwanie po scorze z listy
        if(guiSearchFilter.getScoreYear()!=null) {

            // The list segment and the score range are independent, so either, both or neither may
            // be added for the same year.
            if(guiSearchFilter.getJournalScoreListSegment()!=null) {
                searchFilter.byJournalList(guiSearchFilter.getScoreYear(), guiSearchFilter.getJournalScoreListSegment());
            }

            // One bound is enough: a from of 20 with no to passes null as the upper bound.
            if(guiSearchFilter.getScoreFrom()!=null || guiSearchFilter.getScoreTo()!=null) {
                searchFilter.byMinistryScoreFromTo(guiSearchFilter.getScoreYear(), guiSearchFilter.getScoreFrom(), guiSearchFilter.getScoreTo());
            }
        }

        if(guiSearchFilter.getArticleLanguage()!=null) {
            // The filter takes a list, so the single chosen language is wrapped as a one-element
            // list. The discipline below is handled the same way.
            searchFilter.byArticleLanguages(Arrays.asList(new Language[]{guiSearchFilter.getArticleLanguage()}));
        }

        if(guiSearchFilter.getScientificDiscipline()!=null) {
            searchFilter.byScientificDisciplines(Arrays.asList(new ScientificDiscipline[]{guiSearchFilter.getScientificDiscipline()}));
        }



        // Each sort check calls equals on the request's sort field, so the sort field must be
        // non-null here.
        if (guiSearchRequest.getSortField().equals(SortField.TITLE)) {
            searchFilter.orderByTitle(guiSearchRequest.isSortAscending());
        }

        if (guiSearchRequest.getSortField().equals(SortField.JOURNAL_MINISTRY_SCORE)) {
            // Ordering by score is tied to the requested score year, the same year the score
            // filters above use.
            searchFilter.orderByScore(guiSearchFilter.getScoreYear(), guiSearchRequest.isSortAscending());
        }

        if (guiSearchRequest.getSortField().equals(SortField.BINDING_JOURNAL_QUESTIONNAIRE_DATE)) {
            searchFilter.orderByBindingJournalQuestionnaireDate(guiSearchRequest.isSortAscending());
        }

        if (guiSearchRequest.getSortField().equals(SortField.FIRST_JOURNAL_QUESTIONNAIRE_DATE)) {
            searchFilter.orderByFirstJournalQuestionnaireDate(guiSearchRequest.isSortAscending());
        }


        return searchFilter;
    }

}
