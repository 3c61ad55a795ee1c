/*
 * Folds one duplicate book into an original book, and picks one representative among duplicated
 * imported books. mergeDuplicatedBooks first turns away same-id pairs and reviewed duplicates. It
 * then runs three pairs of passes in fixed order: contributors, then affiliations, then chapters.
 * In each pair, matching unconfirmed entries of the original first take the person or institution
 * and the confirmation from the duplicate, and then unmatched duplicate entries are appended.
 * Matching is fuzzy: contributors by full-name comparison, affiliations by institution ids or
 * normalized names, and chapters by normalized title prefix or a small lenient Levenshtein
 * distance.
 */
package pl.edu.sybeto.sedno.importer.services;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;
import pl.edu.sybeto.sedno.importer.api.DuplicatesMerger;
import pl.edu.sybeto.sedno.importer.utils.ContributionFullnamePrinter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

public class DuplicatesMergerImpl implements DuplicatesMerger{
	
	/**
	 * The order of checks decides the outcome. Equal ids stop before anything is touched. A
	 * reviewed duplicate is never merged here: with a reviewed original the pair goes to manual
	 * handling, otherwise the caller is told to swap the roles. An unreviewed duplicate is merged
	 * even into a reviewed original.
	 */
	@Override
	public MergingResult mergeDuplicatedBooks(Book duplicate, Book originalBook) {
		/*
		 * no duplicates, break
		 */
		if(duplicate.getIdWork()==originalBook.getIdWork()){
			return MergingResult.SAME_ITEM;
		}
		
		/*
		 * the duplicate is reviewed
		 */
		if(duplicate.isReviewed() && originalBook.isReviewed()){
			return MergingResult.SHOULD_BE_MERGED_MANUALLY;
		}
		
		if(duplicate.isReviewed() && !originalBook.isReviewed()){
			return MergingResult.SHOULD_BE_SWITCH_AND_MERGE_AGAIN;
		}
		
		// Contributors: each unconfirmed original takes the person and confirmation from a
		// same-name duplicate entry. Then confirmed duplicate entries with no name match are
		// appended, and unconfirmed unmatched ones are dropped.
		confirmNotConfirmedContributors(duplicate, originalBook);
		addMissingConfirmedContributors(duplicate, originalBook);
		
		confirmNotConfirmedAffiliations(duplicate, originalBook);
		addAllMissingAffiliations(duplicate, originalBook);
		
		// Confirming before adding keeps chapters just appended from the duplicate out of the
		// title comparison. If the order were reversed, each added chapter would match itself.
		confirmNotConfirmedChapters(duplicate, originalBook);
		addAllMissingChapters(duplicate, originalBook);
		
		return MergingResult.CORRECTLY_MERGED;
	}
	
	/**
	 * Selects the best from duplicated singletons by rule: <br /> 
	 *  - the book with the highest number of contributors <br />
	 *  - and if all are equals, then the book with the highest number of contributors with assigned person id <br />
	 *  - and if all are equals, then the book with the highest number of contributors with first assigned affiliation <br />
	 */
	@Override
	public String selectTheBestSingleton(List<String> ids, Map<String, Book> importedBooks){
		// Needs a non-empty ids list, because of ids.get(0), and a book in importedBooks for every
		// id. The contribution count decides first; person ids and then first affiliations only
		// break ties. A later book replaces the pick only when strictly better, so ties keep the
		// earlier id, and the first id stays when no book has contributions. Example: with counts
		// 2, 3, 3 and person ids 1 and 2 on the last two, the first book is picked, then the
		// second (3 > 2), then the third (equal size and 2 > 1).
		int numberOfContribs=0;
		int numberOfContribsWithId=0;
		int numberOfcontribsWithAff=0;
		String selectedId = ids.get(0);
		
		for(String id: ids){
			Book book = importedBooks.get(id);
			List<Contribution> contribs = book.getContributions();
			
			if(book.getContributions().size()>numberOfContribs){
				numberOfContribs = book.getContributions().size();
				numberOfContribsWithId = getNumberOfContribsWithId(contribs);
				numberOfcontribsWithAff = getNumberOfContribsWithAff(contribs);
				selectedId = id;
			}
			else if(book.getContributions().size()==numberOfContribs && getNumberOfContribsWithId(contribs)>numberOfContribsWithId){
				numberOfContribs = book.getContributions().size();
				numberOfContribsWithId = getNumberOfContribsWithId(contribs);
				numberOfcontribsWithAff = getNumberOfContribsWithAff(contribs);
				selectedId = id;
			}
			else if(book.getContributions().size()==numberOfContribs && getNumberOfContribsWithId(contribs)==numberOfContribsWithId && getNumberOfContribsWithAff(contribs)>numberOfcontribsWithAff){
				numberOfContribs = book.getContributions().size();
				numberOfContribsWithId = getNumberOfContribsWithId(contribs);
				numberOfcontribsWithAff = getNumberOfContribsWithAff(contribs);
				selectedId=id;
			}
		}
		
		return selectedId;
	}
	
