/*
 * Starts the whole simulator once for the class on a database filled by both CSV loaders, plus one
 * user and one role. Most tests then call it through CXF SOAP proxies over HTTP. The tests share
 * that one database, and some of them add rows to it: new org units and a new person stay for the
 * tests after them. Faults raised by the services reach the client as WebServiceException, which
 * the fault tests catch and check by message text.
 */
package pl.edu.sybeto.sedno.opisim.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase.sample;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.icmopi.auth.RoleStatus;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitKindType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationOperationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase;
import pl.edu.sybeto.sedno.opisim.csvloader.main.LoadCSVData;
import pl.edu.sybeto.sedno.opisim.csvloader.main.LoadCSVOPIData;
import pl.edu.sybeto.sedno.opisim.services.orgunit.OrgUnitRepoImpl;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * The simulator as started by StartOpiSimulator (its Spring XML), called with a SOAP client over
 * HTTP, on data loaded by both CSV loaders. Port: -Dopimock.test.ws.port (default 19081).
 */
public class OpiSimulatorTest {

    /**
     * Static, because the context and the two proxies are built once in startSimulator and used by
     * every test.
     */
    private static ClassPathXmlApplicationContext simulator;
    private static OpiService opiService;
    private static LoginSoap loginService;

    @BeforeClass
    public static void startSimulator() {
        // Must come before the simulator starts: it points opimock.db.url at the test database and
        // empties the tables.
        JdbcTemplate jdbc = OpiMockTestDatabase.emptyDatabase();
        LoadCSVData.main(new String[] { "-csvPersons", sample("persons.csv"), "-csvInst", sample("institutions.csv"),
                "-csvInstParents", sample("parentship.csv") });
        // This second loader adds units 200 to 202 and the affiliations to the same tables the
        // first loader filled.
        LoadCSVOPIData.main(new String[] { "-csvInst", sample("opi-institutions.csv"), "-csvInstAddr", sample("opi-addresses.csv"),
                "-csvInstParents", sample("opi-parentship.csv"), "-csvAffiliations", sample("opi-affiliations.csv") });
        // The hash is computed by the database md5 function on the text secret{42}. The role test
        // sends Md5Generator.doMd5 of the same text and expects ACTIVE.
        jdbc.update("insert into opm_user (id, email, password_md5, active) values (42, 'jan@example.pl', md5('secret{42}'), true)");
        // Gives user 42 the INST_ADMIN role for institute 201, which getUserRole is expected to
        // return.
        jdbc.update("insert into opm_user_role (user_id, role_name, institute_id) values (42, 'INST_ADMIN', 201)");

        String port = System.getProperty("opimock.test.ws.port", "19081");
        // Set before the context is created, so the simulator listens on the same port the clients
        // below are given.
        System.setProperty("opimock.ws.port", port);
        simulator = new ClassPathXmlApplicationContext("spring/applicationContextOpiSim.xml");
        opiService = client(OpiService.class, "http://localhost:" + port + "/opi/OpiService");
        loginService = client(LoginSoap.class, "http://localhost:" + port + "/opi/LoginService");
    }

    @AfterClass
    public static void stopSimulator() {
        simulator.close();
        // Clearing the property after close keeps later contexts in this JVM from taking this
        // port.
        System.clearProperty("opimock.ws.port");
    }

    /**
     * Builds a CXF JAX-WS proxy for the service interface at the given address. The cast only
     * checks that the proxy implements that interface.
     */
    private static <T> T client(Class<T> sei, String address) {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(sei);
        factory.setAddress(address);
        return sei.cast(factory.create());
    }

