/*
 * Integration tests that match survey books against NUKAT records kept in a small repository built
 * on disk for this class. Before the tests, system properties point the repository store and index
 * at a fresh temporary folder, the Spring context is started, and two NUKAT records are written
 * through its LocalDirectoryStore. After the tests, the context is closed, the folder deleted and
 * the properties cleared. Survey books come from surveyBook and NUKAT records from nukatBook, and
 * each test passes them to the matcher, enricher, updater or duplicates merger taken from the one
 * shared context.
 */
package pl.edu.sybeto.sedno.importer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.importer.api.DuplicatesMerger;
import pl.edu.sybeto.sedno.importer.api.ImporterConstants.FinalState;
import pl.edu.sybeto.sedno.importer.api.PbnWorksUpdaterConstants;
import pl.edu.sybeto.sedno.importer.api.WorkWithNukatDataUpdater;
import pl.edu.sybeto.sedno.importer.api.WorkToNUKATWorkMatcher;
import pl.edu.sybeto.sedno.importer.api.WorkWithNUKATDataEnricher;
import pl.edu.sybeto.sedno.importer.utils.BWMetaWorkConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.synat.api.services.store.impl.LocalDirectoryStore;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_1Transformer;

/**
 * NUKAT matching of survey books against NUKAT records in the repository (the local store and index
 * of stubs/), wired by spring/applicationContext-nukat.xml; then the enricher, updater and duplicates merger.
 */
public class NukatMatchingTest {

    /**
     * Temporary root under which the store and index folders are placed; removed as a whole in
     * cleanUp.
     */
    private static File dir;
    /**
     * Shared by every test in the class and closed once, in cleanUp, before its folder is deleted.
     */
    private static ClassPathXmlApplicationContext ctx;
    private static WorkToNUKATWorkMatcher matcher;

    @BeforeClass
    public static void storeNukatRecords() throws Exception {
        // createTempFile only reserves a unique name; deleting the file at once leaves that path
        // free to be used as a folder.
        dir = File.createTempFile("nukat", "");
        dir.delete();
        // Set before the context is created, so the values are already in place when it starts.
        System.setProperty("repository.store.dir", new File(dir, "store").getPath());
        System.setProperty("repository.index.dir", new File(dir, "index").getPath());
        ctx = new ClassPathXmlApplicationContext("spring/applicationContext-nukat.xml");
        matcher = ctx.getBean(WorkToNUKATWorkMatcher.class);

        LocalDirectoryStore store = ctx.getBean(LocalDirectoryStore.class);
        // Record 101 carries an ISBN and record 102 has none. The ISBN tests below rely on 101,
        // and the title-prefix test relies on 102's title "Historia Polski : tom 1".
        store(store, nukatBook("101", "Fizyka ciała stałego", "9788301145675", 2009, "Jan", "Kowalski"));
        store(store, nukatBook("102", "Historia Polski : tom 1", null, 2001, "Anna", "Nowak"));
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // The context is closed before the folder it was given is deleted. The properties are
        // cleared so that later test classes in the same JVM do not see this folder.
        ctx.close();
        FileUtils.deleteDirectory(dir);
        System.clearProperty("repository.store.dir");
        System.clearProperty("repository.index.dir");
    }

    @Test
    public void sameIsbnAndTitleIsAPerfectMatch() {
        // Same title, ISBN and year as record 101, and only the first name is abbreviated, which
        // still has to count as a perfect match.
        Book survey = surveyBook("Fizyka ciała stałego", "9788301145675", 2009, "J.", "Kowalski");

        ImmutablePair<Work, FinalState> result = matcher.findWorkInNukatAndCheckMatching(survey);

        assertEquals(FinalState.ISBN_FOUND_AND_MATCHED, result.getRight());
        Book nukat = (Book) result.getLeft();
        assertEquals("101", nukat.getIdentifier(WorkIdentifierType.NUKAT_ID).getValue());
        assertTrue(matcher.isPerfectMatching(survey, nukat));

        // After enrichment, the survey book itself must carry NUKAT id 101.
        WorkWithNUKATDataEnricher enricher = ctx.getBean(WorkWithNUKATDataEnricher.class);
        enricher.enrichWorkWithNukatId(survey, nukat);
        assertEquals("101", survey.getIdentifier(WorkIdentifierType.NUKAT_ID).getValue());
    }

