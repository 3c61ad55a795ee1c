package pl.edu.sybeto.sedno.web.dto;

/**
 * Form holder of one e-mail address (login) typed on the create-account page to resend the
 * activation e-mail.
 */
public class MailString {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
