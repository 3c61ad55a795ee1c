package pl.edu.sybeto.sedno.web.console.api;

/**
 * An admin tool whose console argument is a comma separated list, e.g. "15:00,15:30" gives
 * {"15:00", "15:30"}.
 */
public abstract class AbstractAdminToolWithArgs extends AbstractAdminToolWithArg {

    /**
     * slow, possibly blocking
     */
    public abstract void execute(String[] args);

    @Override
    public void execute(String arg) {
        execute(arg.split(","));
    }
}
