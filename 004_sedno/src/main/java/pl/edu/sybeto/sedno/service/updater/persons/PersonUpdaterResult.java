/*
 * Tallies person operations by type and by whether they were applied or skipped. Each count call
 * raises operationsCount and one of the six per-type counters, so the total equals their sum
 * whenever no call throws. toString renders every counter as a multi-line summary.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import org.apache.commons.lang.NotImplementedException;

/**
 * A container for the information about the results of person updates
 */
public class PersonUpdaterResult {
    private int operationsCount;
    private int update;
    private int create;
    private int createSkipped;
    private int updateSkipped;
    private int delete;
    private int deleteSkipped;

    public void countAppliedOp(PersonOperation operation) {
        // The total is raised before the switch, so a type without a case still raises it before
        // NotImplementedException is thrown; a null type makes the switch throw
        // NullPointerException.
        this.operationsCount++;
        switch (operation.getOperationType()) {
        case CREATE:
            this.create++;
            break;
        case DELETE:
            this.delete++;
            break;
        case UPDATE:
            this.update++;
            break;
        default:
            throw new NotImplementedException();
        }
    }

    public void countSkippedOp(PersonOperation operation) {
        // Same ordering as countAppliedOp: the total goes up before the type is checked.
        this.operationsCount++;
        switch (operation.getOperationType()) {
        case CREATE:
            this.createSkipped++;
            break;
        case DELETE:
            this.deleteSkipped++;
            break;
        case UPDATE:
            this.updateSkipped++;
            break;
        default:
            throw new NotImplementedException();
        }
    }

    @Override
    public String toString() {
        // Lines come in the order total, applied update, create, delete, then the skipped create,
        // update and delete counts, with no trailing newline.
        return new StringBuilder().append("operationsCount :     ").append(operationsCount).append("\n")
                .append(".. update :        ").append(update).append("\n").append(".. create :        ").append(create)
                .append("\n").append(".. delete :        ").append(delete).append("\n").append(".. createSkipped : ")
                .append(createSkipped).append("\n").append(".. updateSkipped : ").append(updateSkipped).append("\n")
                .append(".. deleteSkipped : ").append(deleteSkipped).toString();
    }

    /**
     * Make a mark that a person's CREATE operation has occurred but has been
     * skipped
     */
    public void countSkippedCreate() {
        // Has the same effect as countSkippedOp with a CREATE operation, for callers that hold no
        // operation object.
        this.operationsCount++;
        this.createSkipped++;
    }

    public int getUpdateSkipped() {
        return updateSkipped;
    }

    public int getCreated() {
        return create;
    }

    public int getUpdated() {
        return update;
    }

    public int getOperationsCount() {
        return operationsCount;
    }

    public int getCreateSkipped() {
        return createSkipped;
    }

    public int getDeleted() {
        return delete;
    }

    public int getDeleteSkipped() {
        return deleteSkipped;
    }

}