    @Test
    public void getOrgUnitListByParentGivesChildWithAddressAndParent() {
        GetOrgUnitListRequestType request = new GetOrgUnitListRequestType();
        // Unit 200 is the parent of 201 in the OPI parentship sample, so exactly that one child is
        // expected.
        request.setParentOrgUnitId(BigInteger.valueOf(200));

        GetOrgUnitListReplyType reply = opiService.getOrgUnitList(request);

        assertFalse(reply.isMoreData());
        assertEquals(1, reply.getOrgUnitList().getOrgUnit().size());
        OrgUnitType unit = reply.getOrgUnitList().getOrgUnit().get(0);
        assertEquals(BigInteger.valueOf(201), unit.getId());
        assertEquals("Instytut Chemii PT", unit.getName());
        assertEquals(OrgUnitKindType.UNIVERSITY_UNIT, unit.getType());
        assertEquals("Krakow", unit.getAddress().getCity());
        assertEquals(Arrays.asList(BigInteger.valueOf(200)), unit.getParentUnitIdList().getId());
    }

    @Test
    public void getOrgUnitListLimitCountsUnitsNotParentLinks() {
        JdbcTemplate jdbc = new JdbcTemplate(simulator.getBean("opimockDataSource", DataSource.class));
        jdbc.update("insert into opm_orgunit (id, name, city) values (300, 'Zaklad A', 'Lodz'), (301, 'Zaklad B', 'Lodz')");
        // Unit 300 gets two parents, so joining units to parent links gives three rows: (300,100),
        // (300,101) and (301, no parent).
        jdbc.update("insert into opm_ou_parentship (child_id, parent_id) values (300, 100), (300, 101)");
        GetOrgUnitListRequestType request = new GetOrgUnitListRequestType();
        request.setCityPattern("Lodz");

        // The second constructor argument is 1. The test expects one unit with both parent ids,
        // and moreData true because 301 is left over. A limit of one joined row would have dropped
        // parent 101.
        GetOrgUnitListReplyType reply = new OrgUnitRepoImpl(jdbc.getDataSource(), 1).getOrgUnitList(new MessageContext(), request);

        assertTrue(reply.isMoreData());
        assertEquals(1, reply.getOrgUnitList().getOrgUnit().size());
        assertEquals(Arrays.asList(BigInteger.valueOf(100), BigInteger.valueOf(101)),
                reply.getOrgUnitList().getOrgUnit().get(0).getParentUnitIdList().getId());
    }

    @Test
    public void getOrgUnitListWithoutCriterionIsAFault() {
        try {
            opiService.getOrgUnitList(new GetOrgUnitListRequestType());
            fail();
        } catch (WebServiceException e) {
            // The client gets the fault as a WebServiceException; the service's message text is
            // carried in it.
            assertTrue(e.getMessage(), e.getMessage().contains("at least one parameters required"));
        }
    }

    @Test
    public void getPersonListByOrgUnitGivesOnlyCurrentEmployees() {
        GetPersonListRequestType request = new GetPersonListRequestType();
        // Person 2 also has an affiliation with 201, but it ended on 2004-09-30, so only person 1
        // is expected.
        request.setOrgUnitId(BigInteger.valueOf(201));

        GetPersonListReplyType reply = opiService.getPersonList(request);

        assertEquals(1, reply.getPersonShortDataList().getPersonShortData().size());
        PersonShortDataType person = reply.getPersonShortDataList().getPersonShortData().get(0);
        assertEquals(BigInteger.ONE, person.getId());
        assertEquals("Kowalski", person.getSurname());
    }

