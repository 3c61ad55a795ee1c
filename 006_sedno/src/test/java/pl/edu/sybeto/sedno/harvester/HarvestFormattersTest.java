/*
 * Loads the harvest Spring context after setting two system properties: the temporary output file
 * and the address of the service. One test dumps a person's affiliations through the configured
 * dumper. Another runs the identifier processor against an address where nothing answers. The
 * third calls the org-unit formatter directly. Each test closes the context before reading the
 * output file. @After clears both properties and deletes the file, so every test starts from a
 * fresh temporary file.
 */
package pl.edu.sybeto.sedno.harvester;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;

import javax.xml.datatype.DatatypeFactory;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import pl.edu.sybeto.common.file.FileProcessor;
import pl.edu.sybeto.sedno.harvester.datadumper.DataDumper;
import pl.edu.sybeto.sedno.harvester.datadumper.orgunit.OrgUnitToString;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord2;
import pl.edu.sybeto.sedno.icmopi.common.AddressType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.AffiliationListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;

/** The harvester's formatters and CSV dumper, wired by the harvest command's Spring XML. */
public class HarvestFormattersTest {

    private File out;
    private FileSystemXmlApplicationContext ctx;

    @Before
    public void loadContext() throws Exception {
        // A new temporary file for each test; its path becomes the dumper's target.
        out = File.createTempFile("affiliations", ".csv");
        System.setProperty("harvest.out.file", out.getPath());
        // nothing listens here: every details call fails
        System.setProperty("opi.ws.url", "http://localhost:1/opi/OpiService");
        // The configuration is loaded from the classpath through a file-system context by means of
        // the classpath: prefix.
        ctx = new FileSystemXmlApplicationContext("classpath:spring/applicationContext-Harvest2.xml");
    }

    @After
    public void cleanUp() {
        // Cleared so that later tests in the same JVM do not inherit the values.
        System.clearProperty("harvest.out.file");
        System.clearProperty("opi.ws.url");
        out.delete();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void writesOneLinePerAffiliation() throws Exception {
        PersonFullDataType data = new PersonFullDataType();
        data.setAffiliationList(new AffiliationListType());
        data.getAffiliationList().getAffilation().add(affiliation(12, "2010-01-01"));
        data.getAffiliationList().getAffilation().add(affiliation(13, null));

        ((DataDumper<PersonFullDataRecord2>) ctx.getBean("affiliations.dumper")).dump(new PersonFullDataRecord2(7, data));
        // The context is closed before the file is read.
        ctx.close();

        // One line per affiliation: person, org unit, start date, each followed by ';'. The second
        // affiliation has no start date, so it leaves an empty column, "7;13;;".
        assertEquals("7;12;2010-01-01;\n7;13;;\n", FileUtils.readFileToString(out, "UTF-8"));
    }

    @Test
    public void skipsPersonsTheServiceDoesNotAnswerFor() throws Exception {
        File ids = File.createTempFile("ids", ".txt");
        // Two person ids, one per line.
        FileUtils.writeStringToFile(ids, "7\n8\n", Charset.forName("UTF-8"));

        ((FileProcessor) ctx.getBean("identifiers.processor")).processFile(ids.getPath());
        ctx.close();
        ids.delete();

        // No call reaches the service, so neither person is written and the file stays empty.
        assertEquals("", FileUtils.readFileToString(out, "UTF-8"));
    }

    @Test
    public void orgUnitKeepsItsColumnsWithoutAddress() {
        OrgUnitType unit = new OrgUnitType();
        unit.setId(BigInteger.valueOf(5));
        // The name holds a ';', the column separator.
        unit.setName("Wydział; Fizyki");
        // The formatter drops the ';' from the name, so "Wydział; Fizyki" becomes "Wydział Fizyki"
        // and the column count holds. With no address, the address columns stay empty.
        assertEquals("5;Wydział Fizyki;;;;;\n", new OrgUnitToString().apply(unit));

        AddressType address = new AddressType();
        address.setCity("Warszawa");
        unit.setAddress(address);
        // With an address, the city fills the fourth column, and the other columns stay empty.
        assertEquals("5;Wydział Fizyki;;Warszawa;;;\n", new OrgUnitToString().apply(unit));
        // Closes the context from @Before, which this test does not use.
        ctx.close();
    }

    /**
     * A null start date leaves from unset, and the dumper then writes that column empty.
     */
    private static AffilationType affiliation(int orgUnitId, String from) throws Exception {
        AffilationType a = new AffilationType();
        a.setOrgUnitId(BigInteger.valueOf(orgUnitId));
        if (from != null) {
            // Parses the text as an XML date, for example "2010-01-01".
            a.setFrom(DatatypeFactory.newInstance().newXMLGregorianCalendar(from));
        }
        return a;
    }
}
