package pl.edu.sybeto.sedno.service.emailsender;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.notifications.EmailState;
import pl.edu.sybeto.sedno.services.EmailRepository;
import pl.edu.sybeto.sedno.smtp.Mailer;

/**
 * Implementacja robota rozsylajacego wiadomosci e-mail
 * <p>
 * Sama "fizyczna" wysylka maila realizowana jest przez serwis 
 * {@link Mailer}. Przekazywane sa do niego emaile w stanie NEW,
 * mozna tez failujace emaile ze stanu TRYING ponownie wysylac.
 * <p>
 * Maksymalna liczba prob wysylki jest ustawiana administracyjnie
 * (MailSendingRobotAdmin).
 * Emaile, ktorych wysylka failowala za ta maksymalna liczba
 * razy przejda w stan ERROR.
 * <p> 
 * @see Mailer
 * @see MailSendingRobotAdmin
 *
 */

public class MailSendingRobotImpl  implements MailSendingRobot, MailSendingRobotAdmin {
    private final Logger logger=LoggerFactory.getLogger(MailSendingRobotImpl.class);

    /** 
     * Serwis uzywany przez robota do "fizycznej wysylki" maili :) 
     */
    private final Mailer mailer;

    /**
     * Repozytorium (warstwa dostepu do danych) maili
     */
    private final EmailRepository notificationsRepository;

    /**
     * Maksymalna liczba prob wysylki maila.
     * Po jej przekroczeniu email traktowany jest 
     * jako "nienadajacy sie do wysylki"
     * (zmiana stanu na ERROR)
     */
    private volatile int maxNumberOfTries;

    /**
     * maxNumberOfTries is not validated; with 0, a failing email goes straight to ERROR after its
     * first try.
     */
    public MailSendingRobotImpl(Mailer mailer, EmailRepository notificationsRepository, int maxNumberOfTries){
        this.mailer=mailer;
        this.notificationsRepository=notificationsRepository;
        this.maxNumberOfTries=maxNumberOfTries;
    }


    /**
     * Fasada wysylki wiadomosci w stanie "NEW"
     */
    @Override
    public void sendNewEMails(){
        logger.debug("Starting the mail sending (for mails in NEW state)");
        
        sendEmailsInState(EmailState.NEW);
        
        logger.debug("Finished the mail sending session (for mails in NEW state)");
    }

    /**
     * Fasada wysylki wiadomosci w stanie "TRYING"
     */
    @Override
    public void sendTryingEMails(){
        logger.debug("Starting the mail sending (for mails in TRYING state)");
        
        sendEmailsInState(EmailState.TRYING);
        
        logger.debug("Finished the mail sending session (for mails in TRYING state)");
    }

    
    /**
     * Wysylka wszystkich maili w danym stanie
     */
    private void sendEmailsInState(EmailState state){
        logger.debug("About to read  emails in state "+state+" from database...");
        List<EMail> emailsToSend=notificationsRepository.loadEmails(state);
        logger.debug("Got "+emailsToSend.size()+" emails in state "+state);
        
        // A send failure does not stop the rest of the batch. An exception from saveEmail, though,
        // ends the loop.
        for (EMail email: emailsToSend){
            trySending(email);
        }
    }


    /**
     * Wysylka pojedynczego maila.
     * <p>
     * Jesli wysylka sie powiodla, to stan zmienia sie na SENT.
     * W innym przypadku stan zmienia sie na TRYING, do chwili
     * przekroczenia maksymalnej liczby prob wysylki (parametr),
     * po jej przekroczeniu stan zmienia sie na ERROR.
     * <p>
     * Kazdorazowa proba wysylki, niezaleznie jak skonczona,
     * zwieksza licznik prob, oraz aktualizuje czas wysylki.
     * <p>
     * Zmiana "szczegolow" (liczba prob, czas, stan) emaila dzieje sie
     * poprzez uruchomienie metody EmailRepository.saveEmail.    
     */
    private void trySending(EMail email){
        EmailState newState;
        
        try{
            logger.info("About to send email to \""+email.getTargetEmail()+"\"...");
            // Any Exception from the mailer counts as a failed try. The state decision below uses
            // the count from before this try is added.
            mailer.sendMail(email.getTargetEmail(), email.getSubject(), email.getMessageBody());
            logger.info("Email to \""+email.getTargetEmail()+"\" sent successfully");
            
            newState=EmailState.SENT;
            
        }catch (Exception e){
            logger.error("Error while sending email to \""+email.getTargetEmail()+"\" : "+e.getClass().getName()+" - "+e.getMessage());
            // Example with max 3: failed tries at count 0, 1 and 2 give TRYING, and the fourth
            // (count 3) gives ERROR. So an email gets max+1 tries in total.
            newState = (email.getNumberOfTries() >= maxNumberOfTries) ? EmailState.ERROR : EmailState.TRYING;
        }
        

        
        // Reached on both success and failure, so the count and time of the last try are updated
        // on every try.
        email.setState(newState);
        email.setTimeOfLastTry(new Date());
        email.setNumberOfTries(email.getNumberOfTries()+1);
        notificationsRepository.saveEmail(email);
    }

    @Override
    public int getMaxNumberOfTries() {
        return maxNumberOfTries;
    }

    @Override
    public void setMaxNumberOfTries(int maxNumberOfTries) {
        // The field is volatile, so threads running the sending see the new limit without further
        // locking.
        this.maxNumberOfTries = maxNumberOfTries;
    }


}
