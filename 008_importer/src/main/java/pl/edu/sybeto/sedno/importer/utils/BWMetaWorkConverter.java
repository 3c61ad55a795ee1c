/*
 * Converts one BWMeta YElement into a Work, choosing Article, Book or Chapter from the hierarchy
 * and level of the element's first structure and throwing ImportException when the pair is not in
 * TYPES. convert builds the object first, then collects external identifiers for the work, its
 * affiliations and its contributions into a map keyed by those objects. It then adds affiliations
 * as WorkInstitutions, links contributors to them by affiliation id, copies date, place and
 * metadata, and finally strips numbering from reference texts. The static scheme and type tables
 * are read-only after class load; languagesCache is the only per-instance state and persists
 * across calls.
 */
package pl.edu.sybeto.sedno.importer.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dto.Pair;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.ImportedWorkType;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.model.meta.BibEntry;

/**
 * Konwerter z formatu bwmeta.y do obiektu Work
 */
public class BWMetaWorkConverter {

    private Logger logger = LoggerFactory.getLogger(BWMetaWorkConverter.class);

    /**
     * Resolves to the canonical class name plus ".workType" and is the second argument of every
     * ImportException raised for a missing structure or an unmapped type.
     */
    private static final String UNDEFINED_WORK_TYPE = BWMetaWorkConverter.class.getCanonicalName() + ".workType";

    /* ************************ Cache **************************************** */

    private Map<YLanguage, Language> languagesCache = new ConcurrentHashMap<YLanguage, Language>();

    /**
     * Maps full id-scheme URIs to source-system codes; several schemes can share a system, e.g.
     * both the opi-id and institution.opi-id schemes map to OPI. Schemes missing here are handled
     * by the prefix fallback in idSchemeToExtIdSystem.
     */
    private static final Map<String, String> IS_TO_SYSTEM = new HashMap<String, String>();

    /**
     * Lookup key is (hierarchy, current level). Both Book_Part and Book_Book levels produce a
     * Book, Book_Chapter produces a Chapter (BookPublication), and any other pair falls to
     * Undefined and is rejected.
     */
    private static final Map<Pair<String,String>, ImportedWorkType> TYPES = new HashMap<Pair<String,String>, ImportedWorkType>(); 

    static {
        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/kejn-import", StandardSourceSystem.KEJN_SURVEY.getItem());

        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/opi-id", StandardSourceSystem.OPI.getItem());
        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/institution.opi-id", StandardSourceSystem.OPI.getItem());
        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/uwbiblio", StandardSourceSystem.UWBIBLIO.getItem());
        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/person.uwbiblio-id_pracownika", StandardSourceSystem.UWBIBLIO.getItem());
        IS_TO_SYSTEM.put("http://sedno.ceon.pl/-/id-scheme/institution.uwbiblio-id_jednostki", StandardSourceSystem.UWBIBLIO.getItem());

        TYPES.put(new Pair("bwmeta1.hierarchy-class.hierarchy_Journal",
                "bwmeta1.level.hierarchy_Journal_Article"), ImportedWorkType.JournalPublication);
        TYPES.put(new Pair("bwmeta1.hierarchy-class.hierarchy_Book",
                "bwmeta1.level.hierarchy_Book_Chapter"), ImportedWorkType.BookPublication);
        TYPES.put(new Pair("bwmeta1.hierarchy-class.hierarchy_Book",
                "bwmeta1.level.hierarchy_Book_Part"), ImportedWorkType.Book);
        TYPES.put(new Pair("bwmeta1.hierarchy-class.hierarchy_Book",
                "bwmeta1.level.hierarchy_Book_Book"), ImportedWorkType.Book);
    }

    /* ********************* Statyki dla uproszczenia funktorotw************************** */

    static final private Function<AbstractElementInfo<?>, YContributor> findPublisher = new Function<AbstractElementInfo<?>, YContributor>() {
        // Returns the first contributor whose role is exactly "publisher", or null so that find
        // moves on to the next element or ancestor.
        @Override
        public YContributor apply(AbstractElementInfo<?> aei) {
            for(YContributor c : aei.getContributors()) {
                if("publisher".equals(c.getRole())) {
                    return c;
                }
            }
            return null;
        }
    };

