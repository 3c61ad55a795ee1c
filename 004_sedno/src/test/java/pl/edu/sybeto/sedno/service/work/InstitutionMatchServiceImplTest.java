/*
 * Checks that calculateCandidates trims its result to the limit passed as its last argument. The
 * match algorithm is replaced through a private field by a stub. The stub's calculate for a work
 * institution always returns the same two candidates, and its other methods do nothing. With a
 * limit of one, the test expects the second of the stub's candidates, so the service does not
 * simply keep the head of the list the algorithm returned.
 */
package pl.edu.sybeto.sedno.service.work;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.work.InstitutionSimilarityService;
import pl.edu.sybeto.sedno.services.work.MatchCalcResult;
import pl.edu.sybeto.sedno.services.work.WorkMatchAlgorithm;

/**
 * The institution candidates of a name, over a match algorithm that always finds two candidates.
 */
public class InstitutionMatchServiceImplTest {

    @Test
    public void returnsNoMoreCandidatesThanTheLimit() {
        InstitutionMatchServiceImpl service = new InstitutionMatchServiceImpl();
        ReflectionTestUtils.setField(service, "workMatchAlgorithm", new WorkMatchAlgorithm() {
            public MatchCalcResult calculate(WorkInstitution workInst) {
                // ACTION_INST_CANDIDATE_BY_SIMILARITY is used unqualified, so it comes from the
                // WorkMatchAlgorithm interface that the anonymous class implements.
                return MatchCalcResult.buildCandidatesResult(workInst, Arrays.asList(new Institution("Instytut Fizyki"), new Institution("Instytut Chemii")), ACTION_INST_CANDIDATE_BY_SIMILARITY);
            }
            public MatchCalcResult calculate(Contribution contrib) {
                return null;
            }
            public void setInstitutionSimilarityService(InstitutionSimilarityService similarityService) {
            }
        });

        List<Institution> candidates = service.calculateCandidates("Instytut", true, 1);
        assertEquals(1, candidates.size());
        // The expected name is the second candidate in the stub's list, not the first.
        assertEquals("Instytut Chemii", candidates.get(0).getName());
    }
}
