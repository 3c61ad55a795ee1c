/*
 * Logs a semicolon-separated record comparing a survey book with its NUKAT counterpart when the
 * survey lists more contributions. dump splits each side's contributions into authors and editors.
 * Each field passes through appendQuotationAndSemicolon, which first removes characters that would
 * break the format. Contributor lists are turned into full names and joined by StringListToString.
 */
package pl.edu.sybeto.sedno.importer.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.harvester.datadumper.DataDumper;
import pl.edu.sybeto.sedno.harvester.datadumper.StringListToString;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;

public class SpecialDataDumper {
	private static Logger log = LoggerFactory.getLogger(SpecialDataDumper.class);
	DataDumper<Pair<Work, Work>> dumper;

	private List<Contribution> getOnlySelectedRole(List<Contribution> contribs, ContributorRole role) {
		List<Contribution> selected = new ArrayList<Contribution>();
		for (Contribution contrib : contribs) {
			if (role.equals(contrib.getRole())) {
				selected.add(contrib);
			}
		}
		return selected;
	}

	/**
	 * Gdy praca z ankiety ma więcej kontrybutorów niż praca z NUKAT, loguje
	 * tytuły, ISBN, instytucję oraz listy autorów i redaktorów obu prac.
	 * Nic nie loguje, gdy praca z NUKAT nie ma ani autorów, ani redaktorów.
	 */
	public void dump(Work surveyWork, Work nukatWork) {
		List<Contribution> surveyAuthors = surveyWork.getContributions();
		List<Contribution> nukatAuthors = nukatWork.getContributions();
		// The count covers contributions of every role, while only authors and editors appear in
		// the record.
		if (surveyAuthors.size() > nukatAuthors.size()) {
			
			// Both works must be Book instances here; any other Work type makes the cast throw
			// ClassCastException.
			Book surveyBook = (Book) surveyWork; 
			Book nukatBook = (Book) nukatWork;
			
			List<Contribution> bookAuthors = getOnlySelectedRole(surveyAuthors, ContributorRole.AUTHOR);
			List<Contribution> bookEditors = getOnlySelectedRole(surveyAuthors, ContributorRole.EDITOR);
			List<Contribution> book2Authors = getOnlySelectedRole(nukatAuthors, ContributorRole.AUTHOR);
			List<Contribution> book2Editors = getOnlySelectedRole(nukatAuthors, ContributorRole.EDITOR);
			
			if(checkAuthorsListAndEditorsListEmpty(book2Authors, book2Editors)) {
				return;
			}
			
			// The record is a header line followed by nine fields: both titles, both ISBNs, the
			// survey book's first institution, then survey and NUKAT authors, then survey and
			// NUKAT editors.
			String logs = "WIELU_AUTOROW\n";
			logs += appendQuotationAndSemicolon(surveyBook.getOriginalTitle());
			logs += appendQuotationAndSemicolon(nukatBook.getOriginalTitle());

			logs += appendQuotationAndSemicolon(surveyBook.getIsbn());
			logs += appendQuotationAndSemicolon(nukatBook.getIsbn());
			
			logs += appendQuotationAndSemicolon(surveyBook.getFirstInstitution().getInstitution().getName());
			
			logs += appendQuotationAndSemicolon(convertContributorsToString(bookAuthors));
			logs += appendQuotationAndSemicolon(convertContributorsToString(book2Authors));
			logs += appendQuotationAndSemicolon(convertContributorsToString(bookEditors));
			logs += appendQuotationAndSemicolon(convertContributorsToString(book2Editors));
			
			log.info(logs);
		}
	}
	
	private boolean checkAuthorsListAndEditorsListEmpty(List<Contribution> authors, List<Contribution> editors) {
		if(authors.size()==0 && editors.size()==0) {
			return true;
		}
		return false;
	}
	
	// Zamienia średniki na przecinki oraz usuwa cudzysłowy i apostrofy; dla null zwraca pusty ciąg.
	private String removeSemicolonsAndQuotationMarks(String value) {
		// Order matters: semicolons become commas so they can't be read as field separators, then
		// a straight quote is removed only at the very start or end, then the typographic quotes „
		// and ” anywhere; "\"Foo; bar\"" becomes "Foo, bar".
		if (value != null)
			return value.replaceAll(";", ",").replaceAll("^\"|\"$", "").replaceAll("(„)|(”)", "").replace("'", "");
		return "";
	}
	
	// Otacza oczyszczoną wartość apostrofami i dodaje średnik na końcu.
	private String appendQuotationAndSemicolon(String value) {
		// Example: the title "Foo; bar" becomes 'Foo, bar'; and a null value becomes '';.
		return new StringBuilder().append("'").append(removeSemicolonsAndQuotationMarks(value)).append("'").append(";").toString();
	}
	
	private List<String> convertContributorsToListOfStrings(List<Contribution> contribs) {
		List<String> strs = new ArrayList<String>();
		for (Contribution contrib : contribs) {
			strs.add(contrib.niceFullName());
		}
		return strs;
	}

	/**
	 * konwertuje listę autorów lub redaktorów na String
	 * 
	 * @param contribs lista autorów/redaktorów
	 */
	private String convertContributorsToString(List<Contribution> contribs) {
		StringListToString converter = new StringListToString();
		return converter.apply(convertContributorsToListOfStrings(contribs));
	}
}
