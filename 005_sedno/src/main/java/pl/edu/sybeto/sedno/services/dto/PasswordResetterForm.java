package pl.edu.sybeto.sedno.services.dto;

/**
 * Form bean of the 002 web layer (bound and validated there); plain mutable fields.
 */
public class PasswordResetterForm {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
