/*
 * Builds four publications that differ only in their type and share one author listed twice. It
 * formats them into one XML string and reads that back as Y elements. For each type it checks the
 * hierarchy level, the position built from the pages, where the ISSN and ISBN end up, and the
 * contributor and affiliation counts.
 */
package pl.edu.sybeto.sedno.uwbiblio.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.uwbiblio.model.Person;
import pl.edu.sybeto.sedno.uwbiblio.model.Publication;
import pl.edu.sybeto.sedno.uwbiblio.model.Unit;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;

/** One uwbiblio publication of each type through format(), read back as Y elements. */
public class BWmetaConverterTest {

    /**
     * The fixture fills every field that any type might use, so each type takes what it needs from
     * the same data.
     */
    private static Publication publication(int id, int type) {
        Publication p = new Publication();
        p.setId(id);
        p.setType(type);
        p.setName("Title " + id);
        p.setLangCode("pl");
        p.setYear(2010);
        p.setStartPage("12");
        p.setEndPage("15");
        p.setPublisherName("PWN");
        p.setJournalTitle("Journal");
        p.setIssn("1234-5678");
        p.setVol("3");
        p.setBookTitle("Book title");
        // The ISBN sits inside the edition text; the book assertion below expects it extracted as
        // "83-7181-510-X", with the final x in upper case.
        p.setEdition("Wyd. 1, ISBN 83-7181-510-x");
        Unit unit = new Unit();
        unit.setId(7);
        unit.setName("Wydzial Fizyki");
        Person author = new Person();
        author.setId(5);
        author.setFirstName("Jan");
        author.setLastName("Kowalski");
        author.setUnit(unit);
        author.setRole(ContributorRole.AUTHOR);
        // the same person twice is written once
        p.setPeople(Arrays.asList(author, author));
        return p;
    }

    @Test
    public void convertsEachPublicationType() throws Exception {
        List<Publication> pubs = Arrays.asList(publication(1, 1), publication(2, 2), publication(3, 3), publication(4, 4));

        String xml = new BWmetaConverter().format(pubs).toString();
        List<YExportable> read = new Bwmeta2_1ToYTransformer().read(xml);

        // There is one element per publication, in input order, so indexes 0 to 3 hold types 1 to
        // 4.
        assertEquals(4, read.size());
        YElement article = (YElement) read.get(0);
        YStructure s = article.getStructures().get(0);
        assertEquals("bwmeta1.level.hierarchy_Journal_Article", s.getCurrent().getLevel());
        assertEquals("12-15", s.getCurrent().getPosition());
        assertEquals("1234-5678", s.getAncestor("bwmeta1.level.hierarchy_Journal_Journal").getId("bwmeta1.id-class.ISSN"));
        // The author listed twice yields one contributor and one affiliation for the article.
        assertEquals(1, article.getContributors().size());
        assertEquals(1, article.getAffiliations().size());

        YElement book = (YElement) read.get(1);
        assertEquals("bwmeta1.level.hierarchy_Book_Book", book.getStructures().get(0).getCurrent().getLevel());
        assertEquals("83-7181-510-X", book.getId("bwmeta1.id-class.ISBN"));
        // no ancestors: the publisher sits on the element itself
        assertTrue(book.getStructures().get(0).getAncestors().isEmpty());
        assertEquals(2, book.getContributors().size());

        // a chapter with a volume: the ISBN moves to the Part ancestor
        YStructure chapter = ((YElement) read.get(2)).getStructures().get(0);
        assertEquals("bwmeta1.level.hierarchy_Book_Chapter", chapter.getCurrent().getLevel());
        // The Book ancestor is still present but carries no ISBN.
        assertNull(chapter.getAncestor("bwmeta1.level.hierarchy_Book_Book").getId("bwmeta1.id-class.ISBN"));
        assertEquals("83-7181-510-X", chapter.getAncestor("bwmeta1.level.hierarchy_Book_Part").getId("bwmeta1.id-class.ISBN"));

        // a collective work has no structure, but is still written
        assertTrue(((YElement) read.get(3)).getStructures().isEmpty());
    }
}
