/*
 * Lets a web-service client report its target address and read or change its call timeout.
 */
package pl.edu.sybeto.sedno.inter.opi;

public interface WSClientAdmin {

    public String getTargetURL();

    public int getTimeout();

    public void setTimeout(int newTimeout);
}
