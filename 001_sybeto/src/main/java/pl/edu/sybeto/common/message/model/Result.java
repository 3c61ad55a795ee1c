package pl.edu.sybeto.common.message.model;

/**
 * Contains list of messages (errors, warnings, info messages) passed to controller 
 * which can be passed to be saved to database and presented in GUI,
 * together with an optional outcome object.
 * 
 */
public class Result extends MessageContainer {

    /**
     * An optional value of any type returned alongside the messages. It is null until set.
     */
    private Object outcome;

    /**
     * The key under which a Result is exposed as a view attribute.
     */
    public static final String VIEW_ATTRIBUTE_NAME = "result";

    /*
     * CONSTRUCTORS.
     */

    public Result() {

    }

    public Result(Message message) {
        super(message);
    }

    public Object getOutcome() {
        return outcome;
    }

    public void setOutcome(Object outcome) {
        this.outcome = outcome;
    }

}
