package pl.edu.sybeto.sedno.service.batch.contrib;

import com.google.common.base.Function;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

import pl.edu.sybeto.common.collection.BestResultSelector;
import pl.edu.sybeto.common.collection.PrettyPrinter;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.contribution.ExcludedCandidateContributionRepository;

/**
 * Sedno contribution processor. It searches Person repository for candidate persons and if it finds a suitable candidate, it
 * returns a ResultCandidateFound object. Otherwise it returns a ResultEmpty object.
 *
 */
public class ContributionProcessor implements ItemProcessor<Contribution, Result> {

    private static final Logger logger = LoggerFactory.getLogger(ContributionProcessor.class);

    //beans:
    private SimilarityService<Contribution, Person> contributionSimilarityService;
    private PersonRepository personRepository;
    private ExcludedCandidateContributionRepository excludedCandidateContributionRepository;

    private double minimalScore;


    /**
     * Called by the batch step once per item. A Contribution that already has a Person is never
     * re-matched and yields ResultEmpty.
     */
    public Result process(Contribution item) throws Exception {
        logger.info("Processing Contribution " + item.getId() + " name: \"" + item.getContributorFirstName() + "\" surname: \""
                + item.getContributorLastName() + "\"");

        if (item.getPerson() != null) {
            logger.warn("  There's already a Person attached to Contribution - shouldn't really happen - skipping");
            return new ResultEmpty();
        } else {
            return processContrib(item);
        }
    }

    /**
     * processes a contribution without Person - uninitialized
     */
    private Result processContrib(final Contribution contribution) {
        // Names are trimmed and null becomes "", so the repository never receives a null name or
        // stray spaces.
        List<Person> candidates = personRepository.getUninitializedPersons(
                StringUtils.trimToEmpty(contribution.getContributorFirstName()),
                StringUtils.trimToEmpty(contribution.getContributorLastName()));

        logCandidates(contribution, candidates);

        // Scores one candidate. A person on the work's excluded list gets 0.0 instead of the
        // measured similarity, so it cannot win on similarity alone.
        MapFunction<Person, Double> scoreComputer = new MapFunction<Person, Double>() {
            public Double apply(Person value) {
                // The exclusion list is fetched for this contribution's work each time a candidate
                // is scored. A null list means nothing is excluded.
                List<ExcludedCandidateContribution> excludedPersons =
                        excludedCandidateContributionRepository.getWorkExcludedCandidateContributions(contribution.getWork().getIdWork());
                if (excludedPersons != null) {
                    for (ExcludedCandidateContribution excluded : excludedPersons) {
                        if (excluded.getPerson().getIdPerson() == value.getId()) {
                            logger.info("Person " + value.getId() + " found on 'excluded' list, returning similarity 0.0");
                            return 0.0;
                        }
                    }
                }
                return contributionSimilarityService.measureSimilarity(contribution, value).doubleValue();
            }
        };

        BestResultSelector<Person> bestResultSelector = new BestResultSelector<Person>(scoreComputer);

        // The selector gets minimalScore as its threshold. A null result is turned into
        // ResultEmpty below.
        Person bestCandidate = bestResultSelector.selectBest(candidates, minimalScore);

        if (bestCandidate != null) {
            logger.info("Returning ResultCandidateFound for contribution " + contribution.getId() + " personId: " + bestCandidate.getId());
            return new ResultCandidateFound(contribution, bestCandidate);
        } else {
            logger.info("Returning ResultEmpty for contribution " + contribution.getId() + " (no match)");
            return new ResultEmpty();
        }
    }

    /**
     * Only logs. A null or empty candidate list produces a single "no candidates" line.
     */
    private void logCandidates(Contribution contribution, List<Person> candidates) {
        if (candidates==null || candidates.size()==0) {
            logger.info("Contribution " + contribution.getId() + " - no candidates found");
            return;
        }

        Function<Person,String> valuePrinter = new Function<Person, String>(){
            public String apply(Person input) {
                return "PBN id: " + input.getId() + " " + input.getOpiFirstName() + " " + input.getOpiLastName();
            }
        };

        logger.info("Contribution " + contribution.getId() + " candidates: " + PrettyPrinter.toString(candidates, valuePrinter));
    }


    //injection methods

    public void setMinimalScore(double minimalScore) {
        // There is no default here, so if this is never set the threshold stays 0.0.
        this.minimalScore = minimalScore;
    }

    public void setContributionSimilarityService(SimilarityService<Contribution, Person> contributionSimilarityService) {
        this.contributionSimilarityService = contributionSimilarityService;
    }

    public void setPersonRepository(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }

    public void setExcludedCandidateContributionRepository(ExcludedCandidateContributionRepository excludedCandidateContributionRepository) {
        this.excludedCandidateContributionRepository = excludedCandidateContributionRepository;
    }

}
