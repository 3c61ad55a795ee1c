package pl.edu.sybeto.sedno.services.dto;

/**
 * Form bean of the 002 web layer (bound and validated there); plain mutable fields.
 */
public class PasswordChangerForm {
    private String oldPass;
    private String newPass;
    private String confirm;

    public String getOldPass() {
        return oldPass;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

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
