/*
 * Implements the WorkVisitor hooks to write a work's searchable fields into the index document.
 * Common work data comes first, then article, book or chapter data, plus one call per contribution
 * and per affiliation. Field names here are the ones WorkFilterToSearchQuery queries, such as
 * workTitle, workExternalId_ and workContributorFullName_withRole_, so renaming one side means
 * renaming the other. Contributor and institution fields get one value per visit call, so values
 * from several contributions or affiliations of one work pile up in the same fields.
 */
package pl.edu.sybeto.sedno.service.search.mapping;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;

/**
 * A visitor that adds information about {@link Work} to the index document.
 */
public class WorkExtractingVisitor extends WorkVisitor {

	/**
	 * No-arg constructor, visitor without external document details.
	 */
	public WorkExtractingVisitor() {
	}
	
	/**
	 * Constructor, *does not* build the document.
	 * @param indexDocument index document;
	 */
	public WorkExtractingVisitor(IndexDocument indexDocument) {
		// Fields added by later visits go into this given document.
		this.indexDoc = indexDocument;
	}

	@Override
	protected void addFieldsFromWork(Work work) {
		// An id of 0 is treated as no id and not indexed.
		if (work.getIdWork() != 0) {
			addFieldNoAll("workPbnId", work.getIdWork() + "");
		}
		addField("workTitle", work.getOriginalTitle());

		if (work.getPublicationDate() != null) {
			// Stored in its getDatabaseValue form, the same form WorkFilterToSearchQuery uses for
			// the date range bounds.
			addField("workPublicationDate", work.getPublicationDate().getDatabaseValue());
		}
		
		if (work.getIdentifiers() != null) {
			for(WorkIdentifier identifier : work.getIdentifiers()) {
				if (identifier.getType() != null && identifier.getValue() != null) { 
					// One field per identifier type; entries with a null type or value are
					// skipped.
					String fieldName = "workExternalId_" + identifier.getType().name();
					addFieldNoAll(fieldName, identifier.getValue());
				}
			}
		}
		WorkMetadata metadata = work.getMetadata();
		if (metadata != null) {
			Map<Language, List<String>> keywords = metadata.getKeywords(); 
			if (keywords != null) {
				// Keywords from every language go into the single workKeyword field and the
				// language is dropped.
				for (Map.Entry<Language, List<String>> entry: keywords.entrySet()) {
					if (entry.getValue() != null) {
						for(String value : entry.getValue()){
							addField("workKeyword", value);
						}
					}
				}
			}
			Map<Language, String> abstracts = metadata.getAbstracts(); 
			if (abstracts != null) {
				for (Map.Entry<Language, String> entry: abstracts.entrySet()) {
					if (entry.getValue() != null) {
						// Abstracts from every language share the workAbstract field.
						addFieldNoAll("workAbstract", entry.getValue());
					}
				}
			}
		}
	}

	@Override
	protected void addFieldsFromArticle(Article article) {
		// Without a journal, both values stay null and are still passed to the add calls.
		String journalTitle = null;
		String journalId = null;
		if (article.getJournal() != null) {
			journalTitle = article.getJournal().getTitle();
			journalId    = article.getJournal().getId() + "";
		}
		addField("articleJournalTitle", journalTitle);
		addIndexField("articleJournalId", journalId);
		// the list (segment) of the journal in the article's publication year
		JournalScoreListSegment segment = article.getExt().getJournalScoreListSegment();
		// The segment name matches the value WorkFilterToSearchQuery sends from the filter's
		// ministry list enum.
		addIndexField("articleJournalScoreListSegment", segment != null ? segment.name() : null);
		
		addField("articleIssue", article.getIssueNumber());
	}
	
