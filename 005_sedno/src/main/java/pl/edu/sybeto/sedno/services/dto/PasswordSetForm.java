package pl.edu.sybeto.sedno.services.dto;

/**
 * Form bean of the 002 web layer (bound and validated there); plain mutable fields.
 */
public class PasswordSetForm {
    private String newPass;
    private String confirm;

    public String getNewPass() {
        return newPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }
}
