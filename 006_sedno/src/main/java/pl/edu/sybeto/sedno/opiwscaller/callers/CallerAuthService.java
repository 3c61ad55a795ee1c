package pl.edu.sybeto.sedno.opiwscaller.callers;

/**
 * Interfejs umożliwiający wywoływanie usług związanych z autentykacją.
 */
public interface CallerAuthService {

	/**
	 * The reply is not returned; callers only trigger the request.
	 */
	void getUserRole(String email, String md5);

	void getUserId(String email);


}
