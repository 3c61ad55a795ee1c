/*
 * Holds the outcome of one inbound work import so that InboundWork can copy it. The fields have no
 * setters, and the class is package-private, so only subclasses in this package create it.
 */
package pl.edu.sybeto.sedno.model.inter;

import pl.edu.sybeto.sedno.model.Work;

// tuple-like holder for the outcome of a single inbound work import
abstract class InboundWorkResult {

    private int inboundWorkId;

    private String category;

    private String message;

    private Work work;

    InboundWorkResult(final int inboundWorkId, final String category, final String message, final Work work) {
        this.inboundWorkId = inboundWorkId;
        this.category = category;
        // With no category, the message is dropped: category null with message "x" stores null.
        this.message = (category == null)?null:message;
        this.work = work;
    }

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public int getInboundWorkId() {
        return inboundWorkId;
    }

    public Work getWork() {
        return work;
    }
}
