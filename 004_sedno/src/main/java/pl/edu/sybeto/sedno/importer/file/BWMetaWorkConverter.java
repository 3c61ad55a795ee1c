/*
 * Converts a parsed BWmeta work element into an internal Work (an Article, Book or Chapter) and
 * wraps it in a SuperWork together with the external identifiers collected for the work, each
 * contribution and each affiliation. convert first validates the element and picks the subclass
 * from the first structure's hierarchy and level. It then gathers the work's identifiers, builds
 * affiliations keyed by their BWmeta id, links contributors to them and sets the publication date.
 * One map from data object to identifiers is passed through these steps and handed to the
 * SuperWork. The static lookup tables are filled once at class load and are only read afterwards.
 */
package pl.edu.sybeto.sedno.importer.file;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.bwmeta.PublicIdentifiers;
import pl.edu.sybeto.sedno.importer.model.BWMetaWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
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
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.common.utils.Pair;

/**
* Class responsible for conversion from external work to internal work.
*
*/
public class BWMetaWorkConverter implements WorkConverter<BWMetaWork>
{  
    private Logger logger = LoggerFactory.getLogger(BWMetaWorkConverter.class);

    /**
     * Message code shared by every ImportException this converter throws.
     */
    private final static String CONVERSION_ERROR_CODE = "work.conversion";

