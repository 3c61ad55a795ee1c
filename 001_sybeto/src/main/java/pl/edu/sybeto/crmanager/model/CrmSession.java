package pl.edu.sybeto.crmanager.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * The objects attached while a CRM session is open, with the state they had in the database when
 * attached, and the revisions (one per root) their changes go to.
 */
public class CrmSession {

	/** an attached object and its state in the database when it was attached */
	public static class Attached {
		public final DataObject object;
		public final DataObject stored;
		public final Revision revision;

		public Attached(DataObject object, DataObject stored, Revision revision) {
			this.object = object;
			this.stored = stored;
			this.revision = revision;
		}
	}

	private final ChangeContext context;
	private final Map<String, Revision> revisions = new LinkedHashMap<String, Revision>();
	private final List<Attached> attached = new ArrayList<Attached>();
	private Revision revision;

	public CrmSession(ChangeContext context) {
		this.context = context;
		this.revision = newRevision();
	}

	private Revision newRevision() {
		return new Revision(context.getAuthor(), new RevisionMetadata(context));
	}

	/** the revision changes are currently recorded to */
	public Revision getRevision() {
		return revision;
	}

	/** Makes the revision of the given root the current one (a new one on first use). */
	public Revision useRevisionOf(Class<?> rootClass, int rootId) {
		String key = rootClass.getName() + "#" + rootId;
		Revision rev = revisions.get(key);
		if (rev == null) {
			rev = revisions.isEmpty() && revision.getChangeRequests().isEmpty() ? revision : newRevision();
			rev.setRootModPoint(rootClass, rootId);
			revisions.put(key, rev);
		}
		revision = rev;
		return rev;
	}

	public List<Revision> getRevisions() {
		return new ArrayList<Revision>(revisions.values());
	}

	public List<Attached> getAttached() {
		return attached;
	}
}
