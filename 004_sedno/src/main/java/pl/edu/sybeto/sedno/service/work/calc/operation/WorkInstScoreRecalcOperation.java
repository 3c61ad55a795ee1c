/*
 * Rebuilds and rescores a work's per-institution score records. The reset step drops every record
 * when the publication date is missing or its getYear() is below 2009. Otherwise it drops records
 * whose institution is not among the work's institutions or ancestors with the Quest2013 unit
 * type, then adds a record for each such main institution reached from an assigned work
 * institution. Each remaining record then receives min and max scores from the calculator and is
 * saved. Dependencies are injected through setters.
 */
package pl.edu.sybeto.sedno.service.work.calc.operation;

import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.service.work.calc.CalcScore;
import pl.edu.sybeto.sedno.service.work.calc.WorkInstScoreCalculator;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

/**
 * Operacja przeliczenia rekordów {@link WorkInstScore}.
 * 
 */


public class WorkInstScoreRecalcOperation implements WorkRecalcOperation {
    
    private InstitutionRepository institutionRepository;
    
    private DataObjectDAO dataObjectDAO;
    
    private WorkInstScoreCalculator workInstScoreCalculator;
    
    @Override
    public void execute(Work work, ChangeContext ctx) {
        recalculateWorkInstScores(work);    
    }
    
    void recalculateWorkInstScores(Work work) {
        resetWorkInstScores(work);
        
        // After the reset, a null or empty record set leaves nothing to score, for example for any
        // work whose getYear() is 2008.
        if (CollectionUtils.isEmpty(work.getWorkInstScores())) {
            return;
        }
        
        for (WorkInstScore workInstScore : work.getWorkInstScores()) {
            recalculateWorkInstScore(workInstScore);
            dataObjectDAO.saveOrUpdate(workInstScore);
        }
    }

    void resetWorkInstScores(Work work) {
        
        if (work.getPublicationDate() == null || work.getPublicationDate().getYear() < 2009) {
            // The loop runs over a copy because removeWorkInstScore changes the work's own
            // collection, so the loop is not walking the collection it removes from.
            for (WorkInstScore workInstScore : new ArrayList<WorkInstScore>(work.getWorkInstScores())) {
                work.removeWorkInstScore(workInstScore);
                dataObjectDAO.delete(workInstScore); //TODO czy tu jest potrzebne usunięcie?
            }
            return;
        }

        Set<Institution> mainInstitutions = work.getExt().getInstitutionsOrAncestorsWithQuest2013UnitType();

        for (WorkInstScore workInstScore : new ArrayList<WorkInstScore>(work.getWorkInstScores())) {
            if (!mainInstitutions.contains(workInstScore.getInstitution())) {
                // Here the record is removed by its institution, through the other overload of
                // removeWorkInstScore.
                work.removeWorkInstScore(workInstScore.getInstitution());
                dataObjectDAO.delete(workInstScore); //TODO czy tu jest potrzebne usunięcie?
            }
        }
        
        for (WorkInstitution workInst: work.getWorkInstitutions()) {
            // Unassigned work institutions add no record, and neither do those with no
            // Quest2013-type institution or ancestor.
            if (!workInst.isAssignedToInstitution()) {
                continue;
            }
            
            Institution mainInstitution = workInst.getInstitution().getInstitutionOrAncestorWithQuest2013UnitType();
            if (mainInstitution == null) {
                continue;
            }
            
            // A main institution that is not fully initialized is replaced by an initialized copy
            // before it is attached.
            if (!mainInstitution.isFullyInitialized()) {
                mainInstitution = institutionRepository.getInitializedInstitution(mainInstitution.getIdInstitution());
            }
            
            // Several work institutions under the same main institution yield a single record,
            // because a second add is skipped.
            work.addWorkInstScoreIfNotAddedYet(mainInstitution);
        }

    }
            
    /**
     * Scores are computed for the record's own work and institution. Saving is left to the caller.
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