    static final private Function<AbstractElementInfo<?>, String> findISBN = new Function<AbstractElementInfo<?>, String>() {
        @Override
        public String apply(AbstractElementInfo<?> aei) {
            // Digits and uppercase X are kept and everything else is dropped, so
            // "978-83-01-12345-6" becomes "9788301123456"; a missing ISBN yields null so find
            // keeps searching.
            String id = aei.getId("bwmeta1.id-class.ISBN");
            if (id == null) {
                return null;
            }

            return id.replaceAll("[^0-9X]", "");
        }
    };

    /* ********************* Glowna funkcja ********************************** */

    // ssName jest ignorowany
    public Work convert(YElement yWork, String ssName) throws ImportException {
        // Delegates to the single-argument overload, so both entry points give identical results.
        return convert(yWork);
    }

    public Work convert(YElement yWork) throws ImportException {

        // Filled with one entry for the work, one per affiliation and one per non-publisher
        // contributor, each holding the identifiers found on that source element.
        Map<DataObject, ExternalIdentifiers> externalIdentifiers = new HashMap<DataObject, ExternalIdentifiers>();

        logger.trace("this={}", this);

        // Must run first: it validates the structure and type and throws before any other
        // conversion work is done.
        Work work = createWorkSubclass(yWork);

        ExternalIdentifiers identifiers = new ExternalIdentifiers();
        addIdentifiersFromAttributes(identifiers, yWork);
        addIdentifiersFromIds(identifiers, yWork);

        logger.trace("w.idents={}", identifiers);

        externalIdentifiers.put(work, identifiers);

        Map<String, WorkInstitution> affiliations = convertAffiliations(yWork.getAffiliations(), externalIdentifiers);
        for(WorkInstitution wi : affiliations.values()) {
            work.addWorkInstitution(wi);
        }

        addContributions(work, yWork.getContributors(), affiliations, externalIdentifiers);

        // Date and place are copied only after the subclass exists because both branch on whether
        // the work is an Article or a Book.
        copyPublicationDate(yWork, work);
        copyPublicationPlace(yWork, work);

        copyMetadata(yWork, work);

        // Must follow copyMetadata, which is where the reference entries are created.
        cleanArticleMetadata(work);
        return work;
    }

    /**
     * Wydobywa date publikacji z dokumentu.
     */

    private SednoDate extractPublicationDate(YElement yWork) {
        // Only the date typed "published" is used; convertDate turns an all-zero date into null as
        // well.
        if(yWork.getDate("published") != null) {
            return convertDate(yWork.getDate("published"));
        }
        return null;
    }

    private SednoDate extractJournalYear(YElement yWork) throws ImportException {
        YStructure struct = getStructure(yWork);

        // The year comes from the canonical name of the Journal_Year ancestor, e.g. "2011" gives
        // SednoDate(2011), while non-numeric text such as "2011/2012" hits the
        // NumberFormatException branch and gives null.
        YAncestor jAncestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Year");

        if(jAncestor == null)
            return null;

        String yearText = BWMetaConverterHelper.nameText(jAncestor, "canonical");

        if(StringUtils.isEmpty(yearText))
            return null;

        try {
            Integer year = Integer.parseInt(yearText);
            return new SednoDate(year);
        } catch(NumberFormatException e) {
            return null;
        }
    }

    /**
     * Called both by createWorkSubclass and by extractJournalYear, so for an article without a
     * published date the multiple-hierarchy warning can be logged twice.
     */
    private YStructure getStructure(YElement yWork) throws ImportException {
        List<YStructure> ss = yWork.getStructures();
        if (ss.isEmpty()) {
            throw new ImportException(ImportException.Category.INPUT_FORMAT,
                    UNDEFINED_WORK_TYPE);
        }
        // Only the first structure counts; any further hierarchies are ignored apart from the
        // warning.
        YStructure struct = ss.get(0);
        if (ss.size() > 1) {
            logger.warn("Multiple hierarchies for {}, using {}", yWork.getId(), struct.getHierarchy());
        }
        return struct;
    }