	@Override
	protected void addFieldsFromBook(Book book) {
		addField("bookPublisherName", book.getPublisherName());
		// Normalised the same way as the query ISBN in WorkFilterToSearchQuery, so differently
		// formatted ISBNs can match.
		addFieldNoAll("bookIsbn", IsbnIssnUtils.normalizeISBN(book.getIsbn()));
		// Indexed as "true" or "false", matching the filter's Boolean toString.
		addFieldNoAll("bookIsCollective", book.isCollective() + "");
	}

	@Override
	protected void addFieldsFromChapter(Chapter chapter) {
		// A chapter without a parent book gets no chapter fields.
		Book book = chapter.getParentWork();
		if (book != null) {
			addIndexField("chapterBookId", book.getId() + "");
			addField("chapterBookTitle", book.getOriginalTitle());
		}
	}

	@Override
	protected void addFieldsFromContribution(Contribution contribution) {
		String contributorFullName = contribution.niceFullName();
		String opiFullName = null;
		String pbnId = null;
		
		Person contribPerson = contribution.getPerson();
		if (contribPerson != null) {
			String niceFullName = contribPerson.getFullName();
			
			// The linked person's name is indexed only when it differs from the name in the
			// publication, so an identical name is not added twice.
			if (!StringUtils.equals(contributorFullName, niceFullName)) {
				opiFullName = niceFullName;
			}
			// pbnId stays null when the contribution has no linked person.
			pbnId = contribPerson.getId()+ "";
		} 
		// A contribution without a linked person is indexed with the placeholder id "-1".
		addField("workContributorPbnId",  StringUtils.defaultIfEmpty(pbnId, "-1"));
		addIndexField("workContributorPubName", contributorFullName);
		// paired by position with workContributorPubName (read by the search result converters of 002)
		addIndexField("workContributorRoles", String.valueOf(contribution.getRole()));
		addIndexField("workContributorIsConfirmed", String.valueOf(contribution.isConfirmed()));
		// The confirmed flag picks which id list gets the person id, so each contribution lands in
		// exactly one of the two lists.
		addIndexField(contribution.isConfirmed() ? "workConfirmedContributionIds" : "workUnconfirmedContributionIds", pbnId);
		
		addContributorNameFields(contributorFullName, opiFullName, contribution.getRole());		
	}

	private void addContributorNameFields(String contributorFullName, String opiContributorFullName,
			ContributorRole role) {
		addField("workContributorFullName", contributorFullName);
		// opiContributorFullName may be null when there is no person or the names are equal.
		addField("workContributorFullName", opiContributorFullName);
		if (role != null) {
			// role-qualified variants of the contributor name fields
			addIndexField("workContributorFullName_withRole_" + role.name(), contributorFullName);
			addIndexField("workContributorFullName_withRole_" + role.name(), opiContributorFullName);
		} 		
	}

	@Override
	protected void addFieldsFromAffiliation(Affiliation affiliation) {
		WorkInstitution workInstitution = affiliation.getWorkInstitution();
		// An affiliation without a work institution contributes nothing.
		if (workInstitution == null) {
			return;
		}
		String affiliationName = workInstitution.getNameInPublication();
		String opiFullName = null;
		String pbnId = null;
		
		Institution institution = workInstitution.getInstitution();
		if (institution != null) {
			pbnId = institution.getId() + "";
			// The linked institution's name is indexed only when it differs from the name as
			// printed.
			if (!StringUtils.equals(affiliationName, institution.getName())) {
				opiFullName = institution.getName();
			}
		}
		addField("workAffInst", affiliationName);
		addField("workAffInst", opiFullName);
		
		addIndexField("workAffInstPubName", affiliationName);
		
		// "-1" marks an affiliation with no linked institution; WorkFilterToSearchQuery ignores
		// "-1" as a filter value.
		addField("workAffInstPbnId", pbnId != null ? pbnId : "-1");
		addIndexField(workInstitution.isConfirmed() ? "workConfirmedInstitutionIds" : "workUnconfirmedInstitutionIds", pbnId);
		
	}
}
