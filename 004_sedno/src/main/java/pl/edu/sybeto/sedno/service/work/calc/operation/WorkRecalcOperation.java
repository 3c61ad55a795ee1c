/*
 * Defines one recalculation step applied to a work under a change context.
 */
package pl.edu.sybeto.sedno.service.work.calc.operation;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkRecalcOperation {
    
    void execute(Work work, ChangeContext ctx);

}
