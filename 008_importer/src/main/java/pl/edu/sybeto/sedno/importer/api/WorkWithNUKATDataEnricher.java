package pl.edu.sybeto.sedno.importer.api;

import java.util.List;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkWithNUKATDataEnricher {

    /**
     * Adds ISBNs missing in work from the work found in Nukat
     * @param book work to enrich
     * @param nukatBook work found in Nukat
     * @return updated book
     */
    public Work enrichWorkWithMissingIsbn(Work book, Work nukatBook);
    /**
     * Each enrich method takes the work to update and the NUKAT work it was matched to, and
     * returns the updated work.
     */
    public Work enrichWorkWithNukatId(Work book, Work nukatBook);
    public Work enrichWorkWithMissingAuthors(Work work, Work nukatWork);
    /**
     * Only compares the two author lists and returns the verdict. Neither work is changed.
     */
    public boolean checkNumberOfAuthorsCorrectness(List<Contribution> authors, List<Contribution> nukatAuthors);
    
}
