/*
 * Declares per-user settings for packable message types: whether a setting exists, its stored
 * interval, enabling or disabling a type, and default intervals keyed by type.
 */
package pl.edu.sybeto.sedno.services.config;

import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;

public interface UserNotificationsSettingsService {
    boolean isUserMessageSettingPresent(int userId, PackableMessageType type);

    /**
     * The boxed Integer return type lets an implementation return null for an absent interval.
     */
    Integer getMessageIntervals(int userId, PackableMessageType type);

    void putMessageIntervals(int userId, PackableMessageType type, int interval);

    void disableMessages(int userId, PackableMessageType type);

    void enableMessages(int userId, PackableMessageType type);

    void enableMessages(int userId, PackableMessageType type, int interval);

    boolean isMessageTypeEnabled(int userId, PackableMessageType type);

    Map<PackableMessageType, Integer> getDefaultIntervals();

}
