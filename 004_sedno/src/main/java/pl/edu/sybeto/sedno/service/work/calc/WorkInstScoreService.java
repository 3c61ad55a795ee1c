package pl.edu.sybeto.sedno.service.work.calc;

import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

/**
 * Service used to handle Minister Score related issues
 * 
 *
 */
public class WorkInstScoreService {

    private InstitutionRepository institutionRepository;

    private DataObjectDAO dataObjectDAO;

    private WorkInstScoreCalculator workInstScoreCalculator;

    /**
     * Recalculates all scores for a specified work.
     * Removes all scores of DataObjects which institutions cannot earn a minister score.
     * 
     * @param work
     */
    void recalculateWorkInstScores(Work work) {

        // it removes all scores of institutions which cannot earn a minister score
        resetWorkInstScores(work);
        // After a reset, a work with no publication date or a year before 2009 has no scores left,
        // so nothing is recalculated.
        if (CollectionUtils.isEmpty(work.getWorkInstScores())) {
            // there is no scores to calculate
            return;
        }

        // Each remaining score is recalculated from its own work and institution, then saved.
        for (WorkInstScore workInstScore : work.getWorkInstScores()) {
            recalculateWorkInstScore(workInstScore);
            dataObjectDAO.saveOrUpdate(workInstScore);
        }
    }

    /**
     * Removes all scores of DataObjects which institutions cannot earn a minister score.
     * If there is no scores but there are DataObject which institution can earn a minister score, new score is created.
     * 
     * @param work
     */
    void resetWorkInstScores(Work work) {

        Set<Institution> mainInstitutions;

        // A missing date counts as ineligible. All scores are then removed and none are created.
        if (work.getPublicationDate() == null || work.getPublicationDate().getYear() < 2009) {
            // removes all scores
            for (WorkInstScore workInstScore : new ArrayList<WorkInstScore>(work.getWorkInstScores())) {
                work.removeWorkInstScore(workInstScore);
                dataObjectDAO.delete(workInstScore);
            }

        } else {
            // Scores are kept only for institutions in this set of eligible main institutions.
            mainInstitutions = work.getExt().getInstitutionsOrAncestorsWithQuest2013UnitType();

            // removes scores of institutions which cannot earn a minister score
            for (WorkInstScore workInstScore : new ArrayList<WorkInstScore>(work.getWorkInstScores())) {
                if (!mainInstitutions.contains(workInstScore.getInstitution())) {
                    work.removeWorkInstScore(workInstScore.getInstitution());
                    dataObjectDAO.delete(workInstScore);
                }
            }

            // creates new scores
            for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
                // for each dataObjectInstitution which has institution assigned
                if (!workInstitution.isAssignedToInstitution()) {
                    continue;
                }

                // find the first ancestor instutions with quest unit type
                Institution mainInstitution = workInstitution.getInstitution().getInstitutionOrAncestorWithQuest2013UnitType();

                // A work institution with no ancestor of the required unit type adds no score.
                if (mainInstitution == null) {
                    continue;
                } else if (!mainInstitution.isFullyInitialized()) {
                    // The fully initialized institution is loaded before it is attached to a new
                    // score.
                    mainInstitution = institutionRepository.getInitializedInstitution(mainInstitution.getIdInstitution());
                }
                // Several work institutions can share one main institution. This call keeps only
                // one score for each.
                work.addWorkInstScoreIfNotAddedYet(mainInstitution);
            }

        }

    }

    /**
     * Recalculates a minister score of specified workInstScore
     * 
     * @param workInstScore
     */
    private void recalculateWorkInstScore(WorkInstScore workInstScore) {
        CalcScore calcScore = workInstScoreCalculator.calculateScore(workInstScore.getWork(), workInstScore.getInstitution());
        workInstScore.setMinScore(calcScore.getMinScore());
        workInstScore.setMaxScore(calcScore.getMaxScore());
    }

    @Autowired
    public void setInstitutionRepository(InstitutionRepository institutionRepository) {
        this.institutionRepository = institutionRepository;
    }

    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

    @Autowired
    public void setWorkInstScoreCalculator(WorkInstScoreCalculator workInstScoreCalculator) {
        this.workInstScoreCalculator = workInstScoreCalculator;
    }

}
