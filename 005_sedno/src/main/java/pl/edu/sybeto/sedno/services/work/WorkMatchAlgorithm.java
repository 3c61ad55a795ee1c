/*
 * Declares matching of one contributor or affiliation into a MatchCalcResult, with an injectable
 * similarity service, plus labels naming the action behind an institution match.
 */
package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;

/**
 * Interfejs serwisu który dopasowuje contribuatorów i afiliacje do obiektów referencyjnych
 */
public interface WorkMatchAlgorithm {
    // nazwy klasy akcji
    String ACTION_INST_MATCHED_BY_CLUSTER = "Object added to already matched singleMalt cluster";
    /**
     * Similarity outcomes split into a definite match, a candidate, and an ex aequo tie downgraded
     * to a candidate.
     */
    String ACTION_INST_MATCHED_BY_SIMILARITY = "InstitutionSimilarityService - definite match";
    String ACTION_INST_CANDIDATE_BY_SIMILARITY = "InstitutionSimilarityService - maybe";
    String ACTION_INST_CANDIDATE_BY_SIMILARITY_EX_AEQUO_MATCH = "InstitutionSimilarityService - ex aequo match, so maybe";

    MatchCalcResult calculate(Contribution contrib);

    MatchCalcResult calculate(WorkInstitution workInst);

    void setInstitutionSimilarityService(InstitutionSimilarityService similarityService);
}
