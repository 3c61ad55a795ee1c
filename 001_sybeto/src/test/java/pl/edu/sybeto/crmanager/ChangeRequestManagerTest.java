package pl.edu.sybeto.crmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.diff.CrmShadowService;
import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.RecType;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.Revision.RevisionStatus;
import pl.edu.sybeto.crmanager.model.UnspecifiedChangeContext;
import pl.edu.sybeto.crmanager.model.ValueType;
import pl.edu.sybeto.crmanager.testmodel.CrmTestBook;
import pl.edu.sybeto.crmanager.testmodel.CrmTestChapter;
import pl.edu.sybeto.crmanager.testmodel.CrmTestPerson;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject.DataObjectStatus;

/**
 * The crmanager beans of the program (spring/applicationContext-crmanager.xml) over a small
 * versioned entity; each step runs in its own transaction, as requests do.
 */
public class ChangeRequestManagerTest {

	private static ClassPathXmlApplicationContext ctx;
	private static ChangeRequestManager crm;
	private static CrmDiffService diff;
	private static CrmShadowService shadow;
	private static DataObjectDAO dao;
	private static TransactionTemplate tx;

	@BeforeClass
	public static void start() {
		ctx = new ClassPathXmlApplicationContext("crmanager/crm-test-context.xml");
		crm = ctx.getBean(ChangeRequestManager.class);
		diff = ctx.getBean(CrmDiffService.class);
		shadow = ctx.getBean(CrmShadowService.class);
		dao = ctx.getBean(DataObjectDAO.class);
		tx = new TransactionTemplate(ctx.getBean(PlatformTransactionManager.class));
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	private static <T> T inTx(TransactionCallback<T> work) {
		return tx.execute(work);
	}

	/** A saved book (title "Old", 100 pages, editor Ann, one chapter), loaded and detached. */
	private CrmTestBook newBook() {
		final int id = inTx(new TransactionCallback<Integer>() {
			public Integer doInTransaction(TransactionStatus s) {
				CrmTestPerson ann = new CrmTestPerson("Ann");
				dao.saveOrUpdate(ann);
				CrmTestBook b = new CrmTestBook();
				b.setTitle("Old");
				b.setPages(100);
				b.setEditor(ann);
				b.addChapter("One");
				diff.addObjectAndAccept(b, "7");
				return b.getId();
			}
		});
		return load(id);
	}

	private CrmTestBook load(final int id) {
		return inTx(new TransactionCallback<CrmTestBook>() {
			public CrmTestBook doInTransaction(TransactionStatus s) {
				CrmTestBook b = dao.get(CrmTestBook.class, id);
				b.getChapters().size();
				b.getEditor().getName();
				return b;
			}
		});
	}

	private Revision saveChanged(final CrmTestBook changed) {
		return inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				return diff.generateRevision(changed, "8");
			}
		});
	}

	private static ChangeRequest request(Revision rev, String getter) {
		for (ChangeRequest cr : rev.getChangeRequests())
			if (getter.equals(cr.getGetterName()))
				return cr;
		return null;
	}

	@Test
	public void aChangedBookGivesAnOpenRevisionOfItsChangesAndAcceptingStoresThem() {
		CrmTestBook book = newBook();
		final CrmTestPerson bob = new CrmTestPerson("Bob");
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				dao.saveOrUpdate(bob);
				return null;
			}
		});
		book.setTitle("New");
		book.setKind(CrmTestBook.Kind.TEXTBOOK);
		book.setEditor(bob);
		book.setNote("not versioned");

		final Revision rev = saveChanged(book);

		assertEquals(RevisionStatus.OPEN, rev.getRevisionStatus());
		assertEquals(CrmTestBook.class.getName(), rev.getRootModPointClass());
		assertEquals(book.getId(), rev.getRootModPointId());
		assertEquals(3, rev.getChangesCount());
		ChangeRequest title = request(rev, "getTitle");
		assertEquals(RecType.VALUE, title.getRecType());
		assertEquals(ValueType.STRING, title.getValueType());
		assertEquals("Old", title.getOldValue());
		assertEquals("New", title.getNewValue());
		assertEquals(CrmTestBook.Kind.TEXTBOOK, request(rev, "getKind").getNewValue());
		assertNull(request(rev, "getKind").getOldValue());
		assertEquals(ValueType.REFERENCE, request(rev, "getEditor").getValueType());
		assertTrue("@ChangeImportant editor", rev.isChangeImportant());
		assertFalse(title.isChangeImportant());
		assertEquals("Old", load(book.getId()).getTitle());

		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.acceptRevision(rev.getId(), "9");
				return null;
			}
		});

		CrmTestBook stored = load(book.getId());
		assertEquals("New", stored.getTitle());
		assertEquals(CrmTestBook.Kind.TEXTBOOK, stored.getKind());
		assertEquals("Bob", stored.getEditor().getName());
		assertEquals("not versioned", stored.getNote());
		assertEquals(Integer.valueOf(2), stored.getCrmVersionNo());
		Revision accepted = inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				Revision r = crm.loadRevisionWithReferences(rev.getId());
				assertEquals("Bob", ((CrmTestPerson) request(r, "getEditor").getNewValueOrReference()).getName());
				return r;
			}
		});
		assertEquals(RevisionStatus.ACCEPTED, accepted.getRevisionStatus());
		assertEquals("9", accepted.getAcceptedUserId());
	}

	@Test
	public void cancellingLeavesTheStoredStateAndDropsNewObjects() {
		CrmTestBook book = newBook();
		book.setPages(200);
		book.addChapter("Two");

		final Revision rev = saveChanged(book);
		assertEquals(RecType.ADD_TO_COLLECTION, request(rev, "getChapters").getRecType());
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.cancelRevision(rev.getId(), "9");
				return null;
			}
		});

		CrmTestBook stored = load(book.getId());
		assertEquals(Integer.valueOf(100), stored.getPages());
		assertEquals(1, stored.getChapters().size());
		assertEquals(RevisionStatus.CANCELLED, crm.loadRevision(rev.getId()).getRevisionStatus());
	}

	@Test
	public void aNewObjectIsRecordedAsNewObjectAndIsActiveOnlyOnceAccepted() {
		CrmTestBook book = newBook();
		final Revision first = inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				return crm.getRootRevisions(load(book.getId())).get(0);
			}
		});
		List<RecType> types = new ArrayList<RecType>();
		for (ChangeRequest cr : first.getChangeRequests())
			types.add(cr.getRecType());
		assertEquals(2, types.size());
		assertEquals(RecType.NEW_OBJECT, types.get(0));
		assertEquals(RecType.NEW_OBJECT, types.get(1));
		assertEquals(RevisionStatus.ACCEPTED, first.getRevisionStatus());

		final CrmTestChapter two = book.addChapter("Two");
		final Revision rev = saveChanged(book);
		assertEquals(DataObjectStatus.NEW, inTx(new TransactionCallback<DataObjectStatus>() {
			public DataObjectStatus doInTransaction(TransactionStatus s) {
				return dao.get(CrmTestChapter.class, two.getId()).getDataObjectStatus();
			}
		}));
		assertEquals(1, load(book.getId()).getChapters().size());

		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.acceptRevision(rev.getId(), "9");
				return null;
			}
		});
		assertEquals(2, load(book.getId()).getChapters().size());
	}

	@Test
	public void rootRevisionsListInOrderAndWithoutUnimportantOnesOnRequest() {
		final CrmTestBook book = newBook();
		book.setPages(101);
		final Revision unimportant = saveChanged(book);
		book.setEditor(null);
		final Revision important = saveChanged(book);

		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				List<Revision> all = crm.getRootRevisions(book);
				assertEquals(3, all.size());
				assertEquals(unimportant.getId(), all.get(1).getId());
				assertEquals(important.getId(), all.get(2).getId());
				List<Revision> importantOnly = crm.getRootRevisions(book, false);
				assertEquals(1, importantOnly.size());
				assertEquals(important.getId(), importantOnly.get(0).getId());
				assertEquals(important.getId(), crm.getLastRootRevision(book).getId());
				return null;
			}
		});
	}

	@Test
	public void aComponentChangedInACrmSessionIsRecordedInARevisionOfItsRoot() {
		final CrmTestBook book = newBook();
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.openCrmSession("7");
				CrmTestChapter chapter = crm.attachComponent(dao.get(CrmTestChapter.class, book.getChapters().get(0).getId()));
				chapter.setName("First");
				crm.closeCrmSessionWithAutoAccept();
				return null;
			}
		});

		Revision last = inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				return crm.getLastRootRevision(book);
			}
		});
		assertEquals(RevisionStatus.ACCEPTED, last.getRevisionStatus());
		ChangeRequest name = request(last, "getName");
		assertEquals(CrmTestChapter.class.getName(), name.getNodeClass());
		assertEquals("One", name.getOldValue());
		assertEquals("First", load(book.getId()).getChapters().get(0).getName());
	}

	@Test
	public void theShadowShowsTheBookAsAtTheRevision() {
		final CrmTestBook book = newBook();
		book.setTitle("Second");
		final Revision second = saveChanged(book);
		book.setTitle("Third");
		book.addChapter("Two");
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.acceptRevision(second.getId(), "7");
				diff.generateRevisionAndAccept(book, new UnspecifiedChangeContext("7"));
				return null;
			}
		});

		CrmTestBook atFirst = inTx(new TransactionCallback<CrmTestBook>() {
			public CrmTestBook doInTransaction(TransactionStatus s) {
				return shadow.getShadow(crm.getRootRevisions(book).get(0));
			}
		});
		assertEquals("Old", atFirst.getTitle());
		assertEquals(1, atFirst.getChapters().size());
		assertEquals("Third", load(book.getId()).getTitle());
	}
}
