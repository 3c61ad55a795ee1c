package pl.edu.sybeto.sedno.services.user;

/**
 * Mutable form holding, for each notification kind, an interval and a flag for whether that kind
 * is sent. Nothing here validates values or ties an interval to its flag, so a zero or negative
 * interval is stored as given.
 */
public class UserNotificationsSettingsForm {

  /**
   * Primitive fields default to 0, so an interval that was never bound from input reads as 0
   * rather than as missing.
   */
  private int authorshipRequestInterval;

  private int affiliationRequestInterval;

  private int workChangeInfoInterval;

  private int changeRejectionInterval;

  private int changeVoteRequestInterval;

  private int changeVoteReminderInterval;

  /**
   * These default to false, so a new form has every notification kind switched off until a setter
   * enables it.
   */
  private boolean authorshipRequestSend;

  private boolean affiliationRequestSend;

  private boolean workChangeInfoSend;

  private boolean changeRejectionSend;

  private boolean changeVoteRequestSend;

  private boolean changeVoteReminderSend;

  /**
   * @return the authorshipRequestInterval
   */
  public int getAuthorshipRequestInterval() {
    return authorshipRequestInterval;
  }

  /**
   * @param authorshipRequestInterval
   *          the authorshipRequestInterval to set
   */
  public void setAuthorshipRequestInterval(int authorshipRequestInterval) {
    this.authorshipRequestInterval = authorshipRequestInterval;
  }

  /**
   * @return the affiliationRequestInterval
   */
  public int getAffiliationRequestInterval() {
    return affiliationRequestInterval;
  }

  /**
   * @param affiliationRequestInterval
   *          the affiliationRequestInterval to set
   */
  public void setAffiliationRequestInterval(int affiliationRequestInterval) {
    this.affiliationRequestInterval = affiliationRequestInterval;
  }

  /**
   * @return the workChangeInfoInterval
   */
  public int getWorkChangeInfoInterval() {
    return workChangeInfoInterval;
  }

  /**
   * @param workChangeInfoInterval
   *          the workChangeInfoInterval to set
   */
  public void setWorkChangeInfoInterval(int workChangeInfoInterval) {
    this.workChangeInfoInterval = workChangeInfoInterval;
  }

  /**
   * @return the changeRejectionInterval
   */
  public int getChangeRejectionInterval() {
    return changeRejectionInterval;
  }

  /**
   * @param changeRejectionInterval
   *          the changeRejectionInterval to set
   */
  public void setChangeRejectionInterval(int changeRejectionInterval) {
    this.changeRejectionInterval = changeRejectionInterval;
  }

  /**
   * @return the changeVoteRequestInterval
   */
  public int getChangeVoteRequestInterval() {
    return changeVoteRequestInterval;
  }

  /**
   * @param changeVoteRequestInterval
   *          the changeVoteRequestInterval to set
   */
  public void setChangeVoteRequestInterval(int changeVoteRequestInterval) {
    this.changeVoteRequestInterval = changeVoteRequestInterval;
  }

  /**
   * @return the changeVoteReminderInterval
   */
  public int getChangeVoteReminderInterval() {
    return changeVoteReminderInterval;
  }

  /**
   * @param changeVoteReminderInterval
   *          the changeVoteReminderInterval to set
   */
  public void setChangeVoteReminderInterval(int changeVoteReminderInterval) {
    this.changeVoteReminderInterval = changeVoteReminderInterval;
  }

  /**
   * @return the authorshipRequestSend
   */
  public boolean isAuthorshipRequestSend() {
    return authorshipRequestSend;
  }

  /**
   * @param authorshipRequestSend
   *          the authorshipRequestSend to set
   */
  public void setAuthorshipRequestSend(boolean authorshipRequestSend) {
    this.authorshipRequestSend = authorshipRequestSend;
  }

  /**
   * @return the affiliationRequestSend
   */
  public boolean isAffiliationRequestSend() {
    return affiliationRequestSend;
  }

  /**
   * @param affiliationRequestSend
   *          the affiliationRequestSend to set
   */
  public void setAffiliationRequestSend(boolean affiliationRequestSend) {
    this.affiliationRequestSend = affiliationRequestSend;
  }

  /**
   * @return the workChangeInfoSend
   */
  public boolean isWorkChangeInfoSend() {
    return workChangeInfoSend;
  }

  /**
   * @param workChangeInfoSend
   *          the workChangeInfoSend to set
   */
  public void setWorkChangeInfoSend(boolean workChangeInfoSend) {
    this.workChangeInfoSend = workChangeInfoSend;
  }

  /**
   * @return the changeRejectionSend
   */
  public boolean isChangeRejectionSend() {
    return changeRejectionSend;
  }

  /**
   * @param changeRejectionSend
   *          the changeRejectionSend to set
   */
  public void setChangeRejectionSend(boolean changeRejectionSend) {
    this.changeRejectionSend = changeRejectionSend;
  }

  /**
   * @return the changeVoteRequestSend
   */
  public boolean isChangeVoteRequestSend() {
    return changeVoteRequestSend;
  }

  /**
   * @param changeVoteRequestSend
   *          the changeVoteRequestSend to set
   */
  public void setChangeVoteRequestSend(boolean changeVoteRequestSend) {
    this.changeVoteRequestSend = changeVoteRequestSend;
  }

  /**
   * @return the changeVoteReminderSend
   */
  public boolean isChangeVoteReminderSend() {
    return changeVoteReminderSend;
  }

  /**
   * @param changeVoteReminderSend
   *          the changeVoteReminderSend to set
   */
  public void setChangeVoteReminderSend(boolean changeVoteReminderSend) {
    this.changeVoteReminderSend = changeVoteReminderSend;
  }
}
