package pl.edu.sybeto.sedno.service.emailsender;

/**
 * Prosty, na razie tymczasowy, interfejs administracyjny
 * robota do rozsylania maili . 
 *
 */

public interface MailSendingRobotAdmin {

    /**
     * Read on each failed send, so a change applies from the next failure on.
     */
    public int getMaxNumberOfTries();

    public void setMaxNumberOfTries(int maxNumberOfTries);

}