    private Work createWorkSubclass(YElement yWork) throws ImportException {
        YStructure struct = getStructure(yWork);

        ImportedWorkType workType = TYPES.get(new Pair(struct.getHierarchy(), struct.getCurrent().getLevel()));
        if(workType == null) {
            workType = ImportedWorkType.Undefined;
        }

        switch (workType) {

            case JournalPublication:

                Article article = new Article();

                // Journal data is taken only when a Journal_Journal ancestor exists; otherwise the
                // article has no imported journal.
                YAncestor jAncestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Journal");

                if(jAncestor != null) {
                    String journalTitle = BWMetaConverterHelper.nameText(jAncestor, "canonical");
                    String issn = extractIssn(jAncestor);
                    String meinId = jAncestor.getId("http://sedno.ceon.pl/-/id-scheme/journal.ministry-id");

                    Journal journal = new Journal(journalTitle, issn);

                    // Ministry and BWMeta identity identifiers are attached only when non-empty,
                    // so a journal may carry zero, one or two identifiers.
                    if(StringUtils.isNotEmpty(meinId))
                        journal.addJournalIdentifier(new JournalIdentifier(pl.edu.sybeto.sedno.model.dict.JournalIdentifierType.MINISTRY_ID, meinId));

                    if(StringUtils.isNotEmpty(jAncestor.getIdentity()))
                        journal.addJournalIdentifier(new JournalIdentifier(JournalIdentifierType.BWMETA_ID, jAncestor.getIdentity()));

                    article.getExt().setImportedJournal(journal);
                }

                YAncestor vAncestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Volume");

                article.setVolume(BWMetaConverterHelper.nameText(vAncestor, "canonical"));
                article.setIssueNumber(BWMetaConverterHelper.nameText(struct.getAncestor("bwmeta1.level.hierarchy_Journal_Number"), "canonical"));

                // An empty position string is turned into null so that no empty page range is
                // stored.
                article.setPagesFromTo(StringUtils.defaultIfEmpty(struct.getCurrent().getPosition(), null));

                article.setOriginalTitle(BWMetaConverterHelper.nameTextLegacy(yWork, "canonical"));

                return article;

            case Book:

                Book book = new Book();

                // Sets ISBN, publisher data and volume from the current position before the
                // level-specific branch below.
                fillCommonBookData(book, yWork, struct);

                // For a part of a book the element's own canonical name becomes the volume,
                // replacing the position set by fillCommonBookData, and the title comes from the
                // enclosing Book_Book ancestor.
                if("bwmeta1.level.hierarchy_Book_Part".equals(struct.getCurrent().getLevel())) {
                    book.setVolume(BWMetaConverterHelper.nameText(yWork, "canonical"));
                    book.setOriginalTitle(
                            BWMetaConverterHelper.nameTextLegacy(
                                    struct.getAncestor("bwmeta1.level.hierarchy_Book_Book"),
                                    "canonical"));
                } else {
                    book.setOriginalTitle(BWMetaConverterHelper.nameTextLegacy(yWork, "canonical"));
                }

                return book;

            case BookPublication:
                Chapter chapter = new Chapter();
                Book impBook = new Book();

                // The imported book of a chapter takes ISBN and publisher from the chapter element
                // or its ancestors, whichever provides them first.
                fillCommonBookData(impBook, yWork, struct);

                impBook.setOriginalTitle(BWMetaConverterHelper.nameTextLegacy(struct.getAncestor("bwmeta1.level.hierarchy_Book_Book"), "canonical"));
                impBook.setPublicationDate(extractPublicationDate(yWork));

                chapter.getExt().setImportedBook(impBook);

                // Replaces the volume set from the current position with the canonical name of the
                // Book_Part ancestor.
                impBook.setVolume(BWMetaConverterHelper.nameText(struct.getAncestor("bwmeta1.level.hierarchy_Book_Part"), "canonical"));

                chapter.setOriginalTitle(BWMetaConverterHelper.nameTextLegacy(yWork, "canonical"));

                return chapter;

            // Reached for ImportedWorkType.Undefined, i.e. any hierarchy and level pair not
            // present in TYPES.
            default:
                throw new ImportException(ImportException.Category.INPUT_FORMAT,
                        UNDEFINED_WORK_TYPE);
        }
    }

    /**
     * Zwraca ISSN czasopisma lub null, gdy go brak.
     */