    @Test
    public void getPersonListWithMaxRecordsZeroIsAFault() {
        GetPersonListRequestType request = new GetPersonListRequestType();
        // A valid pattern is set, so the fault comes from the maxRecords value of zero alone.
        request.setPersonSurnamePattern("Nowak*");
        request.setMaxRecords(BigInteger.ZERO);
        try {
            opiService.getPersonList(request);
            fail();
        } catch (WebServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("maxRecords"));
        }
    }

    @Test
    public void getPersonDetailsGivesQualificationsAndAffiliations() {
        GetPersonDetailsRequestType request = new GetPersonDetailsRequestType();
        request.setPersonId(BigInteger.valueOf(2));

        PersonFullDataType person = opiService.getPersonDetails(request).getPersonFullData();

        assertEquals("Anna", person.getPersonalData().getName());
        assertEquals(Arrays.asList("mgr"), person.getPersonalData().getQualificationList().getQualificationId());
        List<BigInteger> units = new ArrayList<BigInteger>();
        for (AffilationType affiliation : person.getAffiliationList().getAffilation()) {
            units.add(affiliation.getOrgUnitId());
        }
        // The expected list fixes the order of the affiliations, 201 before 101, not just which
        // units they are.
        assertEquals(Arrays.asList(BigInteger.valueOf(201), BigInteger.valueOf(101)), units);
    }

    @Test
    public void addPersonStoresAPersonFoundByPesel() {
        AddPersonRequestType request = new AddPersonRequestType();
        request.setFirstName("Ewa");
        request.setSurname("Wisniewska");
        request.setPESEL("75050512345");

        // The person added here stays in the shared database for any test that runs after this
        // one.
        BigInteger id = opiService.addPerson(request).getPersonId();

        GetPersonListRequestType byPesel = new GetPersonListRequestType();
        byPesel.setPESEL("75050512345");
        List<PersonShortDataType> found = opiService.getPersonList(byPesel).getPersonShortDataList().getPersonShortData();
        // Searching by the raw PESEL must find exactly the new person, under the id that addPerson
        // returned.
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId());
        assertEquals("Wisniewska", found.get(0).getSurname());
    }

    @Test
    public void getPersonUpdatesPagesByLastIdentifier() {
        GetPersonUpdatesRequestType request = new GetPersonUpdatesRequestType();
        // Two records per page; the sample data holds at least three persons, so moreData is
        // expected on the first page.
        request.setMaxRecords(BigInteger.valueOf(2));

        GetPersonUpdatesReplyType firstPage = opiService.getPersonUpdates(request);

        assertTrue(firstPage.isMoreData());
        List<PersonModificationType> changes = firstPage.getPersonModificationList().getPersonModification();
        assertEquals(2, changes.size());
        assertEquals(PersonModificationOperationType.CREATE, changes.get(0).getOperationType());
        // The first change is person 1's CREATE. Its personal data carries the PESEL only as a
        // hash, together with the qualifications in order.
        assertEquals(Md5Generator.doMd5("80010112345"), changes.get(0).getPersonalData().getPESELHash());
        assertEquals(Arrays.asList("dr", "prof"), changes.get(0).getPersonalData().getQualificationList().getQualificationId());

        // The next request asks for changes after the last person id of this page. The test
        // expects the next page to start with person 3.
        request.setLastIdentifier(changes.get(1).getPersonId());
        GetPersonUpdatesReplyType nextPage = opiService.getPersonUpdates(request);
        assertEquals(BigInteger.valueOf(3), nextPage.getPersonModificationList().getPersonModification().get(0).getPersonId());
    }

    @Test
    public void getUserIdFindsTheUserByEmail() {
        GetUserIdRequestType request = new GetUserIdRequestType();
        request.setEmail("jan@example.pl");
        assertEquals(Long.valueOf(42), loginService.getUserId(request).getId());

        request.setEmail("nobody@example.pl");
        // An unknown email gives an empty id rather than a fault.
        assertNull(loginService.getUserId(request).getId());
    }

    @Test
    public void getUserRoleGivesRolesForTheRightPasswordHash() {
        GetRoleRequestType request = new GetRoleRequestType();
        request.setEmail("jan@example.pl");
        // The client sends only the hash, never the password itself.
        request.setMd5(Md5Generator.doMd5("secret{42}"));

        GetRoleServiceResultType result = loginService.getUserRole(request);

        assertEquals(RoleStatus.ACTIVE, result.getStatus());
        assertEquals("INST_ADMIN", result.getRoles().getRole().get(0).getRoleName());
        // The role name and institute id come from the row inserted in startSimulator.
        assertEquals(Long.valueOf(201), result.getRoles().getRole().get(0).getInstituteId());
    }

    @Test
    public void getUserRoleWithWrongPasswordHashIsPasswordInvalid() {
        GetRoleRequestType request = new GetRoleRequestType();
        request.setEmail("jan@example.pl");
        request.setMd5(Md5Generator.doMd5("wrong{42}"));

        // A wrong hash is reported as a status in a normal reply, not as a fault.
        assertEquals(RoleStatus.PASSWORD_INVALID, loginService.getUserRole(request).getStatus());
    }
}
