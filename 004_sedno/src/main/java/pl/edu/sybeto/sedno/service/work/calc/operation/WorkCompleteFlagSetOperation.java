/*
 * Recomputes a work's completed flag by running the work through the general validator with a
 * fresh ValidationContext. The flag is set true only when the result reports no error, and the
 * work is then saved through the DAO. The change context is not used.
 */
package pl.edu.sybeto.sedno.service.work.calc.operation;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Operacja przeliczenia flagi completed w pracy.
 * 
 */


public class WorkCompleteFlagSetOperation implements WorkRecalcOperation {
    
    @Autowired
    private GeneralValidator generalValidator;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public void execute(Work work, ChangeContext ctx) {
        Result res = this.generalValidator.validate(work, new ValidationContext());
        work.setCompleted(!res.isError());
        this.dataObjectDAO.saveOrUpdate(work);
    }
    
}
