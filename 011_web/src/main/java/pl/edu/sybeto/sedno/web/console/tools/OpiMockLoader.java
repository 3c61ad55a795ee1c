/*
 * Admin tool that loads the data source named dataSourceOpiMock from two SQL script files in the
 * DataBootstrap resources directory. It runs the create script first and then the insert script,
 * both on one connection. Each file is read line by line, filtered and decoded, then split into
 * statements that run in file order. Checked IO and SQL exceptions are rethrown as
 * RuntimeException, and the connection is closed in finally.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Ksztalt tabel opi jest w pliku opi_postgre_create.sql,
 * dane testowe w opi_postgre_inserty.sql
 */
@Deprecated
public class OpiMockLoader extends AbstractAdminTool{
    Logger logger = LoggerFactory.getLogger(OpiMockLoader.class);

    @Resource(name="dataSourceOpiMock")
    private DataSource dataSource;
    
    @Autowired
    private DataBootstrap dataBootstrap;
    
    private static final String CREATE_TABLE_FILENAME = "opi_postgre_create.sql";
    private static final String INSERT_TABLE_FILENAME = "opi_postgre_inserty.sql";

    @Override
    public void execute() {
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            executeQueriesFromFile( CREATE_TABLE_FILENAME, connection);
            executeQueriesFromFile( INSERT_TABLE_FILENAME, connection);                
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally{
            // The connection is null if getConnection() threw, so there is nothing to close. A
            // failure while closing is printed rather than rethrown, so it does not replace an
            // exception that is already propagating.
            if( connection != null){
                try {
                    connection.close();
                } catch (SQLException e) {                
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void executeQueriesFromFile(String fileName, Connection connection) throws FileNotFoundException, IOException, SQLException{
        // The path is built from the resources directory, a '/' separator and the file name;
        // FileReader reads with the platform default charset.
        BufferedReader in = new BufferedReader( new FileReader (new File(dataBootstrap.getResourcesDir() + '/' + fileName)));
        String line = null;
        StringBuffer fileContents = new StringBuffer();
        while( (line = in.readLine())!= null ){
            // a comment line is left out, so that it does not hide the statement after it
            if( line.trim().startsWith("--")) continue;
            // Each percent sign becomes "%25" before HTML unescaping, so "50%" turns into "50%25",
            // and that is the text that gets executed.
            line = line.replaceAll("%", "%25");
            // HTML entities in the SQL text are decoded, e.g. "&amp;" becomes "&". Changed lines
            // are logged at debug level.
            String sanitaizedLine = StringEscapeUtils.unescapeHtml(line);
            if( !line.equals( sanitaizedLine )){
                logger.debug("s={};s2={};", line, sanitaizedLine);
            }
            // readLine() drops line terminators, so each line is followed by CRLF again.
            fileContents.append(sanitaizedLine).append("\r\n");
        }
        in.close();
        // Every line now ends in CRLF, so a ';' at the end of a line, the last line included,
        // splits off a statement without its semicolon. A ';' followed by trailing spaces or more
        // text on the same line does not split.
        String [] queries = fileContents.toString().split(";\r\n");
        Statement statement = connection.createStatement();
        for(int i=0; i<queries.length; i++){ // puste pomijam
            if( queries[i].trim().equals("")){
                continue;
            }
            // All pieces run on one Statement in file order, and the first SQLException stops the
            // remaining ones and propagates to execute().
            statement.execute( queries[i]);
        }
    }

    @Override
    public String getName() {
        return "load uwbiblio data as opi mock";
    }
}
