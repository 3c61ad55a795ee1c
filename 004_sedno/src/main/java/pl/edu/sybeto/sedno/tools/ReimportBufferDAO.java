/*
 * Before an import run, resets buffered inbound works of the context's source system to NEW, links
 * them to the given run and clears their error fields so they are processed again. Only the before
 * hook of XmlBufferDAO is replaced. The injection setter must run first, since it builds the
 * JdbcTemplate that before uses.
 */
package pl.edu.sybeto.sedno.tools;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.importer.file.XmlBufferDAO;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

@Deprecated
public class ReimportBufferDAO extends XmlBufferDAO {

    private Logger logger = LoggerFactory.getLogger(ReimportBufferDAO.class);

    private JdbcTemplate template;

    @Autowired
    @Qualifier("sednoCoreDB")
    public void setSednoCoreDB(DataSource dataSource) {
        // Until this setter runs, template is null and before would fail.
        template = new JdbcTemplate(dataSource);
    }

    @Override
    public void before(ImportExecutionContext ctx, ImportRun importRun) {

        // resets the first 2000 buffered works of the context's source system for another import
        String ql = "UPDATE sdc_inbound_work SET import_status = 'NEW',    fk_import_run = " + importRun.getId() + ", " + "    error_message = '',"
                + "    error_type = '' " + "WHERE source_system = ? " + "and   id_inbound_work in (select id_inbound_work from sdc_inbound_work where source_system = ? order by id_inbound_work limit 2000) ";

        // Both placeholders, the outer WHERE and the subquery, take the same source system value.
        int rows = template.update(ql, String.valueOf(ctx.getInSourceSystem()), String.valueOf(ctx.getInSourceSystem()));
        // The count can be below 2000 when the source system has fewer buffered works.
        logger.info(rows + " rows prepared to reimport");
    }

}