    /** id-scheme of a BWmeta id -> source system of the identifier (as 008's BWMetaWorkConverter maps them) */
    private static final Map<String, SourceSystem> IS_TO_SYSTEM = new HashMap<String, SourceSystem>();
    static {
        // The scheme alone decides the source system of an id: both OPI schemes map to OPI and all
        // three UWBIBLIO schemes map to UWBIBLIO.
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_KEJN, StandardSourceSystem.KEJN_SURVEY);
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_OPI, StandardSourceSystem.OPI);
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_OPI_INSTITUTION, StandardSourceSystem.OPI);
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_UWBIBLIO, StandardSourceSystem.UWBIBLIO);
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_UWBIBLIO_PERSON, StandardSourceSystem.UWBIBLIO);
        IS_TO_SYSTEM.put(PublicIdentifiers.EXT_SCHEME_UWBIBLIO_UNIT, StandardSourceSystem.UWBIBLIO);
    }

    @Override
    public SuperWork convert(BWMetaWork extWork, String ssName) throws ImportException
    {
        // The source system argument is ignored, so the result depends only on the BWmeta content.
        return convert(extWork);
    }

    public SuperWork convert(BWMetaWork extWork) throws ImportException
    {
        // Filled by every later step with one entry per converted object (the work, each
        // contribution, each affiliation) and passed whole into the SuperWork.
        Map<DataObject, ExternalIdentifiers> externalIdentifiers = new HashMap<DataObject, ExternalIdentifiers>();
        logger.trace("this={}",this);
        YElement yWork = extWork.getWork();
        // Must run first: it rejects a null element, a missing or empty id, null or empty
        // contributor and affiliation lists, and a work without a name, so the later steps can
        // dereference these without checks.
        checkExceptions(yWork, extWork);
        // Throws ImportException when the structure maps to no known work type.
        Work work = createWorkSubclass(yWork);
        ExternalIdentifiers identifiers = new ExternalIdentifiers();
        // Only the work gets both passes, id attributes here and YId entries on the next line;
        // contributors and affiliations get only the attribute pass.
        addIdentifiersFromAttributes(identifiers, yWork);
        addIdentifiersFromIds(identifiers, yWork);
        logger.trace("w.idents={}",identifiers);
        externalIdentifiers.put(work, identifiers);
        // Affiliations must be built before the contributions, because contributors resolve their
        // affiliation refs against this map. Every affiliation is attached to the work, even one
        // that no contributor references.
        Map<String, WorkInstitution> affiliations = convertAffiliations(yWork.getAffiliations(), externalIdentifiers);
        for (WorkInstitution wi : affiliations.values()) {
        	work.addWorkInstitution(wi);
        }
        addContributions(work, yWork.getContributors(), affiliations, externalIdentifiers);
        // convertDate also returns null for an all-zero date, so the publication date can still be
        // set to null here.
        if (yWork.getDate("published") != null) {
            work.setPublicationDate(convertDate((yWork.getDate("published"))));
        }
        return new SuperWork(work, extWork, externalIdentifiers);
    }	

    /**
     * Maps the (hierarchy, current level) pair of the work's structure to a work type. Any pair
     * not listed falls back to Undefined and is rejected. For example, the Book hierarchy with
     * level Book_Part and with level Book_Book both give Book, while Book_Chapter gives
     * BookPublication.
     */
    private final static Map<
    Pair<String, String>, 
    ImportedWorkType> TYPES = new HashMap<Pair<String, String>, ImportedWorkType>();
    
	static {
		TYPES.put(new Pair<String, String>("bwmeta1.hierarchy-class.hierarchy_Journal",
								 "bwmeta1.level.hierarchy_Journal_Article"), ImportedWorkType.JournalPublication);
		TYPES.put(new Pair<String, String>("bwmeta1.hierarchy-class.hierarchy_Book", 
				                 "bwmeta1.level.hierarchy_Book_Chapter"), ImportedWorkType.BookPublication);
		TYPES.put(new Pair<String, String>("bwmeta1.hierarchy-class.hierarchy_Book",
				                 "bwmeta1.level.hierarchy_Book_Part"), ImportedWorkType.Book);
		TYPES.put(new Pair<String, String>("bwmeta1.hierarchy-class.hierarchy_Book",
                                 "bwmeta1.level.hierarchy_Book_Book"), ImportedWorkType.Book);
	}
	
	//////////////////////////////////////////////
	// Element finders - for work and its ancestors
	/////////////////////////////////////////////
	
	private static final Function<AbstractElementInfo<?>, YContributor> findPublisher 
		= new Function<AbstractElementInfo<?>, YContributor>() {
		// Returns the first contributor whose role is publisher, or null so that find moves on to
		// the next ancestor.
		public YContributor apply(AbstractElementInfo<?> aei) {
			for (YContributor c : aei.getContributors()) {
				if ("publisher".equals(c.getRole()))
					return c;
			}
			return null;
		}
	};
	
	private static final Function<AbstractElementInfo<?>, String> findISBN
	= new Function<AbstractElementInfo<?>, String>() {
	public String apply(AbstractElementInfo<?> aei) {
			// Keeps only digits and X, so a value such as "83-7181-510-X" becomes "837181510X". A
			// missing id stays null, which lets find try the ancestors.
			String id = aei.getId("bwmeta1.id-class.ISBN");
			if (id == null)
				return null;
			else
				return id.replaceAll("[^0-9X]", "");
		}
	};
    
    //////////////////////////////////////////////////
    // Work creation
    //////////////////////////////////////////////////
    
    private Work createWorkSubclass(YElement yWork) throws ImportException {
    	List<YStructure> ss = yWork.getStructures();
    	
    	// A work with no structure has no type, so it fails the same way as an unknown type.
    	if (ss.isEmpty()) {
    		throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work type is undefined.");
    	}
    	
    	// Only the first structure decides the type; any extra ones are logged and ignored.
    	YStructure struct = ss.get(0);
    	if (ss.size() > 1) { 
    		logger.warn("Multiple hierarchies for {}, using {}",
    				yWork.getId(), struct.getHierarchy());
    	}

    	// A pair missing from TYPES becomes Undefined, and the default branch then throws.
    	ImportedWorkType workType = TYPES.get(new Pair<String, String>(
    			struct.getHierarchy(), struct.getCurrent().getLevel()));
    	if (workType == null)
    		workType = ImportedWorkType.Undefined;
    	
    	switch (workType) {
    	
		case JournalPublication:
    		Article article = new Article();
    		// Journal data comes only from the journal-level ancestor. Without that ancestor the
    		// imported journal is never set.
    		YAncestor jAncestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Journal");
    		if (jAncestor != null) {
    			String journalTitle = nameText(jAncestor, "canonical");
    			String issn = jAncestor.getId("bwmeta1.id-class.ISSN");
    			String meinId = jAncestor.getId("http://sedno.ceon.pl/-/id-scheme/journal.ministry-id");
    			Journal journal = null;
    			// A Journal is created only when the title or the ISSN is non-empty; a ministry id
    			// on its own is not enough and is dropped.
    			if (StringUtils.isNotEmpty(journalTitle) || StringUtils.isNotEmpty(issn)) { 
	    			journal = new Journal();
	    			journal.setIssn(issn);
    				journal.setTitle(journalTitle);
    				if (StringUtils.isNotEmpty(meinId))
    					journal.addJournalIdentifier(new JournalIdentifier(JournalIdentifierType.MINISTRY_ID, meinId));
    			}
    			// Set even when journal is still null.
    			article.getExt().setImportedJournal(journal);
    		}
    		YAncestor vAncestor = struct.getAncestor("bwmeta1.level.hierarchy_Journal_Volume");
    		// nameText tolerates a missing ancestor, so an absent volume or issue level leaves the
    		// field null.
    		article.setVolume(nameText(vAncestor, "canonical"));
    		article.setIssueNumber(nameText(struct.getAncestor("bwmeta1.level.hierarchy_Journal_Number"), "canonical"));
    		// An empty position becomes null rather than an empty string.
    		article.setPagesFromTo(StringUtils.defaultIfEmpty(struct.getCurrent().getPosition(), null));
    		article.setOriginalTitle(nameText(yWork, "canonical"));
    		return article;
		case Book:
			Book book = new Book();
			fillCommonBookData(book, yWork, struct);
			
    		// For Book_Part the element's own name is the volume and the title comes from the
    		// Book_Book ancestor; for Book_Book the element's name is the title.
    		if ("bwmeta1.level.hierarchy_Book_Part".equals(struct.getCurrent().getLevel())) {
    			book.setVolume(nameText(yWork, "canonical"));
    			book.setOriginalTitle(nameText(struct.getAncestor("bwmeta1.level.hierarchy_Book_Book"), "canonical"));
    		} else {
    			book.setOriginalTitle(nameText(yWork, "canonical"));
    		}
			return book;
		case BookPublication:
			// The containing book is built separately from the chapter. Its ISBN and publisher are
			// searched from the chapter upward, its title and volume come from the Book_Book and
			// Book_Part ancestors, and it takes the chapter's published date.
			Chapter chapter = new Chapter();
			Book impBook = new Book();
			fillCommonBookData(impBook, yWork, struct);
			impBook.setOriginalTitle(nameText(struct.getAncestor("bwmeta1.level.hierarchy_Book_Book"), "canonical"));
			impBook.setPublicationDate(convertDate(yWork.getDate("published")));
			chapter.getExt().setImportedBook(impBook);
			impBook.setVolume(nameText(struct.getAncestor("bwmeta1.level.hierarchy_Book_Part"), "canonical"));
			chapter.setOriginalTitle(nameText(yWork, "canonical"));
			return chapter;
		// Reached only for Undefined, that is, for an unmapped hierarchy and level pair.
		default:
			throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work type is undefined.");
    	}
    }
    
    /**
     * ISBN and publisher are each taken from the nearest of the element and its ancestors that has
     * them, so they may come from different levels.
     */
    private static void fillCommonBookData(Book book, YElement e, YStructure s) {
    	book.setIsbn(find(e, s, findISBN));
		YContributor publisher = find(e, s, findPublisher); 
		if (publisher != null) {
			// Place and name are left unset when no publisher is found anywhere in the chain.
			book.setPlaceOfPublishing(publisher.getOneAttributeSimpleValue("contact-location"));
			book.setPublisherName(nameText(publisher, "canonical"));
		}
    }
    
    /**
     * Returns null when either the element or a name of the given type is missing.
     */
    private static String nameText(AbstractNDA<?> named, String type) {
    	if (named != null) { 
    		YName n = named.getOneName(type);
    		if (n != null)
    			return n.getText();
    	}
    	return null;
    }
    
    /**
     * Checks the element first, then the ancestors in the order getAncestors returns them, and
     * returns the first non-null result of f, or null. Lists.transform is a lazy view, so f runs
     * only until the first match.
     */
    private static <T> T find(YElement e, YStructure s, Function<AbstractElementInfo<?>, T> f) {
    	ArrayList<AbstractElementInfo<?>> aeis = new ArrayList<AbstractElementInfo<?>>();
    	aeis.add(e);
    	aeis.addAll(s.getAncestors());
    	return Iterables.tryFind(Lists.transform(aeis, f), Predicates.notNull()).orNull();
    }
    
	//////////////////////////////////////////////////////////////////////////////////////////
    // Converting Work from external import format as extWork to SEDNO internal Work.
    //////////////////////////////////////////////////////////////////////////////////////////

    private void checkExceptions(YElement yWork,  BWMetaWork extWork) throws ImportException
    {
        if(yWork == null) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work cannot be null.");
        if(extWork.getExtWorkId() == null) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work has not got an id.");
        if(extWork.getExtWorkId().equals("")) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work cannot contain an empty id.");
        // getWork() is the same element as yWork, already checked non-null above.
        if(extWork.getWork().getContributors() == null) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Contributor's list cannot be null.");
        if(extWork.getWork().getContributors().isEmpty()) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Contributor's list cannot be empty.");
        if(extWork.getWork().getAffiliations() == null) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Affiliation's list cannot be null.");
        if(extWork.getWork().getAffiliations().isEmpty()) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Affiliation's list cannot be empty.");
        if(yWork.getOneName() == null) throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Work has not got any names. Work must have at least one name.");
    }

    private void addContribution(
    		Work work,
    		YContributor yContributor, 
    		Map<String, WorkInstitution> affiliations, 
    		Map<DataObject, ExternalIdentifiers> externalIdentifiers) throws ImportException {
        logger.trace("insitutions = {}",affiliations);
        Contribution contribution = new Contribution();
        // The contribution is attached before its fields are filled. If an affiliation ref fails
        // below, the exception aborts the whole conversion.
        work.addContributor(contribution);

        // Optional fields.
        contribution.setRole(ContributorRole.byCode(yContributor.getRole()));
        contribution.setContributorFirstName(nameText(yContributor, "forenames"));
        contribution.setContributorLastName(nameText(yContributor, "surname"));
        // Each ref must equal the id of an affiliation built by convertAffiliations; one unknown
        // ref fails the whole work.
        for (String affiliationRef : yContributor.getAffiliationRefs()) {
            if (!affiliations.containsKey(affiliationRef)) {
                throw new ImportException(ImportException.Category.INPUT_FORMAT, CONVERSION_ERROR_CODE, "Contribution contains an affiliation reference which does not exists.");
            } 
            WorkInstitution wInst = affiliations.get(affiliationRef);
            contribution.addAffiliation(wInst);
        }
        logger.trace("contribution = {}",contribution);
        // Contributor identifiers come only from id attributes, not from YId entries.
        ExternalIdentifiers identifiers = new ExternalIdentifiers();
        addIdentifiersFromAttributes(identifiers, yContributor);
        logger.trace("contr.idents={}",identifiers);
        externalIdentifiers.put(contribution,identifiers);
    }

    private void addContributions(
    		Work work, 
    		List<YContributor> yContributors, 
    		Map<String, WorkInstitution> affiliations, 
    		Map<DataObject, ExternalIdentifiers> externalIdentifiers)
            throws ImportException {
        for(YContributor yContributor : yContributors) {
        	// Publisher contributors are not turned into contributions; for books, findPublisher
        	// reads them as publisher data instead.
        	if ("publisher".equals(yContributor.getRole()))
        		continue;
            addContribution(work, yContributor, affiliations, externalIdentifiers);
        }
    }

    private Map<String, WorkInstitution> convertAffiliations(List<YAffiliation> yas, Map<DataObject, ExternalIdentifiers> externalIdentifiers) {
    	// Keyed by the BWmeta affiliation id. If two affiliations share an id, the later one
    	// replaces the earlier one here, but both keep entries in externalIdentifiers.
    	Map<String, WorkInstitution> wis = new HashMap<String, WorkInstitution>();
    	for (YAffiliation ya : yas) {
    		WorkInstitution wi = new WorkInstitution(ya.getSimpleText());
    		wis.put(ya.getId(), wi);
            ExternalIdentifiers eis = new ExternalIdentifiers();
            addIdentifiersFromAttributes(eis, ya);
            externalIdentifiers.put(wi,eis);
    	}
		return wis;
	}
    
    /**
     * Keeps the most precise part present. A day above zero gives year-month-day, otherwise a
     * month above zero gives year-month, otherwise only the year. For example, year 2010, month 5,
     * day 0 gives SednoDate(2010, 5), and all zeros give null.
     */
    private SednoDate convertDate(YDate yDate) {
        if (yDate == null) return null;
        if (yDate.getYear() == 0 && yDate.getMonth() == 0 && yDate.getDay() == 0) return null;
        if (yDate.getDay() > 0) return new SednoDate(yDate.getYear(), yDate.getMonth(), yDate.getDay());
        if (yDate.getMonth() > 0) return new SednoDate(yDate.getYear(), yDate.getMonth());
        return new SednoDate(yDate.getYear());
    }
   
    private void addIdentifiersFromIds(
			ExternalIdentifiers identifiers,
			AbstractElementInfo<?> identified) {
		for (YId id : identified.getIds()) {
			// Ids whose scheme is not in IS_TO_SYSTEM are dropped.
			SourceSystem iss = IS_TO_SYSTEM.get(id.getScheme());
			if (iss != null) {
				ExternalIdentifierDTO e = new ExternalIdentifierDTO(iss.getItem(), id.getValue());
                identifiers.add(e);
			}
		}
	}

	private void addIdentifiersFromAttributes(ExternalIdentifiers identifiers, AbstractA<?> attributable) {
		for (YAttribute a : attributable.getAttributes("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id")) {
			// An explicit SourceSystem sub-attribute takes priority over the id-scheme lookup.
			// When neither gives a system, the attribute is skipped.
			String systemName = a.getOneAttributeSimpleValue("http://sedno.ceon.pl/-/sedno/terms#SourceSystem");
			SourceSystem system = (systemName != null) ? 
	    			new SourceSystem(systemName) :
	    			IS_TO_SYSTEM.get(a.getOneAttributeSimpleValue("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id-scheme"));
			if (system != null) {
				 ExternalIdentifierDTO e = new ExternalIdentifierDTO(system.getItem(), a.getValue());
                 identifiers.add(e);
			}
		}
	}

    
    @Override
    public Class<BWMetaWork> getExtWorkClass()
    {
        return BWMetaWork.class;
    }
}
