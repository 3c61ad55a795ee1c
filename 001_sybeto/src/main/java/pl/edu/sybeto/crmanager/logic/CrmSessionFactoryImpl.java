package pl.edu.sybeto.crmanager.logic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.crmanager.model.CrmSession;
import pl.edu.sybeto.crmanager.model.UnspecifiedChangeContext;

/**
 * Keeps the current CrmSession of each thread.
 */
public class CrmSessionFactoryImpl implements CrmSessionFactory {

	private static final Logger log = LoggerFactory.getLogger(CrmSessionFactoryImpl.class);

	private static final ThreadLocal<CrmSession> CURRENT = new ThreadLocal<CrmSession>();

	/** The open session of this thread; IllegalStateException when none is open. */
	public static CrmSession getCurrentSessionS() {
		CrmSession session = CURRENT.get();
		if (session == null)
			throw new IllegalStateException("no CRM session is open");
		return session;
	}

	@Override
	public CrmSession getCurrentSession() {
		return getCurrentSessionS();
	}

	/** A session left open on this thread (its opener failed before closing it) is dropped. */
	@Override
	public CrmSession startNewSession(String comment) {
		closeCurrentSessionPanic();
		CrmSession session = new CrmSession(new UnspecifiedChangeContext(comment));
		CURRENT.set(session);
		return session;
	}

	@Override
	public void closeCurrentSessionIfFound() {
		CURRENT.remove();
	}

	@Override
	public void closeCurrentSession() {
		getCurrentSessionS();
		CURRENT.remove();
	}

	@Override
	public void closeCurrentSessionPanic() {
		if (CURRENT.get() != null)
			log.warn("closing the CRM session without recording its changes");
		CURRENT.remove();
	}
}
