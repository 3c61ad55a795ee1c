/*
 * Fills a temporary table that maps institutions at levels 1 to 3 below a root institution to the
 * descendants they cover, using recursive SQL. Each level is built from the rows of the level
 * before it, so the steps must run in order within one transaction; the table is dropped on
 * commit. Later updates record the first level at which each level institution appears and a
 * unit-type institution id for each row.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor.report;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportSearchFilter;

public class InstWorksReportInstLevelTableCreator {
    
    private static final Logger log = LoggerFactory.getLogger(InstWorksReportInstLevelTableCreator.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * The table name is inserted into the SQL as given. Because of on commit drop, the caller must
     * read the table in the same transaction.
     */
    public void createInstLevelTempTable(InstWorksReportSearchFilter searchFilter, String instLevelTempTableName) {
        int institutionId = searchFilter.getInstitutionId();
        
        log.debug("creating temp table: {}", instLevelTempTableName);
        
        // Level 1 has one row per descendant of the root, the root included: the recursion copies
        // the root id into fk_parent on every step, so level_institution_id is always the root.
        String sql = new StringBuilder()
        .append(" create temporary table ").append(instLevelTempTableName).append(" on commit drop as ( ")
        .append(" select 1 as inst_level, level_institution_id, 0 as level_institution_origin_level, child_institution_id, 0 as institution_with_unit_type_id from ")
        .append(" (with recursive parent_child(fk_parent, id_institution) as ")
        .append(" (select i.id_institution, i.id_institution from sdc_institution i where i.id_institution = ").append(institutionId).append(" union all ")
        .append(" select parent.fk_parent, i.id_institution from parent_child parent, sdc_institution i where i.fk_parent=parent.id_institution ) ")
        .append("   select fk_parent as level_institution_id, id_institution as child_institution_id from parent_child) a ")
        .append(" ) ")
        .toString();
        
        dataObjectDAO.executeUpdateSql(sql);
        
        // Levels go upward because each level's inserts read the rows of level currentLevel - 1.
        for (int currentLevel = 2; currentLevel <= 3 ; currentLevel++) {
            
            // Carries each level institution of the previous level forward as a row that maps it
            // only to itself.
            sql = new StringBuilder()
            .append(" insert into ").append(instLevelTempTableName).append("(inst_level, level_institution_id, level_institution_origin_level, child_institution_id) ( ")
            .append("  select distinct ").append(currentLevel).append("  as inst_level, up_level.level_institution_id, 0 as level_institution_origin_level, up_level.level_institution_id ")
            .append(" from ").append(instLevelTempTableName).append(" up_level ")
            .append(" where up_level.inst_level =  ").append(currentLevel - 1).append(") ")
            .toString();
            
            dataObjectDAO.executeUpdateSql(sql);
            
            
                // Adds as level institutions the direct children of the previous level's
                // institutions, skipping children of earlier levels. With root R, child A and
                // grandchild B, level 2 gets A covering A and B. Level 3 gets B covering B, while
                // R and A map only to themselves.
                sql = new StringBuilder()
                .append(" insert into ").append(instLevelTempTableName).append("(inst_level, level_institution_id, level_institution_origin_level, child_institution_id) ( ")
                .append("  select ").append(currentLevel).append(" as inst_level, fk_parent, 0 as level_institution_origin_level, id_institution from ")
                .append(" (with recursive parent_child(fk_parent, id_institution) as ")
                .append("  ( select i.id_institution, i.id_institution from sdc_institution i where i.fk_parent in ")
                .append(" (select distinct l.level_institution_id from ").append(instLevelTempTableName).append(" l ")
                .append("where l.inst_level = ").append(currentLevel - 1).append(") ")
                .append(" and i.fk_parent not in (select distinct l.level_institution_id from ").append(instLevelTempTableName).append(" l where l.inst_level < ").append(currentLevel - 1).append(") ")
                .append("    union all ")
                .append("   select parent.fk_parent, i.id_institution from parent_child parent, sdc_institution i where i.fk_parent=parent.id_institution) ")
                .append("   select fk_parent, id_institution from parent_child) a ")
                .append(" ) ")
                .toString();
            
            dataObjectDAO.executeUpdateSql(sql);
        }
        
        // Origin level is the lowest level at which an institution appears as a level institution;
        // in the example R gets 1, A gets 2 and B gets 3. It is set only on rows of the filter's
        // level, and other rows keep 0.
        sql = new StringBuilder()
        .append("update ").append(instLevelTempTableName).append(" l ")
        .append(" set level_institution_origin_level = (SELECT MIN(inst_level) from ").append(instLevelTempTableName).append(" l2 where l2.level_institution_id = l.level_institution_id ) ")
        .append(" where l.inst_level = ").append(searchFilter.getInstLevel())
        .toString();
        
        dataObjectDAO.executeUpdateSql(sql);
        
        /* Sets the id of the child institution or its ancestor having a quest 2013 unit type,
         * 0 when there is none */
        sql = new StringBuilder()
        .append("update ").append(instLevelTempTableName).append(" l ")
        .append(" set institution_with_unit_type_id = (select coalesce(max(institution_id), 0) from ( ")
        .append(" with recursive inst_unit_types(institution_id, unit_type) as ")
        .append(" (select id_institution, inst_quest_2013_unit_type as unit_type from sdc_institution where id_institution = l.child_institution_id ")
        .append(" union all ")
        .append(" select parent.id_institution, parent.inst_quest_2013_unit_type as unit_type from inst_unit_types, sdc_institution i, sdc_institution parent ")
        .append(" where i.id_institution=inst_unit_types.institution_id ")
        .append(" and i.fk_parent = parent.id_institution ")
        .append(" ) ")
        .append(" select institution_id, unit_type from inst_unit_types ")
        .append(" ) a ")
        .append(" where a.unit_type is not null ) ")
        .toString();
        
        dataObjectDAO.executeUpdateSql(sql);
    }
}
