/*
 * Builds a native SQL query for the works of one person, reached through that person's
 * contributions and active affiliations to confirmed work institutions, together with each work's
 * score rows for the matching unit-type institution. The inherited search flow calls createQuery,
 * createCountQuery and createParametersMap to run it. convertResultRecord turns each row into an
 * id-and-score record, and processResult loads works, scores and, with full initialization,
 * further related data.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.search.report.person.PersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.search.report.person.PersonWorkReportSearchFilter;
import pl.edu.sybeto.sedno.service.search.database.implementor.AbstractSqlSearchImplementor;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class PersonWorkReportSearchImplementor extends AbstractSqlSearchImplementor<PersonWorkReportSearchFilter, PersonWorkReportResultRecord>{
    
    @Autowired
    private InstitutionRepository institutionRepository;
    
    @Autowired
    private ReportDataInitializingService reportDataInitializingService;
    
    @Override
    protected String createQuery(PersonWorkReportSearchFilter searchFilter) {
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select ");
        sb.append("       id_work, ");
        // These windows span a work's kept rows, giving each row the lowest min_score and highest
        // max_score among them. The outer where on rownumber is applied before these are computed,
        // so rows cut by the best-works limit don't count. Example: a work with rows ranked 1 and
        // 3 under a limit of 2 gets values from the rank 1 row only.
        sb.append("       min(min_score) over (partition by id_work) as min_score_sum, ");
        sb.append("       max(max_score) over (partition by id_work) as max_score_sum, ");
        sb.append("       id_work_inst_score ");
        sb.append("  from ( ");
        sb.append("   select distinct ");
        sb.append("          work.id_work, ");
        sb.append("          score.id_work_inst_score, ");
        sb.append("          score.min_score, ");
        sb.append("          score.max_score, ");
        // dense_rank gives identical rows the same rank with no gaps, and distinct then collapses
        // them, so each remaining row has its own consecutive rank. Best scores come first and
        // unscored rows last, so personBestWorksLimit keeps exactly that many rows.
        sb.append("          dense_rank() over (order by score.min_score desc nulls last, score.max_score desc nulls last, ");
        sb.append("                             work.id_work, score.id_work_inst_score) as rownumber ");
        sb.append("    from sdc_contribution contribution ");
        sb.append("    join sdc_affiliation affiliation ");
        sb.append("      on contribution.id_contribution = affiliation.fk_contribution ");
        sb.append("     and contribution.fk_person is not null ");
        sb.append("     and affiliation.data_object_status = 'ACTIVE' ");
        sb.append("    join sdc_work_institution wi ");
        sb.append("      on affiliation.fk_work_institution = wi.id_work_institution ");
        sb.append("     and wi.is_confirmed = true ");
        sb.append("     and wi.data_object_status = 'ACTIVE' ");
        sb.append("    join v_institution_unit_type_institution unitTypeInst ");
        sb.append("      on wi.fk_institution = unitTypeInst.id_institution ");
        sb.append("    join sdc_work work ");
        sb.append("      on wi.fk_work = work.id_work ");
        sb.append("     and work.data_object_status = 'ACTIVE' ");
        sb.append("    left join sdc_work_inst_score score ");
        sb.append("      on work.id_work = score.fk_work ");
        // The left join keeps works with no score for that unit-type institution; their score
        // columns are null and sort last.
        sb.append("     and score.fk_institution = unit_type_institution_id ");
        
        WorkReportUtils.appendWorkReportSearchFilterBaseJoins(sb, searchFilter.getBase());
        
        sb.append("   where contribution.fk_person = :personId "); 
        WorkReportUtils.appendWorkReportSearchFilterBaseWhereConditions(sb, searchFilter.getBase());
        
        sb.append(" ) main_select ");
        
        if(searchFilter.getPersonBestWorksLimit() != null) {
            sb.append(" where rownumber <= :personBestWorksLimit ");
        }
        
        appendOrders(searchFilter, sb);
        
        return sb.toString();
    }
    
    /**
     * Orders by the per-work values, descending when no order is given, then by the row's own
     * scores as tie-breakers; nulls always go last.
     */
    private void appendOrders(PersonWorkReportSearchFilter searchFilter, StringBuilder sb) {
        Order orderByScoreSum = searchFilter.getOrderByScoreSum();
 
        if(orderByScoreSum != null) {
            sb.append("   order by min_score_sum ");
            appendAscOrDesc(orderByScoreSum, sb);
            sb.append(" nulls last, ");
            sb.append(" max_score_sum ");
            appendAscOrDesc(orderByScoreSum, sb);
            sb.append(" nulls last ");
        } else {
            sb.append("   order by min_score_sum desc nulls last, max_score_sum desc nulls last ");
        }
        
        sb.append(", min_score desc nulls last, max_score desc nulls last  ");
    }
    
    private void appendAscOrDesc(Order order, StringBuilder sb) {
        sb.append( order.isAscending() ? " asc " : " desc ");
    }
    

    @Override
    protected String createCountQuery(PersonWorkReportSearchFilter searchFilter) {
        String query = createQuery(searchFilter);
        // Wraps the full data query, ordering included, so the count uses the same filters and
        // best-works cut.
        query = "select count(*) from ( " + query + ") gen_query";
        return query;
    }


    @Override
    protected Map<String, Object> createParametersMap(PersonWorkReportSearchFilter searchFilter) {
        Map<String, Object> parameters = Maps.newHashMap();
        // Keys match the placeholders in createQuery; the base filter adds those for the joins and
        // conditions that WorkReportUtils appended.
        parameters.put("personBestWorksLimit", searchFilter.getPersonBestWorksLimit());
        parameters.put("personId", searchFilter.getPersonId());
        
        WorkReportUtils.appendWorkReportSearchFilterBaseParams(searchFilter.getBase(), parameters);
        
        return parameters;
    }
    
    @Override
    protected PersonWorkReportResultRecord convertResultRecord(Object[] rawResultRecord) {
        PersonWorkReportResultRecord record = new PersonWorkReportResultRecord();
        record.setWorkId((Integer)rawResultRecord[0]);
        record.setMinScore((BigDecimal)rawResultRecord[1]);
        record.setMaxScore((BigDecimal)rawResultRecord[2]);
        record.setWorkInstScoreId((Integer)rawResultRecord[3]);
        return record;
    }

    @Override
    protected boolean isCountEnabled(PersonWorkReportSearchFilter searchFilter) {
        return searchFilter.isCountEnabled();
    }


    @Override
    protected void processResult(SearchResult<PersonWorkReportResultRecord> searchResult,
            PersonWorkReportSearchFilter searchFilter) {
        
        // Works and scores are always loaded; the rest, including affiliations of work
        // institutions, only with full initialization.
        reportDataInitializingService.initializeAndSetWorks(searchResult.getResultRecords());
        reportDataInitializingService.initializeAndSetWorkInstScores(searchResult.getResultRecords());
        
        if(searchFilter.isFullInitialization()) {
            reportDataInitializingService.initializeWorkIdentifiers(searchResult.getResultRecords());
            reportDataInitializingService.initializeContributions(searchResult.getResultRecords());
            reportDataInitializingService.initializeWorkInstitutions(searchResult.getResultRecords());
            reportDataInitializingService.initializeWorkInstitutionAffiliations(searchResult.getResultRecords());
            reportDataInitializingService.initializeJournals(searchResult.getResultRecords());
            reportDataInitializingService.initializeChapterBooks(searchResult.getResultRecords());
         }
        
    }


}
