/*
 * Carries the form state of a journal search, sent to Solr: title, publisher, ISSN, representative
 * and survey options, score year, list segment, score range, discipline and article language.
 * Results default to sorting by title and can also be sorted by ministry score, either of two
 * questionnaire dates or relevance. A single input box can feed setTitleOrIssn, which sends the
 * value to the ISSN or the title field depending on its shape. As in the other requests, the
 * filter is built in an instance initializer and replaced as a whole when cleared.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.format.IssnFormat;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.search.dto.filter.SurveySearchOption;
import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiJournalSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    public static class GUIJournalSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

        private String title;

        private String publisher;

        @IssnFormat
        private String issn;

        /**
         * Tri-state Boolean: null counts as unset in isEmpty, while either true or false makes the
         * filter non-empty.
         */
        private Boolean hasJournalRepresentative;

        private SurveySearchOption surveySearchOption;
        private Integer scoreYear;

        private JournalScoreListSegment journalScoreListSegment;

        private Integer scoreFrom;

        private Integer scoreTo;

        private ScientificDiscipline scientificDiscipline;

        private Language articleLanguage;

        // -------------------- LOGIC --------------------

        @Override
        public boolean isEmpty() {
            // Only title, ISSN, the representative flag and the survey option count here;
            // publisher, score year, list segment, score bounds, discipline and article language
            // can all be set while the filter still reports empty.
            return super.isEmpty()
                    && StringUtils.isEmpty(title)
                    && StringUtils.isEmpty(issn)
                    && hasJournalRepresentative == null
                    && surveySearchOption == null;
        }

        @Override
        public String toString() {
            // %b prints a null hasJournalRepresentative as false, so the text cannot tell unset
            // from false.
            return super.toString()
                    + String.format("{title=%s,issn=%s,publisher=%s,hasJournalRepresentative=%b,surveySearchOption=%s}",
                                            title, issn, publisher, hasJournalRepresentative, surveySearchOption);
        }

        // -------------------- GETTERS --------------------

        public String getTitle() {
            return title;
        }

        public String getIssn() {
            return issn;
        }

        public String getPublisher() {
            return publisher;
        }

        public Boolean getHasJournalRepresentative() {
            return hasJournalRepresentative;
        }

        public SurveySearchOption getSurveySearchOption() {
            return surveySearchOption;
        }

        public JournalScoreListSegment getJournalScoreListSegment() {
            return journalScoreListSegment;
        }

        public Integer getScoreFrom() {
            return scoreFrom;
        }

        public Integer getScoreTo() {
            return scoreTo;
        }

        public Integer getScoreYear() {
            return scoreYear;
        }

        public ScientificDiscipline getScientificDiscipline() {
            return scientificDiscipline;
        }

        public Language getArticleLanguage() {
            return articleLanguage;
        }

        // -------------------- SETTERS --------------------

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIssn(String issn) {
            this.issn = issn;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setHasJournalRepresentative(Boolean hasJournalRepresentative) {
            this.hasJournalRepresentative = hasJournalRepresentative;
        }

        public void setSurveySearchOption(SurveySearchOption surveySearchOption) {
            this.surveySearchOption = surveySearchOption;
        }

        /**
         * Sets the ISSN if the value looks like one (NNNN-NNNC), otherwise the title.
         */
        public void setTitleOrIssn(String value) {
            // A null value leaves both title and ISSN as they were rather than clearing them.
            if (value == null) {
                return;
            }
            // matches requires the whole string to fit: four digits, a hyphen, three digits, then
            // a digit or an uppercase X. "1234-567X" goes to the ISSN, while "1234567X",
            // "1234-567x" or a value with surrounding spaces goes to the title.
            if (value.matches("^\\d{4}[-]\\d{3}(\\d|X)$")) {
                setIssn(value);
            } else {
                // Only the chosen field is written, so an earlier ISSN stays set when a title is
                // stored, and the reverse.
                setTitle(value);
            }
        }

        public void setJournalScoreListSegment(JournalScoreListSegment journalScoreListSegment) {
            this.journalScoreListSegment = journalScoreListSegment;
        }

        public void setScoreFrom(Integer currentScoreFrom) {
            this.scoreFrom = currentScoreFrom;
        }

        public void setScoreTo(Integer currentScoreTo) {
            this.scoreTo = currentScoreTo;
        }

        public void setScientificDiscipline(ScientificDiscipline scientificDiscipline) {
            this.scientificDiscipline = scientificDiscipline;
        }

        public void setArticleLanguage(Language articleLanguage) {
            this.articleLanguage = articleLanguage;
        }

        public void setScoreYear(Integer scoreYear) {
            this.scoreYear = scoreYear;
        }
    }

    private GUIJournalSearchFilter filter;

    {
        filter = new GUIJournalSearchFilter();
    }

    // -------------------- LOGIC --------------------

    public GuiJournalSearchRequest() {
        {
            // Overrides the base default of relevance; the ascending direction inherited from the
            // base is kept.
            this.setSortField(SortField.TITLE);
        }
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        List<SortField> availableSortFields = new ArrayList<>();
        // Built fresh on each call, and this order is the order callers receive.
        Collections.addAll(availableSortFields,
                               SortField.TITLE,
                               SortField.JOURNAL_MINISTRY_SCORE,
                               SortField.BINDING_JOURNAL_QUESTIONNAIRE_DATE,
                               SortField.FIRST_JOURNAL_QUESTIONNAIRE_DATE,
                               SortField.RELEVANCE);
        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        // Drops every criterion, including the score and language choices and the inherited global
        // key.
        setFilter(new GUIJournalSearchFilter());
    }

    // -------------------- GETTERS --------------------

    @Override
    public GUIJournalSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }


    // -------------------- SETTERS --------------------

    public void setFilter(GUIJournalSearchFilter filter) {
        this.filter = filter;
    }

}
