/*
 * Checks the JAXB contexts of two styles. IMPORT reads a sample article resource, then writes it
 * back with JAXB.schema() set on the marshaller. PUBLISH writes a chapter that only refers to its
 * parent book. The reading test covers the title, a partial date, contributor roles in document
 * order, identifiers, the journal's ISSN, and external ids kept as a virtual property.
 */
package pl.edu.sybeto.sedno.oxm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Set;

import javax.xml.bind.Marshaller;

import org.junit.Test;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class JAXBTest {

    /** An import file is read with its contributors, identifiers and external ids, and written back valid. */
    @Test
    public void readsAnImportFileAndWritesItBackValid() throws Exception {
        // The resource is resolved next to this class, in the oxm package on the classpath.
        Article article = (Article) JAXB.context(JAXB.Style.IMPORT).createUnmarshaller()
                .unmarshal(getClass().getResource("import-article.xml"));

        assertEquals("On things", article.getOriginalTitle());
        // The date keeps only year and month, as "2012-05" in its database value.
        assertEquals("2012-05", article.getPublicationDate().getDatabaseValue());
        assertEquals(ContributorRole.AUTHOR, article.getContributions().get(0).getRole());
        assertEquals(ContributorRole.EDITOR, article.getContributions().get(1).getRole());
        assertEquals(WorkIdentifierType.DOI, article.getIdentifiers().get(0).getType());
        assertEquals("1234-5678", article.getJournal().getIssn());
        @SuppressWarnings("unchecked")
        Set<ExternalIdentifierDTO> extIds = (Set<ExternalIdentifierDTO>) article.getVirtualProperty(JAXB.EXT_IDS);
        assertTrue(extIds.contains(new ExternalIdentifierDTO("X", "a1")));

        Marshaller m = JAXB.context(JAXB.Style.IMPORT).createMarshaller();
        // With a schema set, marshal validates what it writes and throws on an invalid document,
        // so reaching the next assertion shows the output is valid.
        m.setSchema(JAXB.schema());
        StringWriter xml = new StringWriter();
        m.marshal(article, xml);
        // The closing tag after the name shows that a contributor's name is written as element
        // content.
        assertTrue(xml.toString(), xml.toString().contains("Kowalski</"));
    }

    /** PUBLISH writes a chapter's book as the book's PBN system identifier. */
    @Test
    public void publishesTheBookOfAChapterAsItsSystemIdentifier() throws Exception {
        Book book = new Book("A book");
        // Id 42 is the value PUBLISH has to write as the system identifier.
        book.setIdWork(42);
        Chapter chapter = new Chapter();
        chapter.setParentWork(book);

        StringWriter xml = new StringWriter();
        JAXB.context(JAXB.Style.PUBLISH).createMarshaller().marshal(chapter, xml);

        // (?s) lets .* cross line breaks, and (\w+:)? accepts any namespace prefix on book and
        // system-identifier.
        assertTrue(xml.toString(), xml.toString().matches("(?s).*<(\\w+:)?book><(\\w+:)?system-identifier scheme=\"PBN\">42</.*"));
        // The parent book is written by reference only, so its title must not appear.
        assertTrue(xml.toString(), !xml.toString().contains("A book"));
    }
}
