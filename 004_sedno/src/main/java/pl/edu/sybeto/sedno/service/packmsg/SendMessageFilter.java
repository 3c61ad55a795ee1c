/*
 * Decides whether a pending message is due at a fixed current time. A message is due when its
 * latest send date is on or before that time. The latest send date is the message's own date if
 * set. Otherwise it is the creation date plus an interval in days, looked up in this order: the
 * user's per-type settings, the default map, then the fixed fallback. An interval of -1 means the
 * message is never due.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.model.users.SednoUserSettings;

public class SendMessageFilter implements Filter<PackableMessage> {
  
  private Logger logger = LoggerFactory.getLogger(SendMessageFilter.class);
  /**
   * An interval equal to this, from any of the three sources, makes the message never due.
   */
  private static final int DO_NOT_SEND = -1;
  /**
   * Milliseconds in one day, 86,400,000.
   */
  private static final long MILISECONDS_IN_DAY = 24*60*60*1000;
  
  private final Date currentTimestamp;
  private final SednoUserSettings sednoUserSettings;
  private final Map<PackableMessageType, Integer> defaultMessageIntervals;
  private final int absolutelyDefaultMessageInterval;

  public SendMessageFilter(Date currentTimestamp,
                           SednoUserSettings sednoUserSettings,
                           Map<PackableMessageType, Integer> defaultMessageIntervals,
                           int absolutelyDefaultMessageInterval) {
    super();
    this.currentTimestamp = currentTimestamp;
    this.sednoUserSettings = sednoUserSettings;
    this.defaultMessageIntervals = defaultMessageIntervals;
    this.absolutelyDefaultMessageInterval = absolutelyDefaultMessageInterval;
  }

  @Override
  public boolean check(PackableMessage value) {

    Date actualLatestSendDate = computeActualLatestSendDate(value);
    if (actualLatestSendDate == null)
      return false;
    // Equal times count as due, so a date exactly at currentTimestamp passes.
    if (actualLatestSendDate.compareTo(currentTimestamp) <= 0)
      return true;
    return false;
  }

  private Date computeActualLatestSendDate(PackableMessage value) {
    
    // An explicit latest send date wins and skips the interval lookup, including the DO_NOT_SEND
    // check.
    if (value.getLatestSendDate() != null)
      return value.getLatestSendDate();

    
    // A message with no type is looked up as OTHER.
    PackableMessageType effectiveMessageType = value.getType() != null ? value.getType() : PackableMessageType.OTHER;
    Integer messageInterval = sednoUserSettings.getMessageIntervals().get(effectiveMessageType); 
      
    if (messageInterval == null) { // ok, no such setting (normal case)
      messageInterval = defaultMessageIntervals.get(effectiveMessageType);
    }
    if (messageInterval == null) {
      logger.warn("Could not find default message interval for "+effectiveMessageType.toString()+" - will use "+absolutelyDefaultMessageInterval+" days as default default value");
      messageInterval  = absolutelyDefaultMessageInterval;
    }
    if (messageInterval == DO_NOT_SEND)
      return null;
    
    // The int interval is multiplied by a long, so the product is computed in long. Example: an
    // interval of 3 adds 3 × 86,400,000 = 259,200,000 ms to the creation time.
    return new Date(value.getCreateDate().getTime()+ messageInterval*MILISECONDS_IN_DAY);
  }
}
