/*
 * Builds mein Publication fixtures, runs parseAuthors and then format, and parses the XML back
 * into Y elements with the BWmeta 2.1 transformer. This lets the assertions work on objects
 * instead of text. The tests cover guessing an author's unit from the institution map, the same
 * input with no map, and a work that cannot be written.
 */
package pl.edu.sybeto.sedno.mein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.mein.model.Institution;
import pl.edu.sybeto.sedno.mein.model.Publication;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;

/** The survey export's converter (ExportMeinSurvey2010/2004): author strings parsed, works written as BWmeta. */
public class BWmetaConverterTest {

    /**
     * all and fromUnit are the two author counts that the converter reads; work 1 below uses 1 and
     * 1. Every fixture has the year 2009 and the same journal.
     */
    private static Publication publication(int id, int unit, String authors, int all, float fromUnit) {
        Publication p = new Publication();
        p.setId(id);
        p.setIdJednostki(unit);
        p.setTytul("Title " + id);
        p.setRok(2009);
        p.setCzasopismo("Acta Physica Polonica");
        p.setAutorzy(authors);
        p.setLiczbaAutorow(all);
        p.setLiczbaAutorowJednostki(fromUnit);
        return p;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<YElement> convert(BWmetaConverter converter, List<Publication> pubs) throws Exception {
        // parseAuthors runs before format, and each test here calls it first.
        converter.parseAuthors(pubs);
        String xml = converter.format(pubs).toString();
        // The raw cast turns the transformer's YExportable list into Y elements; each item read
        // here is expected to be one.
        return (List) new Bwmeta2_1ToYTransformer().read(xml);
    }

    @Test
    public void splitsAuthorsAndGuessesTheirUnitFromOtherWorks() throws Exception {
        // the sole author of work 1 belongs to unit 7; in work 2 the counts do not say who is from the unit
        List<Publication> pubs = Arrays.asList(
                publication(1, 7, "Kowalski Jan", 1, 1),
                publication(2, 8, "Jan Kowalski, Nowak A.", 2, 0));
        BWmetaConverter converter = new BWmetaConverter();
        converter.setSubsetId("2005-2009");
        // Only unit 7 is in the map; unit 8 of work 2 has no entry.
        converter.setInstitutions(Collections.singletonMap(7, new Institution(7, 501, "Instytut Fizyki")));

        List<YElement> elements = convert(converter, pubs);

        // work 1: its author's unit is the work's own unit, listed once
        assertEquals(1, elements.get(0).getAffiliations().size());
        // Trace: work 1 has one author, who counts as from unit 7, so "Kowalski Jan" is tied to
        // unit 7. In work 2, "Jan Kowalski" is read in the other name order, matched to that same
        // person, and gets the affiliation reference "7".
        List<YContributor> authors = elements.get(1).getContributors();
        assertEquals(2, authors.size());
        assertEquals("Jan", authors.get(0).getOneName("forenames").getText());
        assertEquals("Kowalski", authors.get(0).getOneName("surname").getText());
        assertEquals("Nowak", authors.get(1).getOneName("surname").getText());
        assertEquals(Collections.singletonList("7"), authors.get(0).getAffiliationRefs());
        // the guessed unit, and the work's own unit
        assertEquals(2, elements.get(1).getAffiliations().size());
        // Only affiliation 7 has its name checked, because unit 8 has no map entry to take a name
        // from.
        for (YAffiliation a : elements.get(1).getAffiliations()) {
            if (a.getId().equals("7")) {
                assertEquals("Instytut Fizyki", a.getSimpleText());
            }
        }
    }

    @Test
    public void withoutAnInstitutionMapNoUnitIsGuessed() throws Exception {
        // ExportMeinSurvey2004 sets no institutions
        List<Publication> pubs = Arrays.asList(
                publication(1, 7, "Kowalski Jan", 1, 1),
                publication(2, 8, "Jan Kowalski, Nowak A.", 2, 0));

        List<YElement> elements = convert(new BWmetaConverter(), pubs);

        assertEquals(2, elements.size());
        // Without a map, Kowalski in work 2 gets no affiliation reference at all.
        assertTrue(elements.get(1).getContributors().get(0).getAffiliationRefs().isEmpty());
    }

    @Test(expected = SednoSystemException.class)
    public void aWorkTheTransformerCannotWriteFailsTheExport() {
        // an unpaired surrogate in the journal name cannot be written as XML
        Publication p = publication(1, 7, "Kowalski Jan", 1, 1);
        p.setCzasopismo("Acta \uD800 Physica");
        BWmetaConverter converter = new BWmetaConverter();
        converter.parseAuthors(Collections.singletonList(p));

        // The exception must come from format itself, since nothing is parsed back here.
        converter.format(Collections.singletonList(p));
    }
}
