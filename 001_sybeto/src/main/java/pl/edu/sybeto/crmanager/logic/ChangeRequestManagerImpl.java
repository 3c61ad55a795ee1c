package pl.edu.sybeto.crmanager.logic;

import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.CrmSession;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.RevisionMetadata;
import pl.edu.sybeto.crmanager.model.ValueType;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.DataObject.DataObjectStatus;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Change requests through a CRM session: objects attached while the session is open are compared
 * with their stored state when it closes, one revision per root.
 */
@Transactional
public class ChangeRequestManagerImpl extends CrmSupport implements ChangeRequestManager {

	private final CrmSessionFactory crmSessionFactory = new CrmSessionFactoryImpl();
	private RevisionService revisionService;
	private CrmDiffService crmDiffService;

	/** Returns the id of the session's first revision, which is 0 until the session closes. */
	@Override
	public int openCrmSession(String comment) {
		return crmSessionFactory.startNewSession(comment).getRevision().getIdRevision();
	}

	@Override
	public void closeCrmSessionWithNoAccept() {
		close(false);
	}

	@Override
	public void closeCrmSessionWithAutoAccept() {
		close(true);
	}

	/**
	 * Records the changes of the attached objects; with no accept the revisions stay open and the
	 * attached objects get their stored values back.
	 */
	private void close(boolean accept) {
		CrmSession crmSession = crmSessionFactory.getCurrentSession();
		try {
			for (CrmSession.Attached a : crmSession.getAttached()) {
				if (a.stored != null)
					diff(a.stored, a.object, a.revision, false);
			}
			for (Revision rev : crmSession.getRevisions()) {
				if (rev.getChangeRequests().isEmpty())
					continue;
				if (accept) {
					revisionService.flushWithAutoAccept(rev);
				} else {
					revisionService.flushWithNoAccept(rev);
					List<ChangeRequest> crs = rev.getChangeRequests();
					for (int i = crs.size() - 1; i >= 0; i--) {
						if (crs.get(i).getRecType() != RecType.NEW_OBJECT)
							apply(crs.get(i), false, sessionResolver(), false);
					}
				}
			}
		} finally {
			crmSessionFactory.closeCurrentSessionIfFound();
		}
	}

	/**
	 * Attaches the object to the open session: its changes from now on (against its stored state)
	 * are recorded when the session closes. A transient object (and the transient objects of its
	 * tree) is saved and recorded as new.
	 */
	@Override
	public <T extends DataObject> T attach(T mutableProxy) {
		CrmSession crmSession = crmSessionFactory.getCurrentSession();
		if (mutableProxy.isTransient()) {
			registerNewObjects(crmSession, mutableProxy, saveNew(mutableProxy));
		} else {
			DataObject stored = loadStored(mutableProxy);
			DataObject root = rootOf(mutableProxy);
			Revision rev = crmSession.useRevisionOf(root.getClass(), root.getId());
			crmSession.getAttached().add(new CrmSession.Attached(mutableProxy, stored, rev));
		}
		return mutableProxy;
	}

	/** As attach: a component's changes go to the revision of its root. */
	@Override
	public <T extends DataObject> T attachComponent(T component) {
		return attach(component);
	}

	/** Records the object (even when already saved) and the transient objects of its tree as new. */
	@Override
	public <T extends DataObject> T attachForceNew(T mutableProxy) {
		List<DataObject> news = saveNew(mutableProxy);
		if (!news.contains(mutableProxy)) {
			mutableProxy.setDataObjectStatus(DataObjectStatus.NEW);
			news.add(0, mutableProxy);
		}
		registerNewObjects(crmSessionFactory.getCurrentSession(), mutableProxy, news);
		return mutableProxy;
	}

	private void registerNewObjects(CrmSession crmSession, DataObject object, List<DataObject> news) {
		DataObject root = rootOf(object);
		crmSession.useRevisionOf(root.getClass(), root.getId());
		NewObjectVisitor visitor = new NewObjectVisitor();
		for (DataObject o : news)
			visitor.visit(o);
	}

	@Override
	public Revision addObjectAndAccept(DataObject mutableProxy, String comment) {
		return crmDiffService.addObjectAndAccept(mutableProxy, comment);
	}

	@Override
	public void acceptRevision(int revisionId, String acceptComment) {
		revisionService.accept(loadRevision(revisionId), acceptComment);
	}

