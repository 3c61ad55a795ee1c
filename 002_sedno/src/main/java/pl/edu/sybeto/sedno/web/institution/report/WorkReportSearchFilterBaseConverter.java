/*
 * Turns the report filter from the web form into the backend search filter. The year range is
 * copied as is, and language lists are copied when present. Each chosen fine work type becomes a
 * backend work type and, for articles, a journal score list segment. Holds no state, so one
 * instance serves every conversion.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import java.util.HashSet;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;
import pl.edu.sybeto.sedno.web.common.report.FineWorkType;
import pl.edu.sybeto.sedno.web.common.report.GuiWorkReportSearchFilterBase;

/**
 * Converts GUI work report search filter into backend version.
 */
@Service("workReportSearchFilterBaseConverter")
public class WorkReportSearchFilterBaseConverter {

    /**
     * @param guiWorkReportSearchFilterBase
     *            the Gui search filter
     * @return the backend search filter
     */
    public WorkReportSearchFilterBase convert(GuiWorkReportSearchFilterBase guiWorkReportSearchFilterBase) {
        WorkReportSearchFilterBase searchFilterBase = new WorkReportSearchFilterBase();
        searchFilterBase.setPublicationYearFrom(guiWorkReportSearchFilterBase.getPublicationYearFrom());
        searchFilterBase.setPublicationYearTo(guiWorkReportSearchFilterBase.getPublicationYearTo());
        // When a language list is null the backend setter is not called, so the backend filter
        // keeps its own default; a non-null list is copied into a new HashSet, which also drops
        // repeated languages.
        if (guiWorkReportSearchFilterBase.getIncludeLanguages() != null) {
            searchFilterBase.setIncludeLanguages(new HashSet<>(guiWorkReportSearchFilterBase
                    .getIncludeLanguages()));
        }
        if (guiWorkReportSearchFilterBase.getExcludeLanguages() != null) {
            searchFilterBase.setExcludeLanguages(new HashSet<>(guiWorkReportSearchFilterBase
                    .getExcludeLanguages()));
        }

        // The fine type list is iterated directly, so the caller must pass a non-null list; an
        // empty list adds no work types and no journal lists.
        for (FineWorkType fineWorkType : guiWorkReportSearchFilterBase.getFineWorkTypes()) {
            switch (fineWorkType) {
            // Each article variant adds the ARTICLE work type plus one journal segment, so
            // choosing ARTICLE_LIST_A and BOOK yields work types ARTICLE and BOOK with journal
            // list A.
            case ARTICLE_LIST_A:
                searchFilterBase.addWorkType(WorkType.ARTICLE);
                searchFilterBase.addJournalList(JournalScoreListSegment.A);
                break;
            case ARTICLE_LIST_B:
                searchFilterBase.addWorkType(WorkType.ARTICLE);
                searchFilterBase.addJournalList(JournalScoreListSegment.B);
                break;
            case ARTICLE_LIST_C:
                searchFilterBase.addWorkType(WorkType.ARTICLE);
                searchFilterBase.addJournalList(JournalScoreListSegment.C);
                break;
            // Articles outside lists A, B and C are mapped to segment Z.
            case ARTICLE_OTHER:
                searchFilterBase.addWorkType(WorkType.ARTICLE);
                searchFilterBase.addJournalList(JournalScoreListSegment.Z);
                break;
            case BOOK:
                searchFilterBase.addWorkType(WorkType.BOOK);
                break;
            case CHAPTER:
                searchFilterBase.addWorkType(WorkType.CHAPTER);
                break;
            // Any other fine type contributes nothing to the backend filter.
            default:
                // do nothing
            }
        }
        return searchFilterBase;
    }
}