    private String extractIssn(YAncestor journal) {
        // An empty ISSN string is reported as null, just like a missing one.
        String issn = journal.getId("bwmeta1.id-class.ISSN");
        if (StringUtils.isNotEmpty(issn)) {
            return issn;
        }
        return null;
    }

    private static void fillCommonBookData(Book book, YElement e, YStructure s) {
        book.setIsbn(find(e, s, findISBN));

        YContributor publisher = find(e, s, findPublisher);
        if(publisher != null) {
            // Publisher location comes from its contact-location attribute; copyPublicationPlace
            // later overwrites it when the work has exactly one publication.place attribute.
            book.setPlaceOfPublishing(publisher.getOneAttributeSimpleValue("contact-location"));
            book.setPublisherName(BWMetaConverterHelper.nameText(publisher, "canonical"));
        }
        YCurrent yCurrent = s.getCurrent();
        if(yCurrent != null) {
            book.setVolume(yCurrent.getPosition());
        }
    }

    /**
     * Searches the element itself first, then its ancestors in the order the structure returns
     * them, and returns the first non-null result of f, or null. Because Lists.transform is a lazy
     * view, f is applied only up to the first match.
     */
    private static <T> T find(YElement e, YStructure s, Function<AbstractElementInfo<?>, T> f) {
        ArrayList<AbstractElementInfo<?>> aeis = new ArrayList<AbstractElementInfo<?>>();
        aeis.add(e);
        aeis.addAll(s.getAncestors());

        return Iterables.tryFind(Lists.transform(aeis, f), Predicates.notNull()).orNull();
    }

    private void addContribution(
            Work work,
            YContributor yContributor,
            Map<String, WorkInstitution> affiliations,
            Map<DataObject, ExternalIdentifiers> externalIdentifiers) throws ImportException {

        logger.trace("insitutions = {}", affiliations);
        Contribution contribution = new Contribution();

        // The contribution is attached to the work before its fields are filled, so it stays
        // attached even if ContributorRole.byCode throws afterwards.
        work.addContributor(contribution);
        contribution.setRole(ContributorRole.byCode(yContributor.getRole()));
        // Structured names are used only when both forenames and surname exist; otherwise the
        // single name is split at its first comma.
        if (yContributor.getOneName("forenames") != null && yContributor.getOneName("surname")!=null) {
            contribution.setContributorFirstName(BWMetaConverterHelper.nameText(yContributor, "forenames"));
            contribution.setContributorLastName(BWMetaConverterHelper.nameText(yContributor,"surname"));
        } else {
            YName yFullname = yContributor.getOneName();
            if (yFullname != null) {
                String fullname = yFullname.getText();
                // "Kowalski, Jan" gives last name "Kowalski" and first name "Jan", which is
                // trimmed; "Kowalski" alone sets only the last name, and the last-name part is
                // stored untrimmed.
                String[] names = fullname.split(",",2);
                contribution.setContributorLastName(names[0]);
                if (names.length==2) {
                    contribution.setContributorFirstName(names[1].trim());
                }
            }
        }

        for(String affiliationRef: yContributor.getAffiliationRefs()) {
            // References are resolved against the ids collected by convertAffiliations; an unknown
            // reference is only logged and skipped.
            if(! affiliations.containsKey(affiliationRef)) {
                logger.warn("Contribution contains an affiliation reference '" + affiliationRef + "' which does not exists.");
            } else {
                WorkInstitution wInst = affiliations.get(affiliationRef);
                contribution.addAffiliation(wInst);
            }
        }

        logger.trace("contribution = {}", contribution);

        ExternalIdentifiers identifiers = new ExternalIdentifiers();
        // Contributors take identifiers from attributes only, not from their YId entries.
        addIdentifiersFromAttributes(identifiers, yContributor);
        logger.trace("contr.idents={}", identifiers);
        externalIdentifiers.put(contribution, identifiers);
    }

    private void addContributions(
            Work work,
            List<YContributor> yContributors,
            Map<String, WorkInstitution> affiliations,
            Map<DataObject, ExternalIdentifiers> externalIdentifiers) throws ImportException {
        for (YContributor yContributor : yContributors) {
            // Publishers do not become contributions; for books their name and location are read
            // instead by fillCommonBookData through findPublisher.
            if ("publisher".equals(yContributor.getRole())) {
                continue;
            }
            addContribution(work, yContributor, affiliations, externalIdentifiers);
        }
    }

