/*
 * Turns the two authentication calls into request objects, built with one shared ObjectFactory,
 * and passes each to the injected LoginSoap endpoint. Neither method returns anything to its
 * caller.
 */
package pl.edu.sybeto.sedno.opiwscaller.callers;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.icmopi.auth.ObjectFactory;

/**
 * Implementacja wywołań do serwisów autentykacji.
 */
public class CallerAuthServiceImpl implements CallerAuthService {

	private final ObjectFactory objectFactory = new ObjectFactory();

	private final LoginSoap opiAuthWebService;

	public CallerAuthServiceImpl(LoginSoap opiAuthWebService) {
		this.opiAuthWebService = opiAuthWebService;
	}

	@Override
	public void getUserRole(String email, String md5) {
		// A new request is built on every call, so calls share only the factory and the endpoint;
		// email and md5 are copied as given, null included.
		GetRoleRequestType request = objectFactory.createGetRoleRequestType();
		request.setEmail(email);
		request.setMd5(md5);
		opiAuthWebService.getUserRole(request);
	}

	@Override
	public void getUserId(String email) {
		GetUserIdRequestType request = objectFactory.createGetUserIdRequestType();
		request.setEmail(email);
		opiAuthWebService.getUserId(request);
	}

}
