package pl.edu.sybeto.sedno.service.updater;

import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;

/**
 * A useful wrapper over Updaters - allow to define simple boolean the value of which
 * will be checked before wrapped updater is launched.
 */
@Deprecated
public class ControllableDailyUpdateLauncher implements DailyUpdateLauncher {

    /**
     * Both fields must be set through the setters before fire(), which dereferences them.
     */
    private SimpleConfigParam<Boolean> paramTargetEnabled;
    private DailyUpdateLauncher targetUpdater;

    @Override
    public void fire() {
        // A null or false parameter skips the launch; only an explicit true fires the target.
        Boolean param = paramTargetEnabled.getParam();
        if(param != null && param){
            targetUpdater.fire();
        }
    }

    public void setParamTargetEnabled(SimpleConfigParam<Boolean> paramTargetEnabled) {
        this.paramTargetEnabled = paramTargetEnabled;
    }

    public void setTargetUpdater(DailyUpdateLauncher targetUpdater) {
        this.targetUpdater = targetUpdater;
    }


}
