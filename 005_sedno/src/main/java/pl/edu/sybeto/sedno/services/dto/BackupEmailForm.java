/*
 * Form object holding one backup e-mail address, with no validation in its setter.
 */
package pl.edu.sybeto.sedno.services.dto;

public class BackupEmailForm {
    private String backupEmail;

    public String getBackupEmail() {
        return backupEmail;
    }

    public void setBackupEmail(String backupEmail) {
        this.backupEmail = backupEmail;
    }
}
