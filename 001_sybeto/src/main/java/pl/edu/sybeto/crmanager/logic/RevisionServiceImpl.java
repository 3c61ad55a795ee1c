package pl.edu.sybeto.crmanager.logic;

import java.lang.reflect.Method;

import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.crmanager.model.ChangeImportant;
import pl.edu.sybeto.crmanager.model.ChangeImportantVoter;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.RootModPoint;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;

/**
 * Saves revisions, and accepts (applies) or cancels them.
 */
@Transactional
public class RevisionServiceImpl extends CrmSupport implements RevisionService {

	@Override
	public void flushWithNoAccept(Revision crmRevision) {
		persistNew(crmRevision);
	}

	@Override
	public void flushWithAutoAccept(Revision crmRevision) {
		persistNew(crmRevision);
		accept(crmRevision, crmRevision.getAuthorId());
	}

	/**
	 * Applies the change requests to the stored objects; the root's CRM version number advances.
	 * Only an open revision can be accepted.
	 */
	@Override
	public void accept(Revision crmRevision, String acceptComment) {
		if (!crmRevision.isOpen())
			throw new IllegalStateException("not open: " + crmRevision);
		Object root = session().get(CrmReflectionUtil.forName(crmRevision.getRootModPointClass()), crmRevision.getRootModPointId());
		Resolver resolver = sessionResolver();
		for (ChangeRequest cr : crmRevision.getChangeRequests())
			apply(cr, true, resolver, false);
		crmRevision.setRevisionStatus(Revision.RevisionStatus.ACCEPTED);
		crmRevision.setAcceptedUserId(acceptComment);
		if (root instanceof RootModPoint)
			((RootModPoint) root).incrementCrmVersionNo();
	}

	/** The stored objects stay as they are; objects created by the revision are marked DELETED. */
	@Override
	public void cancel(Revision crmRevision, String cancelComment) {
		if (!crmRevision.isOpen())
			throw new IllegalStateException("not open: " + crmRevision);
		Resolver resolver = sessionResolver();
		for (ChangeRequest cr : crmRevision.getChangeRequests()) {
			if (cr.getRecType() == RecType.NEW_OBJECT)
				apply(cr, false, resolver, false);
		}
		crmRevision.setRevisionStatus(Revision.RevisionStatus.CANCELLED);
	}

	@Override
	public void persist(Revision crmRevision) {
		session().saveOrUpdate(crmRevision);
	}

	/**
	 * Saves a revision made in memory: its change requests take the ids of the objects (saved by
	 * now) and are voted important or not; the revision becomes the root's last revision.
	 */
	@Override
	public void persistNew(Revision crmRevision) {
		boolean important = false;
		for (ChangeRequest cr : crmRevision.getChangeRequests()) {
			cr.bind();
			cr.setChangeImportant(isImportant(cr));
			important |= cr.isChangeImportant();
		}
		crmRevision.setChangeImportant(important);
		session().save(crmRevision);
		Object root = session().get(CrmReflectionUtil.forName(crmRevision.getRootModPointClass()), crmRevision.getRootModPointId());
		if (root instanceof RootModPoint)
			((RootModPoint) root).setLastRevision(crmRevision);
	}

	/**
	 * A change of a property with @ChangeImportant is important; with @ChangeImportantVoter its
	 * voter decides (given the changed object, the old and the new value or element).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean isImportant(ChangeRequest cr) {
		if (cr.getGetterName() == null)
			return false;
		Method getter = cr.getter();
		if (getter.isAnnotationPresent(ChangeImportant.class))
			return true;
		ChangeImportantVoter voter = getter.getAnnotation(ChangeImportantVoter.class);
		if (voter == null)
			return false;
		try {
			ChangeVoter v = voter.voterClass().newInstance();
			return v.isChangeImportant(CrmReflectionUtil.unproxyC(cr.getNode__()), cr.getOldValue(), cr.getNewValue(), cr);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("cannot create " + voter.voterClass(), e);
		}
	}
}
