package pl.edu.sybeto.sedno.service.work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.work.InstitutionSimilarityService;
import pl.edu.sybeto.sedno.services.work.MatchCalcResult;
import pl.edu.sybeto.sedno.services.work.WorkMatchAlgorithm;

/**
 * The institution candidates of a name, over a match algorithm that always finds one definite match.
 */
public class InstitutionMatchServiceImplTest {

    @Test
    public void returnsNoMoreCandidatesThanTheLimit() {
        InstitutionMatchServiceImpl service = new InstitutionMatchServiceImpl();
        ReflectionTestUtils.setField(service, "workMatchAlgorithm", new WorkMatchAlgorithm() {
            public MatchCalcResult calculate(WorkInstitution workInst) {
                return MatchCalcResult.buildDefiniteResult(workInst, new Institution("Instytut Fizyki"), null, ACTION_INST_MATCHED_BY_SIMILARITY);
            }
            public MatchCalcResult calculate(Contribution contrib) {
                return null;
            }
            public void setInstitutionSimilarityService(InstitutionSimilarityService similarityService) {
            }
        });

        assertEquals(0, service.calculateCandidates("Instytut Fizyki", true, 0).size());
    }
}
