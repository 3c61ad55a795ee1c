/*
 * Turns one Work into a CoAnSys DocumentWrapper in a single pass. It fills the basic metadata
 * first, then numbers the work's institutions as affiliations. Next it adds the authors, who refer
 * back to those numbers, and then the abstracts, keywords and the work-id ext id. The only state
 * kept between calls is docIdPrefix, so set it before converting.
 */
package pl.edu.sybeto.sedno.inter.coansys.bw2proto;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * Converts a PBN work to a CoAnSys document, the reverse of {@link Bw2ProtoToPbnWorkConverter}: title
 * (with the original language), year, DOI, ISBN (of a book or a chapter's book), journal title, ISSN,
 * pages and volume of an article, authors with their affiliations, abstracts, keywords and the PBN
 * work id (ext id "pbnWorkId"). The row id and key are the doc id prefix followed by the work id.
 */
public class PbnToBw2ProtoWorkConverter {

	/**
	 * Empty by default, so the row id is just the work id: id 42 gives "42", and with the prefix
	 * "pbn_" it gives "pbn_42".
	 */
	private String docIdPrefix = "";

	public void setDocIdPrefix(String docIdPrefix) {
		this.docIdPrefix = docIdPrefix;
	}

	public DocumentProtos.DocumentWrapper convertWork(Work work) {
		// The same docId is used as the metadata key and as the wrapper's row id.
		String docId = docIdPrefix + work.getIdWork();

		DocumentProtos.BasicMetadata.Builder basic = DocumentProtos.BasicMetadata.newBuilder();
		// A work without metadata still gets a title, with an empty language, because text() turns
		// a null language into "".
		Language language = work.getMetadata() == null ? null : work.getMetadata().getOriginalLanguage();
		basic.addTitle(text(work.getOriginalTitle(), language));
		if (work.getYear() != null) {
			basic.setYear(work.getYear().toString());
		}
		if (work.getExt().getDoiIdentifier() != null) {
			basic.setDoi(work.getExt().getDoiIdentifier());
		}
		// At most one branch runs: an article sets journal, ISSN, pages and volume; a book sets
		// its ISBN; a chapter sets its parent book's ISBN. Any other work type gets none of these.
		if (work instanceof Article) {
			Article article = (Article) work;
			if (article.getJournal() != null) {
				setIfNotNull(basic, article.getJournal().getTitle(), article.getJournal().getIssn());
			}
			if (article.getPagesFromTo() != null) {
				basic.setPages(article.getPagesFromTo());
			}
			if (article.getVolume() != null) {
				basic.setVolume(article.getVolume());
			}
		} else if (work instanceof Book && ((Book) work).getIsbn() != null) {
			basic.setIsbn(((Book) work).getIsbn());
		} else if (work instanceof Chapter && ((Chapter) work).getParentWork() != null
				&& ((Chapter) work).getParentWork().getIsbn() != null) {
			basic.setIsbn(((Chapter) work).getParentWork().getIsbn());
		}

		DocumentProtos.DocumentMetadata.Builder metadata = DocumentProtos.DocumentMetadata.newBuilder().setKey(docId);

		// affiliation ids are the positions of the work's institutions
		Map<WorkInstitution, String> affiliationIds = new IdentityHashMap<WorkInstitution, String>();
		// The identity map means a lookup finds only the same WorkInstitution instance, not an
		// equal but distinct object.
		for (WorkInstitution institution : work.getWorkInstitutions()) {
			// The size is read before the put, so ids start at 1 in iteration order: three
			// institutions get "1", "2" and "3".
			String id = Integer.toString(affiliationIds.size() + 1);
			affiliationIds.put(institution, id);
			// Key and affiliation id both carry the number, and a null institution name becomes
			// "".
			metadata.addAffiliations(DocumentProtos.Affiliation.newBuilder().setKey(id).setAffiliationId(id)
					.setText(institution.getName() == null ? "" : institution.getName()).build());
		}

		int position = 0;
		// Only AUTHOR contributions are written, and each one's key is its 1-based position among
		// them.
		for (Contribution contribution : work.getContributions(ContributorRole.AUTHOR)) {
			String first = contribution.getContributorFirstName() == null ? "" : contribution.getContributorFirstName();
			String last = contribution.getContributorLastName() == null ? "" : contribution.getContributorLastName();
			// The name is trimmed, so a null first name with last name "Nowak" gives "Nowak", not
			// " Nowak".
			DocumentProtos.Author.Builder author = DocumentProtos.Author.newBuilder().setKey(Integer.toString(++position))
					.setName((first + " " + last).trim()).setForenames(first).setSurname(last);
			for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
				// An affiliation whose institution is not one of this work's institutions gets no
				// id and is skipped without error.
				String id = affiliationIds.get(affiliation.getWorkInstitution());
				if (id != null) {
					author.addAffiliationRef(DocumentProtos.KeyValue.newBuilder().setKey("affiliation").setValue(id).build());
				}
			}
			basic.addAuthor(author.build());
		}
		// Built only after the loop, because the authors are added to the basic metadata.
		metadata.setBasicMetadata(basic.build());

		if (work.getMetadata() != null) {
			// One abstract per language entry, in the order the map iterates.
			for (Map.Entry<Language, String> abstr : work.getMetadata().getAbstracts().entrySet()) {
				metadata.addDocumentAbstract(text(abstr.getValue(), abstr.getKey()));
			}
			for (Map.Entry<Language, List<String>> keywords : work.getMetadata().getKeywords().entrySet()) {
				DocumentProtos.KeywordsList.Builder list = DocumentProtos.KeywordsList.newBuilder()
						.setLanguage(keywords.getKey() == null ? "" : keywords.getKey().getItem());
				for (String keyword : keywords.getValue()) {
					list.addKeywords(keyword);
				}
				metadata.addKeywords(list.build());
			}
		}
		// Always added, even when nothing else beyond the title is set.
		metadata.addExtId(DocumentProtos.KeyValue.newBuilder().setKey("pbnWorkId").setValue(Integer.toString(work.getIdWork())).build());

		return DocumentProtos.DocumentWrapper.newBuilder().setRowId(docId).setDocumentMetadata(metadata.build()).build();
	}

	private static void setIfNotNull(DocumentProtos.BasicMetadata.Builder basic, String journal, String issn) {
		if (journal != null) {
			basic.setJournal(journal);
		}
		if (issn != null) {
			basic.setIssn(issn);
		}
	}

	/**
	 * Nulls are replaced with "" because generated protobuf setters throw NullPointerException on
	 * null.
	 */
	private static DocumentProtos.TextWithLanguage text(String text, Language language) {
		return DocumentProtos.TextWithLanguage.newBuilder().setText(text == null ? "" : text)
				.setLanguage(language == null ? "" : language.getItem()).build();
	}
}
