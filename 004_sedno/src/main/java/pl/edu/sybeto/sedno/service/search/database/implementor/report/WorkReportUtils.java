/*
 * Reads id sets out of report result records and builds native SQL fragments with their named
 * parameters from a work report search filter. The three id getters return hash sets, so duplicate
 * ids collapse and an empty list yields an empty set. The query helpers are called in order: the
 * joins first, then the where conditions, which use the journalScore alias only when the joins
 * were added. A params map is then filled so that every named placeholder in those conditions has
 * a value.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.search.report.PersonReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkInstScoreReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;

/**
 * Utilities for work report searches.
 * 
 */
public abstract class WorkReportUtils {
    
    /**
     * Throws so that the class is never instantiated, even by reflection.
     */
    private WorkReportUtils() {
        throw new IllegalStateException("not to instantiate");
    }
    
    /**
     * Gets work ids from passed {@link WorkReportResultRecord}s objects
     */
    public static Set<Integer> getWorkIds(List<? extends WorkReportResultRecord> resultRecords) {
        Set<Integer> workIds = Sets.newHashSet();
        for (WorkReportResultRecord resultRecord:resultRecords) {
            // A null work id is added to the set as it is; only the score-id getter filters nulls.
            workIds.add(resultRecord.getWorkId());
        }
        return workIds;
    }

    /**
     * Gets person ids from passed {@link PersonReportResultRecord}s objects
     */
    public static Set<Integer> getPersonIds(List<? extends PersonReportResultRecord> resultRecords) {
        Set<Integer> ids = Sets.newHashSet();
        for (PersonReportResultRecord resultRecord:resultRecords) {
            ids.add(resultRecord.getPersonId());
        }
        return ids;
    }
    
    /**
     * Gets workInstScore ids from passed {@link WorkInstScoreReportResultRecord}s objects
     */
    public static Set<Integer> getWorkInstScoreIds(List<? extends WorkInstScoreReportResultRecord> resultRecords) {
        Set<Integer> workInstScoreIds = Sets.newHashSet();
        for (WorkInstScoreReportResultRecord resultRecord:resultRecords) {
            // Records without a score id are skipped, so the set holds only real ids.
            if (resultRecord.getWorkInstScoreId() != null) {
                workInstScoreIds.add(resultRecord.getWorkInstScoreId());
            }
        }
        return workInstScoreIds;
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
            // The score year becomes text through the empty-string concatenation and is compared
            // with the first four characters of publication_date; a score year of 2015 matches
            // dates that begin with 2015.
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
            // The upper-cased dtype is matched against the enum names that
            // appendWorkReportSearchFilterBaseParams binds to workTypes.
            queryBuilder.append(" and upper(work.dtype) in (:workTypes) ");
        }
        if (specificSegmentsDefined(workReportSearchFilterBase)) {
            // Z also admits articles that have no score row for their publication year, found as a
            // null journalScore after the left join.
            boolean isZ = workReportSearchFilterBase.getJournalLists().contains(JournalScoreListSegment.Z);
            // Only articles are filtered by segment; any other work type passes this condition
            // whatever its journal.
            queryBuilder.append(" and (upper(work.dtype)!='ARTICLE' or ");
            queryBuilder.append("       (upper(work.dtype)='ARTICLE' and ");
            queryBuilder.append("         (journalScore.segment in (:segments) ");
            if (isZ) {
                queryBuilder.append("     or journalScore is null");
            }
            queryBuilder.append(")))");
        }
        if (!CollectionUtils.isEmpty(workReportSearchFilterBase.getIncludeLanguages())) {
            // The false 0!=0 seeds the OR chain, so a work matches only when its metadata contains
            // one of the listed languages in originallanguage tags, compared in lower case.
            queryBuilder.append(" and ( 0!=0 ");
            for (Language lang:workReportSearchFilterBase.getIncludeLanguages()) {
                queryBuilder.append(" or lower(work.metadata) like '%<originallanguage>"+lang.getItem().toLowerCase()+"</originallanguage>%' ");
            }
            queryBuilder.append(" ) ");
        }
        if (!CollectionUtils.isEmpty(workReportSearchFilterBase.getExcludeLanguages())) {
            // The true 0=0 seeds the AND chain. Since AND binds tighter than OR, works with null
            // metadata are kept whatever the languages: for a and b, (true and not a and not b) or
            // metadata is null.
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
            // The start bound is built from the year alone, and the end bound uses 31 December of
            // its year, so the full end year is included.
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
        // Uses the same test as the join and the where condition, so segments is bound exactly
        // when the query refers to it.
        if (specificSegmentsDefined(searchFilter)) {
            List<String> segments = Lists.newArrayList();
            for (JournalScoreListSegment segment:searchFilter.getJournalLists()) {
                segments.add(segment.name());
            }
            params.put("segments", segments);
        }
    }
    
    private static boolean specificSegmentsDefined(WorkReportSearchFilterBase searchFilter) {
        // Some, but not every, segment has to be chosen: an empty list or one covering every enum
        // value imposes no segment limit, so no join, condition or parameter is added.
        return !CollectionUtils.isEmpty(searchFilter.getJournalLists()) && searchFilter.getJournalLists().size() < JournalScoreListSegment.values().length;
    }
    
}
