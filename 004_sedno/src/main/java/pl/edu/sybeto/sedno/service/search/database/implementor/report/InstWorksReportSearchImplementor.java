/*
 * Builds and runs a native SQL report that lists works per institution at a chosen hierarchy
 * level, then loads full entities for the rows returned. search first has the creator fill a
 * per-thread temporary table that maps child institutions to level institutions. createSql then
 * joins that table to work, score and first-author rows, and createParameters supplies the
 * matching named parameters. Raw rows become records holding only ids, and initialize then fills
 * in works, scores, level institutions and, on request, further related data. The temp table name
 * and the join_collapse_limit session setting are shared by the calls in search, so the table must
 * be created before any query runs.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportSearchFilter;
import pl.edu.sybeto.sedno.service.search.database.implementor.SearchImplementor;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

public class InstWorksReportSearchImplementor implements SearchImplementor<InstWorksReportSearchFilter, InstWorksReportResultRecord>{

    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private InstitutionRepository institutionRepository;
    
    @Autowired
    private InstWorksReportInstLevelTableCreator instWorksReportInstLevelTableCreator;
    
    @Autowired
    private ReportDataInitializingService reportDataInitializingService;
    
    @Override
    public SearchResult<InstWorksReportResultRecord> search(InstWorksReportSearchFilter searchFilter) {
        // With no work types selected nothing can match, so an empty page with total 0 is returned
        // before the temp table is created or any SQL runs.
        if(CollectionUtils.isEmpty(searchFilter.getBase().getWorkTypes())) {
            return new SearchResult<InstWorksReportResultRecord>(new ArrayList<InstWorksReportResultRecord>(), 0, searchFilter.getFirst(), searchFilter.getLimit());
        }
        
        // The table must exist before both the data query and the count below, since both read it
        // by the same thread-based name.
        instWorksReportInstLevelTableCreator.createInstLevelTempTable(searchFilter, getInstLevelTempTableName());
        // A join_collapse_limit of 1 makes PostgreSQL keep the explicit join order written in
        // createSql; the setting is restored to default once the results and the count are in.
        dataObjectDAO.executeUpdateSql("set join_collapse_limit to 1");
        
        List<InstWorksReportResultRecord> instWorksReportResultRecords = findInstWorksReportResultRecords(searchFilter);
        
        int allRecordsCount = instWorksReportResultRecords.size();
        // The data query fetches up to limit+1 rows, so on the first page a short result already
        // is the exact total. The separate count query runs only past the first page or when the
        // page is full. Example: first 0, limit 20 and 7 rows gives total 7 with no count query,
        // while 20 or 21 rows trigger count.
        if(searchFilter.isCountEnabled() && (searchFilter.getFirst() > 0 || allRecordsCount >= searchFilter.getLimit())) {
            allRecordsCount = count(searchFilter);
        }
        SearchResult<InstWorksReportResultRecord> searchResult = new SearchResult<InstWorksReportResultRecord>(instWorksReportResultRecords, allRecordsCount, searchFilter.getFirst(), searchFilter.getLimit());
        
        dataObjectDAO.executeUpdateSql("set join_collapse_limit to default");
        
        return searchResult;
    }
    
    @Override
    public int count(InstWorksReportSearchFilter searchFilter) {
        String sql = createSql(searchFilter, true);
        
        Map<String, Object> params = createParameters(searchFilter);
        
        // count(*) comes back from the native query as a BigInteger in a single row, so get(0) is
        // the total.
        return ((BigInteger)dataObjectDAO.findBySqlNamedParams(sql, params).get(0)).intValue();
    }


    @Override
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return InstWorksReportSearchFilter.class;
    }
    
    /**
     * Count and data use the same row set; countSql only changes the outer wrapper and whether
     * order, offset and limit are added, so the count and the page agree on filters.
     */
    private String createSql(InstWorksReportSearchFilter searchFilter, boolean countSql) {
        
        StringBuilder sql = new StringBuilder();
        
        if(countSql) {
            sql.append(" select count(*) from ( ");
        } else { //select next columns in both cases: for count query and data query if individual works limit is enabled
            sql.append(" select * from ( ");
        }
        
        // With a best-works limit, each row is ranked within its level institution by min_score
        // and then max_score, highest first and nulls last, and the outer filter keeps the top N
        // per institution. main_select.* comes first, so the column indexes read in
        // convertToInstWorksReportResultRecord stay the same.
        if(searchFilter.getInstitutionBestWorksLimit() != null) {
            sql.append(" select main_select.* ");
            sql.append(", ROW_NUMBER() over (partition by main_select.level_institution_id order by main_select.level_institution_id, main_select.min_score desc nulls last, main_select.max_score desc nulls last) as rownumber ");
            sql.append(" from ( ");
        }
        
        // Columns are read by position in convertToInstWorksReportResultRecord, from 0
        // (inst_level) to 5 (parentLevelInstitutionId); the score and name columns serve only for
        // ordering. The case uses the level institution's parent as the grouping key when level
        // and origin level are both 3, and otherwise the level institution itself.
        sql.append(" select distinct inst_level.inst_level, inst_level.level_institution_origin_level, inst_level.level_institution_id, "
                + "       score.id_work_inst_score, "
                + "       work.id_work, "
                + "     case when inst_level.inst_level = 3 and inst_level.level_institution_origin_level=3 then levelInstitution.fk_parent "
                + "          else levelInstitution.id_institution end as parentLevelInstitutionId, "
                + "       score.min_score, score.max_score, levelInstitution.name as levelInstitutionName, " 
                + "      contribution.contributor_last_name as contribLastName ");
        
        sql.append(" from " + getInstLevelTempTableName() + " inst_level ");
        sql.append(" join sdc_work_institution wi ");
        sql.append("   on inst_level.child_institution_id = wi.fk_institution ");
        sql.append("  and wi.is_confirmed = true ");
        sql.append("  and wi.data_object_status = 'ACTIVE' ");
        sql.append(" join sdc_institution levelInstitution ");
        sql.append("   on inst_level.level_institution_id = levelInstitution.id_institution "); 
        sql.append(" join sdc_work work ");
        sql.append("   on wi.fk_work = work.id_work ");
        // The left join keeps works without a score row; scores are matched on
        // institution_with_unit_type_id from the temp table, not on the child institution the work
        // is attached to.
        sql.append(" left join sdc_work_inst_score score ");
        sql.append("   on score.fk_institution = inst_level.institution_with_unit_type_id");
        sql.append("  and score.fk_work = work.id_work ");
        sql.append("  and score.data_object_status <> 'DELETED' ");
        //The join to the first author is to avoid the variable number of records in the report 
        sql.append(" left join sdc_contribution contribution ");
        sql.append("  on contribution.fk_work = work.id_work ");
        sql.append("  and contribution.contrib_order = '1' ");
        WorkReportUtils.appendWorkReportSearchFilterBaseJoins(sql, searchFilter.getBase());
        sql.append(" where inst_level = :instLevel ");
        WorkReportUtils.appendWorkReportSearchFilterBaseWhereConditions(sql, searchFilter.getBase());
        
        sql.append(") main_select ");
        
        if(searchFilter.getInstitutionBestWorksLimit() != null) {
            // institutionBestWorksLimit is bound in createParameters only when set, which matches
            // this placeholder appearing only then.
            sql.append(" ) rowNumSelect where rowNumSelect.rownumber <= :institutionBestWorksLimit ");
        }
        
        if(!countSql) {
            // Rows are grouped by parent level institution, then origin level and name, with score
            // order and first author's last name as later tie-breakers. One row beyond limit is
            // fetched so search can tell a full page from the end of the data.
            sql.append(" order by parentLevelInstitutionId, level_institution_origin_level, levelInstitutionName ");
            appendOrders(searchFilter, sql);
            sql.append(", contribLastName");
            sql.append(" offset " + searchFilter.getFirst());
            sql.append(" limit " + (searchFilter.getLimit() + 1));
        }
        
        return sql.toString();
    }
    
    /**
     * Score ordering applies within each institution group, and only when the filter asks for it;
     * nulls go last in both directions.
     */
    private void appendOrders(InstWorksReportSearchFilter searchFilter, StringBuilder sql) {
        Order byScoreOrder = searchFilter.getOrderByScore();
        if(byScoreOrder != null) {
            if(byScoreOrder.isAscending()) {
                sql.append(", min_score asc nulls last, max_score asc nulls last");
            } else {
                sql.append(", min_score desc nulls last, max_score desc nulls last");
            }
        }
    }

    /**
     * Keys must match the placeholders in createSql; the base filter adds those for the joins and
     * conditions that WorkReportUtils appended.
     */
    private Map<String, Object> createParameters(InstWorksReportSearchFilter searchFilter) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("instLevel", searchFilter.getInstLevel());
        if(searchFilter.getInstitutionBestWorksLimit() != null) {
            params.put("institutionBestWorksLimit", searchFilter.getInstitutionBestWorksLimit());
        }
        
        WorkReportUtils.appendWorkReportSearchFilterBaseParams(searchFilter.getBase(), params);
        return params;
    }
    
    private List<InstWorksReportResultRecord> findInstWorksReportResultRecords(InstWorksReportSearchFilter searchFilter) {
        String sql = createSql(searchFilter, false);
        
        Map<String, Object> params = createParameters(searchFilter);
        
        List<Object[]> rawRecords = dataObjectDAO.findBySqlNamedParams(sql, params);
        List<InstWorksReportResultRecord> resultRecords = convertToInstWorksReportResultRecords(rawRecords);
        
        // Skipping initialization for an empty page avoids loading by an empty id set.
        if (resultRecords.size() == 0) {
            return resultRecords;
        }

        initialize(searchFilter, resultRecords);
        
        return resultRecords;
    }

    private void initialize(InstWorksReportSearchFilter searchFilter, List<InstWorksReportResultRecord> resultRecords) {
       // The service takes a raw List, which explains the unchecked casts. Works and scores are
       // loaded for every record, while identifiers, institutions, chapter books, contributions
       // and journals are loaded only with full initialization.
       reportDataInitializingService.initializeAndSetWorks((List) resultRecords);
       reportDataInitializingService.initializeAndSetWorkInstScores((List) resultRecords);
       initializeLevelInstitutions(searchFilter, resultRecords);
       
       if(searchFilter.isFullInitialization()) {
           reportDataInitializingService.initializeWorkIdentifiers((List) resultRecords);
           reportDataInitializingService.initializeWorkInstitutions((List) resultRecords);
           reportDataInitializingService.initializeChapterBooks((List) resultRecords);
           reportDataInitializingService.initializeContributions((List) resultRecords);
           reportDataInitializingService.initializeJournals((List) resultRecords);
       }
       
    }

    /**
     * Loads each distinct level institution once, together with its parent chain, and attaches it
     * and the parent-level institution to every record with that id.
     */
    private void initializeLevelInstitutions(InstWorksReportSearchFilter searchFilter, List<InstWorksReportResultRecord> resultRecords) {
        Set<Integer> levelInstitutionIds = Sets.newHashSet();
        for(InstWorksReportResultRecord resultRecord : resultRecords) {
            levelInstitutionIds.add(resultRecord.getLevelInstitutionId());
        }
        
        String hql = "select institution from Institution institution "
                + " left join fetch institution.parent parent1 ";
        // Adds one join per further ancestor up to the requested level; for instLevel 3 this
        // appends parent1.parent parent2 and parent2.parent parent3, and instLevel 1 adds none.
        // Only parent1 is fetched.
        for(int i = 2; i <= searchFilter.getInstLevel(); i++) {
            hql += " left join parent"+(i-1)+".parent parent"+i;
        }
        hql += " where institution.idInstitution in (:levelInstitutionIds)";

        Map<String, Object> params = Maps.newHashMap();
        params.put("levelInstitutionIds", levelInstitutionIds);
        
        List<Institution> institutions = dataObjectDAO.findByHQLnamedParam(hql, params);

        for(Institution institution : institutions) {
            for(InstWorksReportResultRecord resultRecord : resultRecords) {
                if(resultRecord.getLevelInstitutionId() == institution.getIdInstitution()) {
                    resultRecord.setLevelInstitution(institution);
                }
            }
        }

        // parentLevelInstitutionId from the SQL is either the level institution's own id or its
        // fk_parent, so only those two candidates are checked.
        for (InstWorksReportResultRecord resultRecord : resultRecords) {
            if(resultRecord.getParentLevelInstitutionId() == resultRecord.getLevelInstitution().getIdInstitution()) {
                resultRecord.setParentLevelInstitution(resultRecord.getLevelInstitution());
            } else { 
                if(resultRecord.getParentLevelInstitutionId() == resultRecord.getLevelInstitution().getParent().getIdInstitution()) {
                    resultRecord.setParentLevelInstitution(resultRecord.getLevelInstitution().getParent());
                }
            } 
        }
    }

    private List<InstWorksReportResultRecord> convertToInstWorksReportResultRecords(List<Object[]> rawRecords) {
        List<InstWorksReportResultRecord> resultRecords = Lists.newArrayList();
        for(Object[] rawRecord : rawRecords) {
            convertToInstWorksReportResultRecord(resultRecords, rawRecord);
        }
        return resultRecords;
    }
    
    
    /**
     * Only the first six columns are read; the record holds ids that initialize later turns into
     * entities.
     */
    private void convertToInstWorksReportResultRecord(List<InstWorksReportResultRecord> resultRecords, Object[] rawRecord) {
        InstWorksReportResultRecord resultRecord = new InstWorksReportResultRecord();
        resultRecord.setInstLevel((Integer)rawRecord[0]);
        resultRecord.setLevelInstitutionOriginLevel((Integer)rawRecord[1]);
        resultRecord.setLevelInstitutionId((Integer)rawRecord[2]);
        resultRecord.setWorkInstScoreId((Integer)rawRecord[3]);
        resultRecord.setWorkId((Integer)rawRecord[4]);
        
        resultRecord.setParentLevelInstitutionId((Integer)rawRecord[5]);
        
        resultRecords.add(resultRecord);
    }

    /**
     * The name includes the thread id, so searches running at once on different threads use
     * separate tables, while the creator and every query within one search share it.
     */
    private String getInstLevelTempTableName() {
        return "inst_works_report_inst_level_"+Thread.currentThread().getId(); 
    }
}
