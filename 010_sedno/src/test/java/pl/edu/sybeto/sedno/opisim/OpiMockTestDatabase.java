package pl.edu.sybeto.sedno.opisim;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Test database of the OPI simulator: -Dopimock.test.db.url (default opimock_test on localhost),
 * passed on to the program as opimock.db.url.
 */
public final class OpiMockTestDatabase {

    private OpiMockTestDatabase() {
    }

    /** Points the program at the test database, creates the opm_* tables and empties them. */
    public static JdbcTemplate emptyDatabase() {
        System.setProperty("opimock.db.url",
                System.getProperty("opimock.test.db.url", "jdbc:postgresql://localhost:5432/opimock_test"));
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("spring/applicationContextOpiMock-database.xml");
        try {
            BasicDataSource ds = ctx.getBean("opimockDataSource", BasicDataSource.class);
            JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(ds.getUrl(), ds.getUsername(), ds.getPassword()));
            jdbc.execute("truncate opm_orgunit, opm_ou_parentship, opm_person, opm_pers_quals, opm_pers_empls, opm_user, opm_user_role");
            return jdbc;
        } finally {
            ctx.close();
        }
    }

    /** Path of a sample file in src/test/resources/opimock. */
    public static String sample(String name) {
        try {
            return new File(OpiMockTestDatabase.class.getResource("/opimock/" + name).toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