	/**
	 * Takes Work so the same logic serves both books and chapters. For each unconfirmed original
	 * contribution, it stops at the first duplicate contribution whose name matches. If that one
	 * is confirmed and linked to a person, the person is copied and the original is confirmed.
	 * Otherwise the person is copied only when the original has none, and the original stays
	 * unconfirmed.
	 */
	private void confirmNotConfirmedContributors(Work duplicate, Work originalWork){
		
		for(Contribution originalContribution: originalWork.getContributions()){
			if(!originalContribution.isConfirmed()){
				for(Contribution duplicateContribution: duplicate.getContributions()){
					if(ContributionFullnamePrinter.compareShortAndLongFullname(originalContribution, duplicateContribution)){
						if(duplicateContribution.isConfirmed() && duplicateContribution.isAssignedToPerson()){
							originalContribution.assignPerson(duplicateContribution.getPerson());
							originalContribution.setConfirmed(true);
							break;
						}else{
							if(!originalContribution.isAssignedToPerson() && duplicateContribution.isAssignedToPerson()){
								originalContribution.assignPerson(duplicateContribution.getPerson());
							}
							break;
						}
					}
				}
			}
		}
	}
	
	private void addMissingConfirmedContributors(Book duplicate, Book originalBook){
		
		for(Contribution duplicateContribution: duplicate.getContributions()){
			if(!checkIsAuthorOnTheList(duplicateContribution, originalBook.getContributions())){
				if(duplicateContribution.isConfirmed()){
					originalBook.addContributor(duplicateContribution);
				}
			}
		}
	}
	
