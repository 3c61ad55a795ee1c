package pl.edu.sybeto.sedno.service.user;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.config.UserNotificationsSettingsService;

/**
 * This class is used to operate on user's notification settings 
 */

public class UserNotificationsSettingsServiceImpl implements UserNotificationsSettingsService {
    @Autowired
    DataObjectDAO dataObjectDAO;
    /**
     * An interval of -1 stored in the user's settings marks the channel as disabled. These
     * defaults are used when the user has no usable value.
     */
    private Map<PackableMessageType, Integer> defaultIntervals; //in minutes

    /**
     * Checks if user has settings or he use default
     * 
     * param idSednoUser id of user
     * param messageType type of message
     * return true if user has own settings for this type of message
     * false if he has not
     */
    @Override
    public boolean isUserMessageSettingPresent(int idSednoUser, PackableMessageType messageType) {
            Integer interval = getMessageIntervalNoDefaults(idSednoUser, messageType);
            if (interval != null) {
                    return true;
            }
            return false;
    }

    /**
     * Return number of minutes between notifications
     */
    @Override
    public Integer getMessageIntervals(int idSednoUser, PackableMessageType messageType) {
        Integer interval = getMessageIntervalNoDefaults(idSednoUser, messageType);
        if (interval != null && interval >= 0) {
            return interval;
        }
        return defaultIntervals.get(messageType);
    }

    /**
     * Set single message interval for notifications channel.
     *  idSednoUser id of user
     *  messageType type of message packet
     *  interval interval in minutes
     */
    @Override
    public void putMessageIntervals(int idSednoUser, PackableMessageType messageType, int interval) {
            SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
            user.getSednoUserSettings().getMessageIntervals().put(messageType, interval);

    }

    /**
     * Disables user notifications channel.
     *  idSednoUser id of user
     *  messageType type of message packet
     */
    @Override
    public void disableMessages(int idSednoUser, PackableMessageType messageType) {
            SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
            // The value -1 is the disabled marker. isMessageTypeEnabled and getMessageIntervals
            // both test for it.
            user.getSednoUserSettings().getMessageIntervals().put(messageType, -1);

    }

    /**
     * Enables user notifications channel with the default interval.
     *  idSednoUser id of user
     * messageType notifications channel type
     */
    @Override
    public void enableMessages(int idSednoUser, PackableMessageType messageType) {
            SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
            // If the type has no configured default, null is stored. That null counts as enabled
            // but as no user setting.
            user.getSednoUserSettings().getMessageIntervals().put(messageType, defaultIntervals.get(messageType));

    }

    /**
     * Enables user notifications channel with the given interval.
     * idSednoUser id of user
     *	 messageType notifications channel type
     *  interval interval in minutes
     */
    @Override
    public void enableMessages(int idSednoUser, PackableMessageType messageType, int interval) {
            SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
            user.getSednoUserSettings().getMessageIntervals().put(messageType, interval);

    }

    /**
     * Tells if user has some notifications channel enabled.
     */
    @Override
    public boolean isMessageTypeEnabled(int idSednoUser, PackableMessageType messageType) {
        SednoUser user = dataObjectDAO.get(SednoUser.class,  idSednoUser);
        Integer interval = user.getSednoUserSettings().getMessageIntervals().get(messageType);
        if (interval != null && interval.equals(-1)) {
            return false;
        }
        return true;
    }

    @Override
    public Map<PackableMessageType, Integer> getDefaultIntervals() {
            return defaultIntervals;
    }

    /**
     * Returns the raw stored value without any default. This can be null or -1.
     */
    private Integer getMessageIntervalNoDefaults(int idSednoUser, PackableMessageType messageType) {
        SednoUser user = dataObjectDAO.get(SednoUser.class, idSednoUser);
       return user.getSednoUserSettings().getMessageIntervals().get(messageType)	;
    }

	public void setDefaultIntervals(Map<PackableMessageType, Integer> defaultIntervals) {
		this.defaultIntervals = defaultIntervals;
	}

   
}
