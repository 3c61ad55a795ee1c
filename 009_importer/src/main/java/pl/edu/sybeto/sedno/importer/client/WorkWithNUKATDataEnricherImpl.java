/*
 * Merges data from a NUKAT record into a work taken from a survey, changing and returning the
 * survey work itself. enrichWorkWithMissingAuthors drives the main path: it leaves edited works
 * without authors alone and checks the two contributor counts with
 * checkNumberOfAuthorsCorrectness. It then either copies all NUKAT contributors or aligns survey
 * entries with NUKAT ones by name, renumbering them through sortAuthors. The ISBN and NUKAT id
 * methods each copy one value across, and no state is shared between calls apart from the static
 * logger.
 */
package pl.edu.sybeto.sedno.importer.client;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.importer.utils.ContributionFullnamePrinter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class WorkWithNUKATDataEnricherImpl implements WorkWithNUKATDataEnricher {

    private static Logger log = LoggerFactory.getLogger(WorkWithNUKATDataEnricherImpl.class);

    /**
     * Copies the value of the NUKAT work's NUKAT_ID identifier onto the survey work; getValue is
     * called on the lookup result directly, so the NUKAT work must carry that identifier.
     */
    public Work enrichWorkWithNukatId(Work surveyWork, Work nukatWork) {
        surveyWork.addIdentifier(WorkIdentifierType.NUKAT_ID, nukatWork.getIdentifier(WorkIdentifierType.NUKAT_ID).getValue());
        return surveyWork;
    }

    public Work enrichWorkWithMissingAuthors(Work surveyWork, Work nukatWork) {
        List<Contribution> surveyAuthors = surveyWork.getContributions();
        List<Contribution> nukatAuthors = nukatWork.getContributions();

        // A survey list with editors but no AUTHOR-role entries is returned untouched, so NUKAT
        // authors are not merged into an edited work.
        if (countAuthors(surveyAuthors) == 0 && countEditors(surveyAuthors) != 0) {
            return surveyWork;
        }

        // Mismatched counts stop the merge; e.g. 2 survey entries against 3 NUKAT ones returns the
        // work unchanged.
        if (!checkNumberOfAuthorsCorrectness(surveyAuthors, nukatAuthors)) {
            return surveyWork;
        }

        // With no survey contributors, each NUKAT contribution object is added as is, keeping its
        // name, role and order, and sorting is skipped.
        if (surveyAuthors.size() == 0) {
            for (Contribution nukatAuthor : nukatAuthors) {
                surveyAuthors.add(nukatAuthor);
            }
            return surveyWork;

        }

        // For each NUKAT contribution, a survey entry that matches by name only takes the NUKAT
        // order. Failing that, the first entry with last name "UNKNOWN" is overwritten. Survey
        // last names must not be null.
        for (Contribution nukatAuthor : nukatAuthors) {
            boolean matched = false;
            for (Contribution surveyAuthor : surveyAuthors) {
                if (ContributionFullnamePrinter.compareShortAndLongFullname(surveyAuthor, nukatAuthor)) {
                    surveyAuthor.setContribOrder(nukatAuthor.getContribOrder());
                    matched = true;
                    break;
                }
            }
            // Runs only for an unmatched NUKAT entry; the flag is tested inside the loop, so a
            // matched entry leaves on the first pass.
            for (Contribution surveyAuthor : surveyAuthors) {
                if (matched) {
                    break;
                }
                if (surveyAuthor.getContributorLastName().equals("UNKNOWN")) {
                    surveyAuthor.setContributorFirstName(nukatAuthor.getContributorFirstName());
                    surveyAuthor.setContributorLastName(nukatAuthor.getContributorLastName());
                    surveyAuthor.setRole(nukatAuthor.getRole());
                    surveyAuthor.setContribOrder(nukatAuthor.getContribOrder());
                    break;

                }
            }
        }

        // A copy, since sortAuthors may return this very list. The list is cleared before re-adding
        // so that each contribution appears only once in its sorted position.
        List<Contribution> sortedAuthors = new ArrayList<Contribution>(sortAuthors(surveyAuthors));
        surveyAuthors.clear();
        surveyWork.addAllContributors(sortedAuthors);

        return surveyWork;
    }

    /**
     * True when both lists have the same size or the survey list is empty; e.g. survey 0 / NUKAT 3
     * and 3 / 3 pass, while 4 / 3 and 2 / 3 fail.
     */
    public boolean checkNumberOfAuthorsCorrectness(List<Contribution> surveyAuthors, List<Contribution> nukatAuthors) {
        if (surveyAuthors.size() > nukatAuthors.size()) {
            return false;
        }

        if (surveyAuthors.size() < nukatAuthors.size() && surveyAuthors.size() != 0) {
            return false;
        }

        return true;

    }

    /**
     * Counts EDITOR-role entries; calling equals on the constant means a null role is not counted
     * and does not throw.
     */
    private int countEditors(List<Contribution> contribs) {
        int i = 0;
        for (Contribution contrib : contribs) {
            if (ContributorRole.EDITOR.equals(contrib.getRole()))
                i++;
        }

        return i;
    }

    /**
     * Counts AUTHOR-role entries the same way countEditors counts editors.
     */
    private int countAuthors(List<Contribution> contribs) {
        int i = 0;
        for (Contribution contrib : contribs) {
            if (ContributorRole.AUTHOR.equals(contrib.getRole()))
                i++;
        }

        return i;
    }

    /**
     * Reports whether any AUTHOR-role entry has the last name "UNKNOWN"; the whole list is scanned
     * even after a hit, and a null last name throws.
     */
    private boolean checkUnknownAuthors(List<Contribution> authors) {
        boolean unknown = false;
        for (Contribution author : authors) {
            if (author.getContributorLastName().equals("UNKNOWN") && ContributorRole.AUTHOR.equals(author.getRole())) {
                unknown = true;
            }
        }

        return unknown;

    }

    /**
     * Keeps the first contribution for each "first last" name string, in input order; a null name
     * part is concatenated as the text "null", so such entries can still collide.
     */
    @Deprecated
    private static List<Contribution> removeFromListDuplicatedAuthors(List<Contribution> authors) {
        List<Contribution> deduplicatedAuthors = new ArrayList<Contribution>();
        List<String> authorsFullnames = new ArrayList<String>();

        for (Contribution author : authors) {
            String fullname = author.getContributorFirstName() + " " + author.getContributorLastName();
            if (!authorsFullnames.contains(fullname)) {
                authorsFullnames.add(fullname);
                deduplicatedAuthors.add(author);
            }
        }

        return deduplicatedAuthors;

    }

    // places each author at its 1-based contribOrder; returns the input list as is if any order is missing,
    // out of range or repeated
    private List<Contribution> sortAuthors(List<Contribution> authors) {
        // Null placeholders fill every slot so that set() can place authors by index.
        List<Contribution> sortedAuthors = new ArrayList<Contribution>(authors.size());
        for (int i = 0; i < authors.size(); i++) {
            sortedAuthors.add(null);
        }

        for (Contribution author : authors) {
            if (author.getContribOrder() == null) {
                return authors;
            }

            // contribOrder is 1-based; e.g. orders 2, 1, 3 fill slots 1, 0, 2, giving the authors
            // ordered 1, 2, 3, while a second order 1 finds slot 0 taken and the input is
            // returned.
            int index = author.getContribOrder() - 1;
            if (index < 0 || index >= sortedAuthors.size() || sortedAuthors.get(index) != null) {
                return authors;
            }
            sortedAuthors.set(index, author);

        }

        return sortedAuthors;

    }

    /**
     * Only a Book survey work is changed, and only when its ISBN is null; an empty string counts
     * as present. The NUKAT work is cast to Book, so it must be one whenever the survey work is.
     */
    public Work enrichWorkWithMissingIsbn(Work surveyWork, Work nukatWork) {
        if (!(surveyWork instanceof Book)) {
            log.debug("wywolanie metody dla Work innego niz Book nie ma sensu");
            return surveyWork;
        }

        Book book = (Book) surveyWork;
        String isbn = book.getIsbn();
        if (isbn == null) {
            book.setIsbn(((Book) nukatWork).getIsbn());
        }

        return surveyWork;
    }

}
