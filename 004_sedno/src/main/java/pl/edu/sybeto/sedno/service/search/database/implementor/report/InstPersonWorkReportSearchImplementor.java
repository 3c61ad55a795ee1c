/*
 * Builds and runs a native SQL report listing, for each person who contributed to confirmed,
 * active works of an institution or its child institutions, those works with their institution
 * score. Each person's works are ranked by min score, then max score, and can be cut to the best
 * N. Per-person sums of the kept scores are added to every row. createQuery supplies the SQL,
 * which createCountQuery wraps for counting. createParametersMap binds the named parameters it
 * uses, and convertResultRecord maps each row by column position. processResult then loads the
 * works, scores and persons behind the ids, and more related data on full initialization.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportSearchFilter;
import pl.edu.sybeto.sedno.service.search.database.implementor.AbstractSqlSearchImplementor;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class InstPersonWorkReportSearchImplementor extends AbstractSqlSearchImplementor<InstPersonWorkReportSearchFilter, InstPersonWorkReportResultRecord> {
    
    @Autowired
    private InstitutionRepository institutionRepository;
    
    
    @Autowired
    private ReportDataInitializingService reportDataInitializingService;

    
    @Override
    protected String createQuery(InstPersonWorkReportSearchFilter searchFilter) {
        institutionRepository.getInitializedInstitution(searchFilter.getInstitutionId());
        
        StringBuilder sb = new StringBuilder();
        sb.append("select fk_person, ");
        sb.append("       id_work, ");
        sb.append("       id_work_inst_score, ");
        // The sums are taken in the outermost select, after the rownumber filter, so they cover
        // only the kept works: with limit 2 and min scores 40, 30, 20 the person's min_score_sum
        // is 70, not 90.
        sb.append("       sum(min_score) over (partition by fk_person) as min_score_sum, ");
        sb.append("       sum(max_score) over (partition by fk_person) as max_score_sum ");
        sb.append("  from ( ");
        sb.append("   select main_select.*, ");
        // Ranks each person's works best first; works with no score get null scores and fall to
        // the end because of nulls last.
        sb.append("          ROW_NUMBER() over (partition by fk_person order by min_score desc nulls last, max_score desc nulls last) as rownumber ");
        sb.append("     from ( ");
        // Distinct collapses repeats, since one contribution can reach the same work through
        // several active affiliations or work-institution links.
        sb.append("   select distinct contribution.fk_person, ");
        sb.append("          work.id_work, ");
        sb.append("          score.id_work_inst_score, ");
        sb.append("          score.min_score, ");
        sb.append("          score.max_score ");
        /* Needed if we want to order report by author' full name */
        sb.append("      , case when sedno_user.last_name is null then person.last_name else sedno_user.last_name end as last_name ");
        sb.append("      , case when sedno_user.first_name is null then person.first_name else sedno_user.first_name end as first_name ");
        sb.append("    from sdc_contribution contribution ");
        sb.append("    join sdc_person person ");
        sb.append("      on contribution.fk_person = person.id_person ");
        // Left join keeps persons without a user row; the case expressions then fall back to the
        // person's own names.
        sb.append("    left join sdc_sedno_user sedno_user ");
        sb.append("      on person.id_person = sedno_user.fk_opi_person ");
        sb.append("    join sdc_affiliation affiliation ");
        sb.append("      on contribution.id_contribution = affiliation.fk_contribution ");
        sb.append("     and contribution.fk_person is not null ");
        sb.append("     and affiliation.data_object_status = 'ACTIVE' ");
        sb.append("    join sdc_work_institution wi ");
        sb.append("      on affiliation.fk_work_institution = wi.id_work_institution ");
        sb.append("     and wi.is_confirmed = true ");
        sb.append("     and wi.data_object_status = 'ACTIVE' ");
        sb.append("    join sdc_work work ");
        sb.append("      on wi.fk_work = work.id_work ");
        sb.append("     and work.data_object_status = 'ACTIVE' ");
        // Left join keeps works that have no score for the bound institution, leaving their min
        // and max scores null.
        sb.append("    left join sdc_work_inst_score score ");
        sb.append("      on work.id_work = score.fk_work ");
        sb.append("     and score.fk_institution = :insitutionWithUnitTypeId ");
        
        WorkReportUtils.appendWorkReportSearchFilterBaseJoins(sb, searchFilter.getBase());
        
        // The parameter map binds institutionIds to the institution and its children, so works of
        // sub-units are included.
        sb.append("   where wi.fk_institution in (:institutionIds) ");
        // A null or empty person list adds no condition, so all matching persons are reported.
        if (!CollectionUtils.isEmpty(searchFilter.getPersonIds())) {
            sb.append(" and contribution.fk_person in (:personIds) ");
        }
        
        WorkReportUtils.appendWorkReportSearchFilterBaseWhereConditions(sb, searchFilter.getBase());
    
        sb.append(" ) main_select ");
        sb.append("   ) main_select_with_row_number ");
        
        // Without a limit every ranked work of each person is kept; the bound parameter is then
        // unused by the SQL.
        if (searchFilter.getPersonBestWorksLimit() != null) {
            sb.append(" where rownumber <= :personBestWorksLimit ");
        }
        
        appendOrders(searchFilter, sb);
        
        return sb.toString();
    }

    /**
     * Name order wins over score-sum order when both are set. Every branch ends with the per-work
     * scores, so each person's works come out best first.
     */
    private void appendOrders(InstPersonWorkReportSearchFilter searchFilter,
                            StringBuilder sb) {

        Order orderByFullName = searchFilter.getOrderByFullName();
        Order orderByScoreSum = searchFilter.getOrderByScoreSum();
        
        if (orderByFullName != null) {
            sb.append("   order by last_name ");
            appendAscOrDesc(orderByFullName, sb);
            sb.append(" , first_name ");
            appendAscOrDesc(orderByFullName, sb);
            // Persons with equal full names are ordered by their score sums, descending.
            sb.append(" , min_score_sum desc nulls last, max_score_sum desc nulls last ");
        } else if (orderByScoreSum != null) {
            sb.append("   order by min_score_sum ");
            appendAscOrDesc(orderByScoreSum, sb);
            sb.append(" nulls last, ");
            sb.append(" max_score_sum ");
            appendAscOrDesc(orderByScoreSum, sb);
            sb.append(" nulls last, ");
            // Persons with equal sums are ordered by name.
            sb.append(" last_name, first_name ");
        } else {
            // The fk_person tie-break keeps each person's rows together when two persons have the
            // same sums.
            sb.append("   order by min_score_sum desc nulls last, max_score_sum desc nulls last, fk_person ");
        }
        sb.append(", min_score desc nulls last, max_score desc nulls last  ");
    }
    
    private void appendAscOrDesc(Order order, StringBuilder sb) {
        sb.append(order.isAscending() ? " asc " : " desc "); 
    }

    @Override
    protected String createCountQuery(InstPersonWorkReportSearchFilter searchFilter) {
        // Counts person-work rows of the full query, after the best-works limit, not distinct
        // persons.
        String query = createQuery(searchFilter);
        query = "select count(*) from ( " + query + ") gen_query";
        return query;
    }
    

    @Override
    protected Map<String, Object> createParametersMap(InstPersonWorkReportSearchFilter searchFilter) {
        Map<String, Object> parameters = Maps.newHashMap();
        
        parameters.put("institutionIds", institutionRepository.getInstitutionAndChildrenIds(searchFilter.getInstitutionId()));
        Integer insitutionWithUnitTypeId = institutionRepository.getInitializedInstitution(searchFilter.getInstitutionId()).getInstitutionOrAncestorWithQuest2013UnitTypeId();
        // When neither the institution nor an ancestor has the unit type id, 0 is bound in place
        // of null.
        parameters.put("insitutionWithUnitTypeId", insitutionWithUnitTypeId == null ? 0 : insitutionWithUnitTypeId);
        parameters.put("personBestWorksLimit", searchFilter.getPersonBestWorksLimit());
        parameters.put("personIds", searchFilter.getPersonIds());
        
        WorkReportUtils.appendWorkReportSearchFilterBaseParams(searchFilter.getBase(), parameters);
        
        return parameters;
    }

    @Override
    protected InstPersonWorkReportResultRecord convertResultRecord(Object[] rawResultRecord) {
        InstPersonWorkReportResultRecord record = new InstPersonWorkReportResultRecord();
        
        // Indexes follow the outer select list: person, work, score id, then the two sums.
        record.setPersonId((Integer) rawResultRecord[0]);
        record.setWorkId((Integer) rawResultRecord[1]);
        record.setWorkInstScoreId((Integer) rawResultRecord[2]);        
        record.setMinScoreSum((BigDecimal) rawResultRecord[3]);        
        record.setMaxScoreSum((BigDecimal) rawResultRecord[4]);        
        
        return record;
    }

    @Override
    protected boolean isCountEnabled(InstPersonWorkReportSearchFilter searchFilter) {
        return searchFilter.isCountEnabled();
    }
    
    @Override
    protected void processResult(SearchResult<InstPersonWorkReportResultRecord> searchResult, InstPersonWorkReportSearchFilter searchFilter) {
        // Fills the records' work, score and person objects from the ids read by
        // convertResultRecord.
        reportDataInitializingService.initializeAndSetWorks(searchResult.getResultRecords());
        reportDataInitializingService.initializeAndSetWorkInstScores(searchResult.getResultRecords());
        reportDataInitializingService.initializeAndSetPersons(searchResult.getResultRecords());
        
        // Further related data is loaded only when the filter asks for full initialization.
        if (searchFilter.isFullInitialization()) {
            reportDataInitializingService.initializeWorkIdentifiers(searchResult.getResultRecords());
            reportDataInitializingService.initializeContributions(searchResult.getResultRecords());
            reportDataInitializingService.initializeWorkInstitutions(searchResult.getResultRecords());
            reportDataInitializingService.initializeWorkInstitutionAffiliations(searchResult.getResultRecords());
            reportDataInitializingService.initializeJournals(searchResult.getResultRecords());
            reportDataInitializingService.initializeChapterBooks(searchResult.getResultRecords());
        }
    }
}