	@Override
	public void cancelRevision(int revisionId, String cancelComment) {
		revisionService.cancel(loadRevision(revisionId), cancelComment);
	}

	/**
	 * Sets the new values of the object's pending change requests on the given object (pass a copy
	 * that is not saved) and returns it.
	 */
	@Override
	public <T extends DataObject> T previewChanges(final T mutableProxy) {
		final String key = CrmReflectionUtil.refKey(mutableProxy);
		Resolver resolver = (clazz, id) -> (clazz.getName() + "#" + id).equals(key) ? mutableProxy : (DataObject) session().get(clazz, id);
		for (ChangeRequest cr : getPendingRequests(mutableProxy))
			apply(cr, true, resolver, true);
		return mutableProxy;
	}

	/** Change requests on the object in open revisions, oldest first. */
	@SuppressWarnings("unchecked")
	@Override
	public List<ChangeRequest> getPendingRequests(DataObject dataObject) {
		return session()
				.createQuery("from ChangeRequest cr where cr.nodeClass = :c and cr.nodeId = :id and cr.revision.revisionStatus = :s order by cr.idChangeRequest")
				.setParameter("c", CrmReflectionUtil.classOf(dataObject).getName()).setParameter("id", dataObject.getId())
				.setParameter("s", Revision.RevisionStatus.OPEN).list();
	}

	@Override
	public Revision getCurrentRevision() {
		return crmSessionFactory.getCurrentSession().getRevision();
	}

	@Override
	public Revision loadRevision(int revisionId) {
		return dataObjectDAO.get(Revision.class, revisionId);
	}

	/**
	 * The revision with the changed objects and the referenced old and new values loaded (and
	 * initialized) into its change requests.
	 */
	@Override
	public Revision loadRevisionWithReferences(int revisionId) {
		return withReferences(loadRevision(revisionId));
	}

	private Revision withReferences(Revision rev) {
		Resolver resolver = sessionResolver();
		for (ChangeRequest cr : rev.getChangeRequests()) {
			DataObject node = initialized(resolver.node(CrmReflectionUtil.forName(cr.getNodeClass()), cr.getNodeId()));
			if (cr.getValueType() == ValueType.REFERENCE) {
				cr.resolve(node, initialized(resolve(resolver, cr.getOldText())), initialized(resolve(resolver, cr.getNewText())));
			} else {
				cr.resolve(node, cr.getOldValue(), cr.getNewValue());
			}
		}
		return rev;
	}

	private static DataObject initialized(DataObject o) {
		if (o != null) {
			Hibernate.initialize(o);
			o.initialize();
		}
		return o;
	}

	/** All revisions of the root of the object, oldest first, loaded with references. */
	@Override
	public List<Revision> getRootRevisions(DataObject dataObject) {
		return getRootRevisions(dataObject, true);
	}

	/**
	 * Revisions of the root of the object, oldest first, loaded with references; without the
	 * unimportant ones unless asked.
	 */
	@Override
	public List<Revision> getRootRevisions(DataObject dataObject, boolean withUnimportant) {
		List<Revision> revisions = findRootRevisions(dataObject, withUnimportant, false, 0);
		for (Revision rev : revisions)
			withReferences(rev);
		return revisions;
	}

	/** The newest revision of the root of the object (open or not), or null. */
	@Override
	public Revision getLastRootRevision(DataObject dataObject) {
		List<Revision> last = findRootRevisions(dataObject, true, true, 1);
		if (last.isEmpty())
			return null;
		Hibernate.initialize(last.get(0).getChangeRequests());
		return last.get(0);
	}

	/** Marks the object and its tree DELETED in one accepted revision. */
	@Override
	public Revision deleteTree(DataObject dataObject, String comment) {
		final Revision rev = new Revision(comment, new RevisionMetadata());
		DataObject root = rootOf(dataObject);
		rev.setRootModPoint(root.getClass(), root.getId());
		dataObject.accept(new Visitor<DataObject>() {
			@Override
			public void visit(DataObject o) {
				if (o.getDataObjectStatus() != DataObjectStatus.DELETED)
					rev.addChangeRequest(new ChangeRequest(RecType.DELETED_OBJECT, o, null, null, null, null));
			}
		});
		revisionService.flushWithAutoAccept(rev);
		return rev;
	}

	public void setRevisionService(RevisionService revisionService) {
		this.revisionService = revisionService;
	}

	public void setCrmDiffService(CrmDiffService crmDiffService) {
		this.crmDiffService = crmDiffService;
	}
}