	/**
	 * True on the first original contribution whose full name matches. An empty original list
	 * never matches, so every confirmed duplicate contribution is then added.
	 */
	private boolean checkIsAuthorOnTheList(Contribution duplicateContribution, List<Contribution> originalContributions){
		for(Contribution originalContribution: originalContributions){
			if(ContributionFullnamePrinter.compareShortAndLongFullname(originalContribution, duplicateContribution)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike contributors, only confirmed duplicate affiliations count here: an unconfirmed match
	 * is passed over and the search goes on. The first confirmed match ends the search. If it is
	 * linked to an institution, that institution is copied and the original is confirmed; if it is
	 * confirmed but unlinked, nothing changes.
	 */
	private void confirmNotConfirmedAffiliations(Work duplicate, Work originalWork){
		
		for(WorkInstitution originalAffiliation: originalWork.getWorkInstitutions()){
			if(!originalAffiliation.isConfirmed()){
				for(WorkInstitution duplicateAffiliation: duplicate.getWorkInstitutions()){
					if(compareWorkInstitutions(duplicateAffiliation, originalAffiliation)){
						if(duplicateAffiliation.isConfirmed()){
							if(duplicateAffiliation.isConfirmed() && duplicateAffiliation.isAssignedToInstitution()){
								originalAffiliation.assignInstitution(duplicateAffiliation.getInstitution());
								originalAffiliation.setConfirmed(true);
								break;
							}else{
								if(!originalAffiliation.isAssignedToInstitution() && duplicateAffiliation.isAssignedToInstitution()){
									originalAffiliation.assignInstitution(duplicateAffiliation.getInstitution());
								}
								break;
							}
						}
					}
				}
			}
		}

	}
	
	private void addAllMissingAffiliations(Book duplicate, Book originalBook){
		for(WorkInstitution duplicateAffiliation: duplicate.getWorkInstitutions()){
			/*
			 * add only affiliations missing in the original book
			 */
			if(!checkIfInstitutionIsOnTheList(duplicateAffiliation, originalBook.getWorkInstitutions())){
				// The duplicate's WorkInstitution is not reused. A new one is built from its name,
				// institution and confirmed flag, and setWork binds it to originalBook. Unlike
				// contributors, unconfirmed affiliations are added too.
				WorkInstitution newWorkInstitution = new WorkInstitution(duplicateAffiliation.getNameInPublication());
				if(duplicateAffiliation.isAssignedToInstitution()){
					newWorkInstitution.assignInstitution(duplicateAffiliation.getInstitution());
				}
				newWorkInstitution.setConfirmed(duplicateAffiliation.isConfirmed());
				newWorkInstitution.setWork(originalBook);
				originalBook.addWorkInstitution(newWorkInstitution);
			}
		}
	}
	
	private void confirmNotConfirmedChapters(Book duplicate, Book originalBook){
		for(Chapter chapter: duplicate.getChapters()){
			checkIfChapterAlreadyExistsAndConfirm(chapter, originalBook.getChapters());
		}
	}
	
	private void addAllMissingChapters(Book duplicate, Book originalBook){
		
		for(Chapter chapter: duplicate.getChapters()){
			if(!checkIfChapterAlreadyExists(chapter, originalBook.getChapters())){
				// The duplicate's own Chapter object is passed to addChapter, whereas affiliations
				// are rebuilt.
				originalBook.addChapter(chapter);
			}
		}		
	}
	
	/**
	 * Every original chapter whose title matches gets its contributors and affiliations confirmed,
	 * not only the first match.
	 */
	private void checkIfChapterAlreadyExistsAndConfirm(Chapter duplicateChapter, List<Chapter> originalChapters){
		for(Chapter originalChapter: originalChapters){
			if(compareChapterTitles(originalChapter, duplicateChapter)){
				confirmNotConfirmedContributors(duplicateChapter, originalChapter);
				confirmNotConfirmedAffiliations(duplicateChapter, originalChapter);
			}
		}
	}
	
	private boolean checkIfChapterAlreadyExists(Chapter duplicateChapter, List<Chapter> originalChapters){
		for(Chapter originalChapter: originalChapters){
			if(compareChapterTitles(originalChapter, duplicateChapter)){
				return true;
			}
		}
		return false;
	}
	
	
	private boolean checkIfInstitutionIsOnTheList(WorkInstitution duplicateAffiliation, List<WorkInstitution> originalAffiliations){

			for(WorkInstitution originalAffiliation:originalAffiliations){
				if(compareWorkInstitutions(originalAffiliation, duplicateAffiliation)){
					return true;
				}
			}
		
		return false;
	}
	
	/**
	 * Titles match after IsbnIssnUtils.removeAPWC when one starts with the other, or when their
	 * lenient distance is below 2. For example, "abc" and "abcd" match on the prefix test; two
	 * titles at distance 1 match, and at distance 2 they do not.
	 */
	private boolean compareChapterTitles(Chapter chapter1, Chapter chapter2){
		String title1 = IsbnIssnUtils.removeAPWC(chapter1.getOriginalTitle());
		String title2 = IsbnIssnUtils.removeAPWC(chapter2.getOriginalTitle());
	
		if(title1.startsWith(title2) || title2.startsWith(title1)){return true;}
		
		if(LenientLevenshteinDistance.lenientDistance(title1, title2) < 2){return true;}
		
		return false;
	}
	
	/**
	 * Counts contributions whose first affiliation has an institution. This is the third
	 * tie-breaker in selectTheBestSingleton.
	 */
	private int getNumberOfContribsWithAff(List<Contribution> contribs){
		int i = 0;
		
		for(Contribution contrib: contribs){
			if(contrib.getFirstAffInstitution()!=null){
				i++;
			}
		}
		
		return i;
	}
	
	/**
	 * A linked person whose id is 0 is not counted, so only contributions with a non-zero person
	 * id add to the total.
	 */
	private int getNumberOfContribsWithId(List<Contribution> contribs){
		int i=0;
		
		for(Contribution contrib: contribs){
			if(contrib.getPerson()!=null && contrib.getPerson().getIdPerson()!=0){
				i++;
			}
		}
		
		return i;
	}
	
	/**
	 * if two WorkInstitutions are the same
	 */
	private boolean compareWorkInstitutions(WorkInstitution duplicateAffiliation, WorkInstitution originalAffiliation){
		// When both sides are linked, only ids decide. Equal non-null opiId values match, and
		// failing that, equal idInstitution values still match, so differing opiIds do not rule a
		// pair out. Names are compared only when at least one side is unlinked, using the linked
		// side's institution name and then both publication names.
		if(originalAffiliation.isAssignedToInstitution() && duplicateAffiliation.isAssignedToInstitution()){
			if(originalAffiliation.getInstitution().getOpiId()!=null && duplicateAffiliation.getInstitution().getOpiId()!=null){
				if(originalAffiliation.getInstitution().getOpiId().equals(duplicateAffiliation.getInstitution().getOpiId())){
					return true;
				}
			}
			if(originalAffiliation.getInstitution().getIdInstitution() == duplicateAffiliation.getInstitution().getIdInstitution()){
				return true;
			}
		}
		else if(duplicateAffiliation.isAssignedToInstitution()){
			if(compareInstitutionNames(originalAffiliation.getNameInPublication(), duplicateAffiliation.getInstitution().getName())){
				return true;
			}
			if(compareInstitutionNames(originalAffiliation.getNameInPublication(), duplicateAffiliation.getNameInPublication())){
				return true;
			}
		}
		else if(originalAffiliation.isAssignedToInstitution()){
			if(compareInstitutionNames(originalAffiliation.getInstitution().getName(), duplicateAffiliation.getNameInPublication())){
				return true;
			}
			if(compareInstitutionNames(originalAffiliation.getNameInPublication(), duplicateAffiliation.getNameInPublication())){
				return true;
			}
		}
		else{
			if(compareInstitutionNames(originalAffiliation.getNameInPublication(), duplicateAffiliation.getNameInPublication())){
				return true;
			}
		}
			
		return false;
	}
	
	/**
	 * Stricter than chapter titles: apart from the prefix test, names must be at lenient distance
	 * 0. So one differing character rejects two names unless one is a prefix of the other.
	 */
	private boolean compareInstitutionNames(String affiliation1, String affiliation2){
		String name1 = IsbnIssnUtils.removeAPWC(affiliation1);
		String name2 = IsbnIssnUtils.removeAPWC(affiliation2);
		
		if(name1.startsWith(name2) || name2.startsWith(name1)){return true;}
		
		
		if(LenientLevenshteinDistance.lenientDistance(name1, name2) < 1){return true;};
		return false;
	}
	
	
	
	
}
