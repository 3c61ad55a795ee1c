package pl.edu.sybeto.sedno.web.dto;

/**
 * Login page form: the user name field (j_username, the name Spring Security's login filter reads).
 */
public class UserLoginForm {

    private String j_username;

    public String getJ_username() {
        return j_username;
    }

    public void setJ_username(String j_username) {
        this.j_username = j_username;
    }
}
