/*
 * Builds native SQL fragments and their named parameters from a work report search filter. The
 * caller appends the joins, then the where conditions, and fills a params map so that every
 * placeholder the conditions use (publicationDateFrom, publicationDateTo, workTypes, segments)
 * gets a value. The join and the segment condition are added together, by the same
 * specificSegmentsDefined test, because the condition refers to the journalScore alias that the
 * join introduces.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;

/**
 * Utils to create native query for database {@link WorkReportSearchFilterBase}
 * 
 */
public abstract class WorkReportSearchFilterBaseQueryUtils {

    /**
     * Throws instead of only being private, so that even a reflective instantiation fails.
     */
    private WorkReportSearchFilterBaseQueryUtils() {
        throw new IllegalStateException("not to instantiate");
    }
    
    /**
     * Appends journal and journal score joins needed by the segment conditions.
     */
    public static void appendWorkReportSearchFilterBaseJoins(StringBuilder queryBuilder, WorkReportSearchFilterBase workReportSearchFilterBase) {
        if (specificSegmentsDefined(workReportSearchFilterBase)) {
            queryBuilder.append(" left join sdc_journal journal ");
            queryBuilder.append("   on work.fk_journal = journal.id_journal ");
            queryBuilder.append(" left join sdc_journal_score journalScore ");
            queryBuilder.append("   on journal.id_journal = journalScore.fk_journal ");
            // Concatenating with an empty string turns the score year into text, so it can be
            // compared with the first four characters of publication_date; a score year of 2015
            // joins only to works whose date begins with 2015.
            queryBuilder.append("  and '' || journalScore.year = substring(work.publication_date from 1 for 4) ");
        }
    }
    
    /**
     * Appends to query builder conditions base of passed filter.
     */
    public static void appendWorkReportSearchFilterBaseWhereConditions(StringBuilder queryBuilder, WorkReportSearchFilterBase workReportSearchFilterBase) {
        if (workReportSearchFilterBase.getPublicationYearFrom() != null) {
            queryBuilder.append(" and work.publication_date >= :publicationDateFrom ");
        }
        if (workReportSearchFilterBase.getPublicationYearTo() != null) {
            queryBuilder.append(" and work.publication_date <= :publicationDateTo ");
        }
        if (!CollectionUtils.isEmpty(workReportSearchFilterBase.getWorkTypes())) {
            // Compared against the upper-cased dtype column; the values bound here are the enum
            // names.
            queryBuilder.append(" and upper(work.dtype) in (:workTypes) ");
        }
        if (specificSegmentsDefined(workReportSearchFilterBase)) {
            // When segment Z is selected, an article with no matching score row also passes,
            // because the left join leaves journalScore null.
            boolean isZ = workReportSearchFilterBase.getJournalLists().contains(JournalScoreListSegment.Z);
            // Works that are not articles always pass this condition; only articles are restricted
            // by segment.
            queryBuilder.append(" and (upper(work.dtype)!='ARTICLE' or ");
            queryBuilder.append("       (upper(work.dtype)='ARTICLE' and ");
            queryBuilder.append("         (journalScore.segment in (:segments) ");
            if (isZ) {
                queryBuilder.append("     or journalScore is null");
            }
            queryBuilder.append(")))");
        }
        if (!CollectionUtils.isEmpty(workReportSearchFilterBase.getIncludeLanguages())) {
            // 0!=0 is false, so the OR chain that follows is true only when the metadata holds at
            // least one of the included languages.
            queryBuilder.append(" and ( 0!=0 ");
            for (Language lang:workReportSearchFilterBase.getIncludeLanguages()) {
                queryBuilder.append(" or lower(work.metadata) like '%<originallanguage>"+lang.getItem().toLowerCase()+"</originallanguage>%' ");
            }
            queryBuilder.append(" ) ");
        }
        if (!CollectionUtils.isEmpty(workReportSearchFilterBase.getExcludeLanguages())) {
            // 0=0 seeds an AND chain, and because AND binds tighter than OR, the trailing null
            // test also lets through works with no metadata. With languages a and b the result is
            // (true and not a and not b) or metadata is null.
            queryBuilder.append(" and ( 0=0 ");
            for (Language lang:workReportSearchFilterBase.getExcludeLanguages()) {
                queryBuilder.append(" and lower(work.metadata) not like '%<originallanguage>"+lang.getItem().toLowerCase()+"</originallanguage>%' ");
            }
            queryBuilder.append(" or work.metadata is null) ");
        }
    }
    
    /**
     * Appends to params conditions base of passed filter.
     */
    public static void appendWorkReportSearchFilterBaseParams(WorkReportSearchFilterBase searchFilter, Map<String, Object> params) {
        if (searchFilter.getPublicationYearFrom() != null) {
            // The lower bound is built from the year alone, while the upper bound below uses 31
            // December, so the whole of the final year is inside the range.
            params.put("publicationDateFrom", new SednoDate(searchFilter.getPublicationYearFrom()).getDatabaseValue());
        }
        if (searchFilter.getPublicationYearTo() != null) {
            params.put("publicationDateTo", new SednoDate(searchFilter.getPublicationYearTo(), 12, 31).getDatabaseValue());
        }
        if (!CollectionUtils.isEmpty(searchFilter.getWorkTypes())) {
            List<String> workTypes = Lists.newArrayList();
            for (WorkType workType:searchFilter.getWorkTypes()) {
                workTypes.add(workType.name());
            }
            params.put("workTypes", workTypes);
        }
        if (specificSegmentsDefined(searchFilter)) {
            List<String> segments = Lists.newArrayList();
            for (JournalScoreListSegment segment:searchFilter.getJournalLists()) {
                segments.add(segment.name());
            }
            params.put("segments", segments);
        }
    }

    private static boolean specificSegmentsDefined(WorkReportSearchFilterBase searchFilter) {
        // True only when some, but not all, segments are selected: an empty list or one that holds
        // every enum value puts no limit on segments, so no join and no condition are added.
        return !CollectionUtils.isEmpty(searchFilter.getJournalLists()) && searchFilter.getJournalLists().size() < JournalScoreListSegment.values().length;
    }
}
