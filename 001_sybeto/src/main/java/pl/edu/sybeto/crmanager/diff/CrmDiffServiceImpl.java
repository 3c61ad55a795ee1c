package pl.edu.sybeto.crmanager.diff;

import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.crmanager.logic.CrmSupport;
import pl.edu.sybeto.crmanager.logic.RevisionService;
import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.RevisionMetadata;
import pl.edu.sybeto.crmanager.model.UnspecifiedChangeContext;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Revisions from a changed copy of an object: the copy is compared with the stored object. The
 * String variants take the author as the comment.
 */
@Transactional
public class CrmDiffServiceImpl extends CrmSupport implements CrmDiffService {

	private RevisionService revisionService;

	@Override
	public Revision generateRevision(DataObject source, String comment) {
		return generateRevision(source, new UnspecifiedChangeContext(comment));
	}

	/**
	 * An open revision of the differences between source and the stored object, saved. A detached
	 * source is compared with the object in the session (which gets the source's @CrmTransparent
	 * values), an object of the session with its state in the database.
	 */
	@SuppressWarnings("unchecked")
	public Revision generateRevision(DataObject source, ChangeContext context) {
		Revision rev = new Revision(context.getAuthor(), new RevisionMetadata(context));
		boolean inSession = session().contains(source);
		DataObject stored = inSession ? loadStored(source)
				: dataObjectDAO.get((Class<DataObject>) CrmReflectionUtil.classOf(source), source.getId());
		DataObject root = rootOf(inSession ? source : stored);
		rev.setRootModPoint(root.getClass(), root.getId());
		diff(stored, source, rev, !inSession);
		revisionService.persistNew(rev);
		return rev;
	}

	@Override
	public Revision generateRevisionAndAccept(DataObject source, String comment) {
		return generateRevisionAndAccept(source, new UnspecifiedChangeContext(comment));
	}

	@Override
	public Revision generateRevisionAndAccept(DataObject source, ChangeContext context) {
		Revision rev = generateRevision(source, context);
		revisionService.accept(rev, context.getAuthor());
		return rev;
	}

	@Override
	public Revision addObjectAndAccept(DataObject newObject, String comment) {
		return addObjectAndAccept(newObject, new UnspecifiedChangeContext(comment));
	}

	/** Saves the new object and the new objects of its tree in one accepted revision. */
	@Override
	public Revision addObjectAndAccept(DataObject newObject, ChangeContext context) {
		Revision rev = new Revision(context.getAuthor(), new RevisionMetadata(context));
		for (DataObject o : saveNew(newObject))
			rev.registerNewObject(o);
		DataObject root = rootOf(newObject);
		rev.setRootModPoint(root.getClass(), root.getId());
		revisionService.flushWithAutoAccept(rev);
		return rev;
	}

	public void setRevisionService(RevisionService revisionService) {
		this.revisionService = revisionService;
	}
}
