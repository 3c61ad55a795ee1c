/*
 * Declares two batch runs: sending NEW emails and retrying TRYING ones.
 */
package pl.edu.sybeto.sedno.service.emailsender;

public interface MailSendingRobot {

    void sendNewEMails();

    void sendTryingEMails();

}
