package pl.edu.sybeto.sedno.common.hibernate;

import org.hibernate.cfg.ImprovedNamingStrategy;
import org.hibernate.util.StringHelper;

/**
 * Naming of the back end's tables and columns (sessionFactory in
 * spring/applicationContext-database.xml), as the project's SQL expects them: columns not named
 * in the mapping get snake_case names (modDate -&gt; mod_date), foreign keys "fk_" + the snake_case
 * property (journal -&gt; fk_journal); these are also their logical names, so unique constraints
 * may name them. Table names stay as the mappings write them (@Table, appliesTo).
 */
public class SednoNamingStrategy extends ImprovedNamingStrategy {

    private static final long serialVersionUID = 1L;

    @Override
    public String tableName(String tableName) {
        return tableName;
    }

    @Override
    public String logicalColumnName(String columnName, String propertyName) {
        return StringHelper.isNotEmpty(columnName) ? columnName : propertyToColumnName(propertyName);
    }

    @Override
    public String foreignKeyColumnName(String propertyName, String propertyEntityName, String propertyTableName,
            String referencedColumnName) {
        String header = propertyName != null ? StringHelper.unqualify(propertyName) : propertyTableName;
        return "fk_" + addUnderscores(header);
    }

    @Override
    public String logicalCollectionColumnName(String columnName, String propertyName, String referencedColumn) {
        return StringHelper.isNotEmpty(columnName) ? columnName : foreignKeyColumnName(propertyName, null, null, referencedColumn);
    }
}
