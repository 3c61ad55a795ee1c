package pl.edu.sybeto.sedno.common.util;

import java.security.SecureRandom;
import java.util.Date;

/**
 * Generate unique token for activation script
 * - unique for different users
 * - can be regenerated for the same user if he's still not activated the account
 */
public class MailTokenGenerator
{
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generateToken(Object object) {
		
		// random part keeps the token unpredictable
		String base = System.identityHashCode(object)+"."+new Date()+"."+RANDOM.nextLong();
		return Md5Generator.doMd5(base);
	}
}
