/*
 * Compares pairs of in-memory works that share one author through a SimplifiedSimilarityService
 * built with 0.5. Two articles whose titles differ only in a word ending score above
 * PROMISING_THRES. An article and a book with identical title and author get NO_EQUALITY, so a
 * difference in work type alone rejects the pair.
 */
package pl.edu.sybeto.sedno.service.similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Duplicate detection between two works: work type, then author names, then title.
 */
public class SimplifiedSimilarityServiceTest {

    private final SimilarityService<Work, Work> similarity = new SimplifiedSimilarityService(0.5);

    @Test
    public void sameAuthorsAndNearlySameTitleAreSimilar() {
        Work a = work(new Article("Badania nad systemami informacji naukowej"), "Jan", "Kowalski");
        Work b = work(new Article("Badania nad systemami informacji naukowych"), "Jan", "Kowalski");

        assertTrue(similarity.measureSimilarity(a, b) > SimplifiedSimilarityService.PROMISING_THRES);
    }

    @Test
    public void otherWorkTypeIsRejectedWhateverTheTitle() {
        Work a = work(new Article("Badania nad systemami informacji naukowej"), "Jan", "Kowalski");
        Work b = work(new Book("Badania nad systemami informacji naukowej"), "Jan", "Kowalski");

        assertEquals(SimilarityService.NO_EQUALITY, similarity.measureSimilarity(a, b));
    }

    /**
     * Adds one AUTHOR contribution and returns the same instance, so each fixture reads as a
     * single expression.
     */
    private static Work work(Work work, String firstName, String lastName) {
        work.addContributor(new Contribution(ContributorRole.AUTHOR, firstName, lastName));
        return work;
    }
}
