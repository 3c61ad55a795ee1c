/*
 * Starts the simulator context first and the client context second. The clients read the service
 * addresses from system properties that are set only after the simulator is up. In between, a
 * fixture person row is written straight into the simulator's database with JDBC. The tests fetch
 * the wrapped clients by bean name and check a surname search, a refused request and an unknown
 * email. Both contexts and all four properties are torn down once, after all tests.
 */
package pl.edu.sybeto.sedno.inter.opi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.sedno.exception.OpiConnectionException;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;

/**
 * The back end's OPI clients (timeout and retry wrappers over CXF proxies) against the OPI
 * simulator of 010, started from its Spring XML on port 19181 over database opimock_test
 * (-Dopimock.test.db.url to change it).
 */
public class TimeoutableOpiServiceTest {

    private static final String PORT = "19181";
    /**
     * This is the id of the fixture person. The search test expects it back as a BigInteger.
     */
    private static final int PERSON_ID = 904004;

    private static ClassPathXmlApplicationContext simulator;
    private static ClassPathXmlApplicationContext clients;

    @BeforeClass
    public static void startSimulatorAndClients() {
        System.setProperty("opimock.ws.port", PORT);
        // The opimock.test.db.url property overrides the database URL. The default points at a
        // local PostgreSQL database.
        System.setProperty("opimock.db.url", System.getProperty("opimock.test.db.url", "jdbc:postgresql://localhost:5432/opimock_test"));
        simulator = new ClassPathXmlApplicationContext("spring/applicationContextOpiSim.xml");

        BasicDataSource db = new BasicDataSource();
        db.setUrl(System.getProperty("opimock.db.url"));
        db.setUsername("sedno");
        db.setPassword("sedno");
        JdbcTemplate jdbc = new JdbcTemplate(db);
        // The delete runs before the insert, so a row left behind by an earlier run does not make
        // the insert fail.
        jdbc.update("delete from opm_person where id = ?", PERSON_ID);
        jdbc.update("insert into opm_person (id, name, surname, lastop) values (?, 'Jan', 'Hczterytestowy', 'CREATE')", PERSON_ID);

        System.setProperty("opi.webService.url", "http://localhost:" + PORT + "/opi/OpiService");
        System.setProperty("opi.authWebService.url", "http://localhost:" + PORT + "/opi/LoginService");
        clients = new ClassPathXmlApplicationContext("spring/test-opi-client.xml");
    }

    @AfterClass
    public static void stop() {
        clients.close();
        simulator.close();
        // Clears each property set at startup, so later test classes in the same JVM do not
        // inherit them.
        for (String key : new String[] {"opimock.ws.port", "opimock.db.url", "opi.webService.url", "opi.authWebService.url"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void findsPersonsBySurname() {
        GetPersonListRequestType request = new GetPersonListRequestType();
        // The pattern matches the fixture surname Hczterytestowy, so exactly one person comes
        // back.
        request.setPersonSurnamePattern("Hczterytest*");

        GetPersonListReplyType reply = clients.getBean("timeoutedOpiWebService", OpiService.class).getPersonList(request);

        assertEquals(1, reply.getPersonShortDataList().getPersonShortData().size());
        assertEquals(BigInteger.valueOf(PERSON_ID), reply.getPersonShortDataList().getPersonShortData().get(0).getId());
        assertEquals("Jan", reply.getPersonShortDataList().getPersonShortData().get(0).getName());
    }

    @Test(expected = OpiConnectionException.class)
    public void refusedRequestIsAConnectionError() {
        GetPersonListRequestType request = new GetPersonListRequestType();
        request.setPersonSurnamePattern("Hczterytest*");
        // With a max record count of zero the request is refused, and the wrapper must surface
        // that as OpiConnectionException.
        request.setMaxRecords(BigInteger.ZERO);

        clients.getBean("timeoutedOpiWebService", OpiService.class).getPersonList(request);
    }

    @Test
    public void unknownLoginHasNoId() {
        GetUserIdRequestType request = new GetUserIdRequestType();
        request.setEmail("nobody.h004@example.org");

        // For an email the simulator does not know, the call still returns a reply; only the id in
        // that reply is null.
        assertNull(clients.getBean("timeoutedOpiAuthWebService", LoginSoap.class).getUserId(request).getId());
    }
}