    @Test
    public void titlePrefixAndAuthorIsAPartialMatch() {
        // "Historia Polski" is a prefix of record 102's title and there is no ISBN, so the book
        // can only be found by title. The state must be TITLE_FOUND_AND_MATCHED, but the match
        // must not count as perfect.
        Book survey = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");

        ImmutablePair<Work, FinalState> result = matcher.findWorkInNukatAndCheckMatching(survey);

        assertEquals(FinalState.TITLE_FOUND_AND_MATCHED, result.getRight());
        assertFalse(matcher.isPerfectMatching(survey, (Book) result.getLeft()));
    }

    @Test
    public void bookWithoutTitleGetsAStateFromItsIsbn() {
        // Null title with record 101's ISBN: the book is found through the ISBN, and the state
        // must be ISBN_FOUND_BUT_NOT_MATCHED rather than ISBN_FOUND_AND_MATCHED.
        Book survey = surveyBook(null, "9788301145675", 2009, "J.", "Kowalski");

        ImmutablePair<Work, FinalState> result = matcher.findWorkInNukatAndCheckMatching(survey);

        assertEquals(FinalState.ISBN_FOUND_BUT_NOT_MATCHED, result.getRight());
    }

    @Test
    public void unknownBookIsNotFound() {
        // Neither title nor author occurs in the two stored records, so the pair holds
        // BOOK_NOT_FOUND with a null work.
        Book survey = surveyBook("Ekonomia matematyczna", null, 2005, "Piotr", "Zielinski");

        ImmutablePair<Work, FinalState> result = matcher.findWorkInNukatAndCheckMatching(survey);

        assertEquals(FinalState.BOOK_NOT_FOUND, result.getRight());
        assertNull(result.getLeft());
    }

