/*
 * Declares how the current CrmSession is fetched, started with a comment, and closed.
 */
package pl.edu.sybeto.crmanager.logic;

import pl.edu.sybeto.crmanager.model.CrmSession;

public interface CrmSessionFactory {
	public CrmSession getCurrentSession();
	public CrmSession startNewSession(String comment);
	public void closeCurrentSessionIfFound();
	public void closeCurrentSession();
	public void closeCurrentSessionPanic();
}
