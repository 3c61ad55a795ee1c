package pl.edu.sybeto.sedno.services;

import java.util.Date;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.user.AuthTokenServiceImpl.
 */
public interface AuthTokenValidationService {




    boolean isTokenValidAt(String tokenValue, Date when);


}

