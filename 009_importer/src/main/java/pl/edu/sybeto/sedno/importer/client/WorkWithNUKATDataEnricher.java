/*
 * Contract for filling a survey work from its matched NUKAT record (identifier, missing authors,
 * missing ISBN), plus the author-list check that processBook uses to decide whether enrichment
 * goes ahead.
 */
package pl.edu.sybeto.sedno.importer.client;

import java.util.List;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkWithNUKATDataEnricher {

	public Work enrichWorkWithMissingIsbn(Work surveyWork, Work nukatWork);

	public Work enrichWorkWithNukatId(Work surveyWork, Work nukatWork);

	public Work enrichWorkWithMissingAuthors(Work surveyWork, Work nukatWork);

	public boolean checkNumberOfAuthorsCorrectness(List<Contribution> surveyAuthors, List<Contribution> nukatAuthors);
}
