package pl.edu.sybeto.crmanager.diff;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.crmanager.logic.CrmSupport;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * The root object as it stood at a revision, as a detached copy: the stored state with the
 * revisions accepted after it undone, and the revision itself applied when it was not accepted
 * (an open revision shows the proposed state). Its objects are initialized, as the pages read them.
 */
@Transactional
public class CrmShadowServiceImpl extends CrmSupport implements CrmShadowService {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends DataObject> T getShadow(Revision theRevision) {
		Session current = session();
		@SuppressWarnings("deprecation")
		final Session tmp = current.getSessionFactory().openSession(current.connection());
		try {
			final Map<Object, Object> loaded = new IdentityHashMap<Object, Object>();
			final Map<String, DataObject> index = new HashMap<String, DataObject>();
			Resolver resolver = (clazz, id) -> {
				String key = clazz.getName() + "#" + id;
				DataObject o = index.get(key);
				if (o == null) {
					o = (DataObject) tmp.get(clazz, id);
					initializeTree(o, loaded);
					o.initialize();
					index.put(key, o);
				}
				return o;
			};
			DataObject root = resolver.node(CrmReflectionUtil.forName(theRevision.getRootModPointClass()), theRevision.getRootModPointId());
			root.accept(new Visitor<DataObject>() {
				@Override
				public void visit(DataObject o) {
					o.initialize();
					index.put(CrmReflectionUtil.refKey(o), o);
				}
			});
			List<Revision> revisions = findRootRevisions(root, true, true, 0);
			for (Revision rev : revisions) {
				if (rev.getIdRevision() <= theRevision.getIdRevision())
					break;
				if (rev.getRevisionStatus() != Revision.RevisionStatus.ACCEPTED)
					continue;
				List<ChangeRequest> crs = rev.getChangeRequests();
				for (int i = crs.size() - 1; i >= 0; i--)
					apply(crs.get(i), false, resolver, true);
			}
			if (theRevision.getRevisionStatus() != Revision.RevisionStatus.ACCEPTED) {
				for (ChangeRequest cr : theRevision.getChangeRequests())
					apply(cr, true, resolver, true);
			}
			return (T) root;
		} finally {
			tmp.close();
		}
	}
}