    @Test
    public void converterSkipsAnIdAttributeWithoutScheme() throws Exception {
        YElement e = nukatBook("103", "Optyka", null, 2010, "Jan", "Nowak");
        // Adds an id attribute with a bare terms#id key and no scheme; conversion must still
        // succeed and keep the canonical title.
        e.addAttribute(new YAttribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", "X-1"));

        assertEquals("Optyka", new BWMetaWorkConverter().convert(e).getOriginalTitle());
    }

    @Test
    public void enricherFillsUnknownAuthorsFromNukat() {
        // The survey author has an empty first name and the last name UNKNOWN; enrichment must put
        // NUKAT's Nowak in that first contribution.
        Book survey = surveyBook("Historia Polski", null, 2001, "", "UNKNOWN");
        Book nukat = surveyBook("Historia Polski : tom 1", null, 2001, "Anna", "Nowak");

        ctx.getBean(WorkWithNUKATDataEnricher.class).enrichWorkWithMissingAuthors(survey, nukat);

        assertEquals("Nowak", survey.getContributions().get(0).getContributorLastName());
    }

    @Test
    public void enricherFillsUnknownAuthorBeforeANamedOne() {
        // Survey order is UNKNOWN then Nowak, and NUKAT order is Nowak then Kowalski.
        Book survey = surveyBook("Historia Polski", null, 2001, "", "UNKNOWN");
        survey.addContributor(new Contribution(ContributorRole.AUTHOR, "Anna", "Nowak"));
        Book nukat = surveyBook("Historia Polski : tom 1", null, 2001, "Anna", "Nowak");
        nukat.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski"));

        ctx.getBean(WorkWithNUKATDataEnricher.class).enrichWorkWithMissingAuthors(survey, nukat);

        // the NUKAT order: Nowak keeps its place, Kowalski takes the UNKNOWN one
        assertEquals("Nowak", survey.getContributions().get(0).getContributorLastName());
        assertEquals("Kowalski", survey.getContributions().get(1).getContributorLastName());
    }

    @Test
    public void mergerPicksTheBookWithMoreAuthorsAndCopiesConfirmedOnes() {
        // Both books list Nowak, and book two also has a confirmed Kowalski. Having more authors,
        // two must be chosen, under its key "b". Merging two into one then leaves one with two
        // contributions, and merging a book with itself must give SAME_ITEM.
        DuplicatesMerger merger = ctx.getBean(DuplicatesMerger.class);
        Book one = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");
        one.setIdWork(1);
        Book two = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");
        Contribution confirmed = new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski");
        confirmed.setConfirmed(true);
        two.addContributor(confirmed);
        two.setIdWork(2);
        Map<String, Book> books = new HashMap<String, Book>();
        books.put("a", one);
        books.put("b", two);

        assertEquals("b", merger.selectTheBestSingleton(Arrays.asList("a", "b"), books));
        assertSame(MergingResult.CORRECTLY_MERGED, merger.mergeDuplicatedBooks(two, one));
        assertEquals(2, one.getContributions().size());
        assertSame(MergingResult.SAME_ITEM, merger.mergeDuplicatedBooks(one, one));
    }

    @Test
    public void updaterGivesABookWithoutMetadataTheNukatLanguage() {
        // With null metadata on the original, a PERFERCT update must create metadata and copy
        // NUKAT's original language "pl" into it.
        Book original = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");
        original.setMetadata(null);
        Book nukat = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");
        nukat.setPublisherName("PWN");
        nukat.getMetadata().setOriginalLanguage(new Language("pl"));

        ctx.getBean(WorkWithNukatDataUpdater.class).updateWithNukat(original, nukat,
                PbnWorksUpdaterConstants.BookType.NORMAL, PbnWorksUpdaterConstants.MatchingType.PERFERCT);

        assertEquals("pl", original.getMetadata().getOriginalLanguage().getItem());
    }

    @Test
    public void updaterCutsThePageCountButNotTheLastLetterOfTheTitle() {
        // The title ends in the page count "ss. 250". After a HEURISTIC update the title must be
        // exactly "Historia Polski": the count and the space before it are removed, and the final
        // "i" is kept.
        Book original = surveyBook("Historia Polski ss. 250", null, 2001, "Anna", "Nowak");
        Book nukat = surveyBook("Historia Polski", null, 2001, "Anna", "Nowak");
        nukat.setPublisherName("PWN");

        ctx.getBean(WorkWithNukatDataUpdater.class).updateWithNukat(original, nukat,
                PbnWorksUpdaterConstants.BookType.NORMAL, PbnWorksUpdaterConstants.MatchingType.HEURISTIC);

        assertEquals("Historia Polski", original.getOriginalTitle());
    }

    /**
     * Builds a survey Book with a single AUTHOR contribution and only the year as its publication
     * date. A null isbn or title is passed on as it is.
     */
    private static Book surveyBook(String title, String isbn, int year, String first, String last) {
        Book book = new Book(title);
        book.setIsbn(isbn);
        book.setPublicationDate(new SednoDate(year));
        book.addContributor(new Contribution(ContributorRole.AUTHOR, first, last));
        return book;
    }

    /**
     * Builds a NUKAT record whose element id is the NUKAT id with the prefix
     * bwmeta1.element.nukat-. Its canonical name is the title, and its structure places it at the
     * book level. It gets an ISBN id only when isbn is not null, a published date with month and
     * day 0, and a nukat.id attribute holding the raw id, which the first test expects back as the
     * NUKAT_ID identifier. It has one author given canonical, forenames and surname names.
     */
    private static YElement nukatBook(String nukatId, String title, String isbn, int year, String first, String last) {
        YElement e = new YElement("bwmeta1.element.nukat-" + nukatId);
        e.addName(new YName(YLanguage.Undetermined, title, "canonical"));
        e.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Book")
                .setCurrent(new YCurrent("bwmeta1.level.hierarchy_Book_Book")));
        if (isbn != null) {
            e.addId(new YId("bwmeta1.id-class.ISBN", isbn));
        }
        e.addDate(new YDate("published", year, 0, 0, ""));
        e.addAttribute(new YAttribute("nukat.id", nukatId));
        e.addContributor(new YContributor("author", false)
                .addName(new YName(YLanguage.NoLinguisticContent, first + " " + last, "canonical"))
                .addName(new YName(YLanguage.NoLinguisticContent, first, "forenames"))
                .addName(new YName(YLanguage.NoLinguisticContent, last, "surname")));
        return e;
    }

    private static void store(LocalDirectoryStore store, YElement e) throws Exception {
        // Serialises the single element to XML and stores it under the element's id as the only
        // part, metadata.xml, in UTF-8 bytes. The last argument marks that part as the main
        // metadata.
        String xml = new YToBwmeta2_1Transformer().write(Collections.<YExportable>singletonList(e));
        store.storeRecord(new RecordId(e.getId()), Collections.singletonMap("metadata.xml", xml.getBytes("UTF-8")),
                "mainMetadata:metadata.xml");
    }
}
