package pl.edu.sybeto.sedno.web.console.api;

/**
 * An admin tool run with the console's free-text argument, see {@link #getArgDesc()}.
 */
public abstract class AbstractAdminToolWithArg extends AbstractAdminTool {

    /**
     * slow, possibly blocking
     */
    public abstract void execute(String arg);

    @Override
    public void execute() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " needs an argument: " + getArgDesc());
    }
}
