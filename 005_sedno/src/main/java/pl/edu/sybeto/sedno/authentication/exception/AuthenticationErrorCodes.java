/*
 * Holds the message resource keys that the authentication exceptions in this package return from
 * getMessageCode. Most of those exceptions also pass the key to their superclass, so the key
 * doubles as the exception message. Each value is a lookup key into message resources, not text
 * shown to the user. Text only appears if the resources hold an entry with exactly the same name.
 */
package pl.edu.sybeto.sedno.authentication.exception;

/**
 * 
 * Authentication exceptions message resource codes.
 *
 */
public class AuthenticationErrorCodes {

    public static final String ACCOUNT_INACTIVE = "authentication.user_account.inactive";
    
    public static final String ACCOUNT_NOT_FOUND = "authentication.user_account.notfound";
    
    public static final String ACCOUNT_NOT_CONFIRMED = "authentication.user_account.notconfirmed";
    
    public static final String ACCOUNT_DISABLED = "authentication.user_account.disabled";
    
    public static final String ACCOUNT_LOCKED = "authentication.user_account.locked";
    
    /**
     * SednoLockedTemporarilyException always reports this key, with the login and the unlock time
     * as hour and zero-padded minutes as its two parameters.
     */
    public static final String ACCOUNT_LOCKED_TEMPORARILY = "authentication.user_account.locked_temporarily";
    
    public static final String BAD_CREDENTIALS = "authentication.badcredentials";
    
    public static final String BAD_CREDENTIALS_BASIC = "authentication.badcredentialsBasic";
    
    public static final String BAD_CREDENTIALS_INVALID_ID = "authentication.badcredentialsInvalidId";
    
    public static final String AUTHENTICATION_CANCELLED = "authentication.cancelled";
    
    public static final String AUTHENTICATION_SERVICE_SERVER_ERROR = "authentication.service.serverError";
    
    public static final String AUTHENTICATION_SERVICE_SERVER_NO_SETUP = "authentication.service.serverNoSetup";
    
    public static final String AUTHENTICATION_SERVICE_UNRECOGNIZED_RETURN_VALUE = "authentication.service.unrecognizedReturnValue";
    
    public static final String AUTHENTICATION_SERVICE_UNABLE_TO_PROCESS_IDENTITY = "authentication.service.unableToProcessIdentity";
    
	/**
	 * CasTicketValidationException falls back to this key when it is built from a cause alone.
	 */
	public static final String CAS_TICKET_VALIDATION_ERROR = "authentication.casTicketValidation.error";

    public static final String OPEN_ID_AUTHENTICATION_ERROR = "authentication.openId.error";
    
    public static final String OPEN_ID_AUTHENTICATION_ERROR_RELOGIN = "authentication.openId.relogin.error";
	
}
