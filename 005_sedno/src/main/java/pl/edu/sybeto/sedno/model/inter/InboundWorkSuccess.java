/*
 * Successful import outcome that carries the resulting work. With a category the message is empty;
 * without one, both are null.
 */
package pl.edu.sybeto.sedno.model.inter;

import pl.edu.sybeto.sedno.model.Work;

public final class InboundWorkSuccess extends InboundWorkResult {


    public InboundWorkSuccess(final int inboundWorkId, final Work work, final String category) {
        super(inboundWorkId, category, "", work);
    }

    public InboundWorkSuccess(final int inboundWorkId, final Work work) {
        super(inboundWorkId, null, null, work);
    }

}