    /**
     * Dokonuje konwersji afiliacji na obiekty przechowywane w modelu
     */
    private Map<String, WorkInstitution> convertAffiliations(List<YAffiliation> yas, Map<DataObject, ExternalIdentifiers> externalIdentifiers) {
        // LinkedHashMap keeps source order, so work institutions are added to the work in document
        // order; a repeated affiliation id replaces the earlier institution in this map, but the
        // earlier one's identifiers stay in externalIdentifiers.
        Map<String, WorkInstitution> wis = new LinkedHashMap<String, WorkInstitution>();
        for (YAffiliation ya : yas) {
            WorkInstitution wi = new WorkInstitution(ya.getSimpleText());
            wis.put(ya.getId(), wi);
            ExternalIdentifiers eis = new ExternalIdentifiers();
            addIdentifiersFromAttributes(eis, ya);
            externalIdentifiers.put(wi, eis);
        }
        return wis;
    }

    private SednoDate convertDate(YDate yDate) {
        if (yDate == null) {
            return null;
        } else if (yDate.getYear() == 0 && yDate.getMonth() == 0 && yDate.getDay() == 0) {
            return null;
        } else if (yDate.getDay() > 0) {
            return new SednoDate(yDate.getYear(), yDate.getMonth(), yDate.getDay());
        } else if (yDate.getMonth() > 0) {
            return new SednoDate(yDate.getYear(), yDate.getMonth());
        } else {
            return new SednoDate(yDate.getYear());

        }
    }

    private static String idSchemeToExtIdSystem(String scheme) {
        String system = IS_TO_SYSTEM.get(scheme);
        // Unmapped schemes under the sedno id-scheme prefix use their upper-cased suffix, so
        // ".../id-scheme/foo" becomes "FOO"; Locale.ROOT keeps that upper-casing independent of
        // the default locale. Any other scheme, or null, yields null.
        if (system == null && scheme != null && scheme.startsWith("http://sedno.ceon.pl/-/id-scheme/")) {
            system = scheme.substring("http://sedno.ceon.pl/-/id-scheme/".length()).toUpperCase(Locale.ROOT);
        }
        return system;
    }

    private void addIdentifiersFromIds(ExternalIdentifiers identifiers, AbstractElementInfo<?> identified) {
        for (YId id : identified.getIds()) {
            String system = idSchemeToExtIdSystem(id.getScheme());
            // Ids whose scheme maps to no system are dropped.
            if (system != null) {
                ExternalIdentifierDTO e = new ExternalIdentifierDTO(system, id.getValue());
                identifiers.add(e);
            }
        }
    }

    private void addIdentifiersFromAttributes(ExternalIdentifiers identifiers, AbstractA<?> attributable) {
        for (YAttribute a : attributable.getAttributes("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id")) {
            // An explicit SourceSystem sub-attribute takes precedence over the id-scheme
            // sub-attribute; an attribute with neither gives no identifier.
            String system = a.getOneAttributeSimpleValue("http://sedno.ceon.pl/-/sedno/terms#SourceSystem");
            if (system == null) {
                system = idSchemeToExtIdSystem(a.getOneAttributeSimpleValue("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id-scheme"));
            }
            if (system != null) {
                ExternalIdentifierDTO e = new ExternalIdentifierDTO(system, a.getValue());
                identifiers.add(e);
            }
        }
    }

