/*
 * Deprecated admin tool that inserts journal rows from a bundled flat XML dataset into the
 * sednoCoreDB data source using DbUnit. execute loads and caches the dataset, opens a connection
 * with auto-commit off, runs a DbUnit INSERT with the PostgreSQL data type factory, commits, and
 * releases the connection in finally. Any failure is wrapped in SednoSystemException. Because the
 * connection is rolled back before it is closed, a failed insert is not committed.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;

import pl.edu.sybeto.sedno.common.util.XmlHelper;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * @deprecated Imports journals from an XML dump via DbUnit.
 */
@Deprecated
public class JournalBootstrap extends AbstractAdminTool {
    @Resource(name="sednoCoreDB")
    private DataSource dataSource;
    
    /**
     * Built on the first execute and reused afterwards for as long as this instance lives.
     */
    private IDataSet dataSet = null;
    
    /**
     * Raw JDBC connection set by getConnection and cleared by releaseConnection. It must be set
     * before commit runs.
     */
    private Connection dbUnitConnection;
    
    private String JOURNAL_LIST_PATH = "journals/07-10_10_06_2010.xml";
    private void generateDataSet() throws DataSetException {

        // The early return means the XML is parsed only once per instance.
        if (dataSet != null) return;

        URL outputURL = XmlHelper.toResourceURL(JOURNAL_LIST_PATH);
        dataSet = new FlatXmlDataSetBuilder().build(outputURL);
    }
    
    
    @Override
    public void execute() {

        try {
            generateDataSet();
            // Java evaluates arguments left to right, so getConnection sets dbUnitConnection
            // before the INSERT and the commit that follows.
            DatabaseOperation.INSERT.execute(getConnection(), getDataSet());
            dbUnitConnection.commit();
        } catch(Exception exception) {
            throw new SednoSystemException(exception);
        } finally {
            releaseConnection();
        }

    }
    
    @Override
    public String getName() {
        return "journal bootstrap";
    }


    /**
     * After a successful commit the rollback has nothing to undo, and after a failure it discards
     * the uncommitted insert. Auto-commit is restored before closing. Errors are swallowed, so
     * cleanup never replaces the exception from execute.
     */
    private void releaseConnection() {
        if (dbUnitConnection == null) return;
        try {
            dbUnitConnection.rollback();
            dbUnitConnection.setAutoCommit(true);
        } catch (SQLException ignored) {
        }
        try {
            dbUnitConnection.close();
        } catch (SQLException ignored) {
        }
        dbUnitConnection = null;
    }

    private IDataSet getDataSet() throws Exception {
        return dataSet;
    }
    
    private IDatabaseConnection getConnection() throws Exception {
        
        dbUnitConnection = dataSource.getConnection();
        dbUnitConnection.setAutoCommit(false);
        IDatabaseConnection databaseConnection = new DatabaseConnection(dbUnitConnection);
        DatabaseConfig databaseConfig = databaseConnection.getConfig();
        // Registers the PostgreSQL type factory so DbUnit maps column types with it rather than
        // with its default factory.
        databaseConfig.setProperty("http://www.dbunit.org/properties/datatypeFactory", new PostgresqlDataTypeFactory());
        return databaseConnection;
    }
}