    private void copyMetadata(YElement yWork, Work work) throws ImportException {
        // The default name's language is set first and is then replaced when the element lists
        // exactly one language.
        YLanguage yLanguage = yWork.getDefaultName().getLanguage();
        if(yLanguage != null) {
            work.getMetadata().setOriginalLanguage(fromYLanguage(yLanguage));
        }

        YLanguage yOriginalLanguage = null;
        Language originalLanguage = null;
        // originalLanguage is set only from a single-entry language list and serves as the
        // fallback for abstracts and keywords that lack their own language.
        if(yWork.getLanguages() != null && yWork.getLanguages().size() == 1) {
            yOriginalLanguage = yWork.getLanguages().get(0);
            originalLanguage = fromYLanguage(yOriginalLanguage);
            work.getMetadata().setOriginalLanguage(originalLanguage);
        }

        for(YDescription descr: yWork.getDescriptions()) {
            if(!"abstract".equals(descr.getType())) {
                continue;
            }
            // An abstract without a usable language of its own and without a fallback language is
            // skipped.
            Language lang = nvl(fromYLanguage(descr.getLanguage()), originalLanguage);
            if(lang != null) {
                work.getMetadata().addAbstract(lang, descr.getText());
            }
        }

        for(YName yName: yWork.getNames()) {
            // Names with no language, an undetermined language or the document's single language
            // are not treated as translations.
            if(yName.getLanguage() == null || yName.getLanguage() == YLanguage.Undetermined || yName.getLanguage().equals(yOriginalLanguage)) {
                continue;
            }
            Language lang = fromYLanguage(yName.getLanguage());
            work.getMetadata().addTitleTranslation(lang, yName.getText());
        }

        for(YTagList tList : yWork.getTagLists()) {
            if(!"keyword".equals(tList.getType())) {
                continue;
            }

            Language lang = nvl(fromYLanguage(tList.getLanguage()), originalLanguage);

            if(lang != null) {
                for(String keyword : tList.getValues()) {
                    // Blank keywords are skipped; keyword lists with no resolvable language are
                    // skipped entirely.
                    if(StringUtils.isBlank(keyword))
                        continue;
                    work.getMetadata().addKeyword(lang, keyword);
                }
            }
        }

        for(YRelation ref : yWork.getRelations("reference-to")) {
            // Each reference-to relation becomes one reference built from its reference-text
            // attribute; cleanArticleMetadata later trims its numbering.
            work.getMetadata().addReference(ref.getOneAttributeSimpleValue("reference-text"));
        }
    }

    /**
     * Returns the first argument when it is non-null, otherwise the fallback, which may also be
     * null.
     */
    private Language nvl(Language nullable, Language fallback) {
        if(nullable != null) {
            return nullable;
        }
        return fallback;
    }

    private void copyPublicationDate(YElement yWork, Work work) throws ImportException {
        SednoDate publicationDate = extractPublicationDate(yWork);

        // Only articles fall back to the Journal_Year ancestor; books and chapters keep null when
        // there is no published date.
        if (publicationDate == null && work instanceof Article) {
            publicationDate = extractJournalYear(yWork);
        }

        work.setPublicationDate(publicationDate);
    }

    private void copyPublicationPlace(YElement yWork, Work work) throws ImportException {
        if(!(work instanceof Book)) {
            return;
        }

        Book book = (Book)work;

        List<YAttribute> attrs = yWork.getAttributes("publication.place");

        // The place is taken only when there is exactly one publication.place attribute; zero or
        // several leave the publisher location in place.
        if(attrs.size() == 1) {
            YAttribute attr = attrs.get(0);
            String place = attr.getValue();
            // usuwa nawiasy kwadratowe otaczajace nazwe miejsca
            if(place.startsWith("[") && place.endsWith("]")) {
                // "[Warszawa]" becomes "Warszawa"; a value bracketed on one side only is kept
                // unchanged.
                place = place.substring(1, place.length() - 1);
            }
            book.setPlaceOfPublishing(place);
        }
    }

    private Language fromYLanguage(YLanguage yLanguage) {
        String shortCode = yLanguage.getShortCode();

        // An empty short code means no usable language and yields null, which lets nvl fall back
        // to the document language.
        if(shortCode.isEmpty())
            return null;

        // The check and the put are separate steps, so concurrent callers may create duplicate
        // Language objects, but the map ends up holding one of them.
        if(!languagesCache.containsKey(yLanguage)) {
            Language lang = new Language(shortCode);
            languagesCache.put(yLanguage, lang);
        }

        return languagesCache.get(yLanguage);
    }

    private void cleanArticleMetadata(Work work) {
        List<BibEntry> references = work.getMetadata().getReferences();

        for(BibEntry r : references) {
            String row = r.getRawText();
            // A leading "12." is removed first, then a leading "[3]", so "12. Smith J." and "[3]
            // Smith J." both become "Smith J." after trimming.
            row = row.replaceFirst("^\\d+\\.", "");
            row = row.replaceFirst("^\\[\\d+\\]", "");
            r.setRawText(row.trim());
        }
    }
}
