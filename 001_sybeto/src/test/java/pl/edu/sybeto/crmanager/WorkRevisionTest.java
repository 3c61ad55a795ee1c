/*
 * Exercises the change-request manager end to end. A work is created and accepted, changed while
 * detached, and turned into a Revision of ChangeRequests, which is then accepted, voted on,
 * shadowed or listed. Every database step goes through inTx, so each step commits on its own and
 * nothing is rolled back between tests; each test therefore builds its own article with
 * newArticle. Articles are handled detached, so setters on them change nothing stored until a
 * revision generated from them is accepted.
 */
package pl.edu.sybeto.crmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;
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
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.dao.work.WorkChangeRepositoryImpl;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.service.work.ContributionServiceImpl;
import pl.edu.sybeto.sedno.service.work.WorkChangeServiceImpl;

/**
 * Works saved through the change-request manager as the back end wires it
 * (spring/applicationContext-database.xml with the crmanager beans); each step runs in its own
 * transaction, as requests do.
 */
public class WorkRevisionTest {

	/**
	 * Shared by all tests; created once in start and closed in stop.
	 */
	private static GenericXmlApplicationContext ctx;
	private static ChangeRequestManager crm;
	private static CrmDiffService diff;
	private static CrmShadowService shadow;
	private static DataObjectDAO dao;
	private static TransactionTemplate tx;

	@BeforeClass
	public static void start() {
		ctx = new GenericXmlApplicationContext("classpath:spring/applicationContext-database.xml");
		// The beans are fetched by type, so the context must hold exactly one bean of each of
		// these types.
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
		// TransactionTemplate commits when the callback returns and rolls back if it throws, so a
		// failed assertion inside a callback undoes that step.
		return tx.execute(work);
	}

	/**
	 * A saved article "Revisions of works" (2012, Polish, journal J, author Kowalski), loaded and
	 * detached.
	 */
	private Article newArticle() {
		final int id = inTx(new TransactionCallback<Integer>() {
			public Integer doInTransaction(TransactionStatus s) {
				Journal journal = new Journal("J");
				// The journal is added and accepted before the article that refers to it, and both
				// additions name author "1".
				diff.addObjectAndAccept(journal, "1");
				Article a = new Article("Revisions of works");
				a.setJournal(journal);
				a.setPublicationDate(new SednoDate(2012));
				a.getMetadata().setOriginalLanguage(new Language(Language.PL));
				a.addContributor(new Contribution(ContributorRole.AUTHOR, "Jan", "Kowalski"));
				diff.addObjectAndAccept(a, "1");
				return a.getId();
			}
		});
		// Only the id leaves the transaction; the article is reloaded in a second transaction to
		// give the test a detached copy.
		return load(id);
	}

	private Article load(final int id) {
		return inTx(new TransactionCallback<Article>() {
			public Article doInTransaction(TransactionStatus s) {
				Article a = dao.get(Article.class, id);
				// The returned article is read after its transaction ends and changed by the tests
				// without those changes reaching the database, as the old-title assertion after
				// saveChanged shows.
				dao.initializeAndEvict(a);
				return a;
			}
		});
	}

	private Revision saveChanged(final Article changed) {
		return inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				// Compares the detached article with the stored one and records each difference as
				// a change request by author "2". The revision stays open and the stored article
				// keeps its old values.
				return diff.generateRevision(changed, "2");
			}
		});
	}

	private static ChangeRequest request(Revision rev, String getter) {
		// Returns the first change request with that getter name; otherwise an AssertionError
		// listing all of them fails the test.
		for (ChangeRequest cr : rev.getChangeRequests())
			if (getter.equals(cr.getGetterName()))
				return cr;
		throw new AssertionError("no change of " + getter + " in " + rev.getChangeRequests());
	}

	private static ChangeRequest ofType(Revision rev, RecType type) {
		for (ChangeRequest cr : rev.getChangeRequests())
			if (cr.getRecType() == type)
				return cr;
		throw new AssertionError("no " + type + " in " + rev.getChangeRequests());
	}

	@Test
	public void aChangedWorkGivesARevisionOfItsChangedPropertiesAndAcceptingStoresThem() {
		Article article = newArticle();
		// Five properties change below: the title, the volume, a contribution's last name, the
		// publication date (2012 to 2013-05) and the metadata's language. These match the five
		// change requests asserted.
		article.setOriginalTitle("Revision of works");
		article.setVolume("7");
		article.getContributions().get(0).setContributorLastName("Nowak");
		article.setPublicationDate(new SednoDate(2013, 5));
		article.getMetadata().setOriginalLanguage(new Language(Language.EN));

		final Revision rev = saveChanged(article);

		assertEquals(RevisionStatus.OPEN, rev.getRevisionStatus());
		assertEquals(Article.class.getName(), rev.getRootModPointClass());
		assertEquals(5, rev.getChangesCount());
		ChangeRequest title = request(rev, "getOriginalTitle");
		assertEquals("Revisions of works", title.getOldValue());
		assertEquals("Revision of works", title.getNewValue());
		assertEquals(null, request(rev, "getVolume").getOldValue());
		assertEquals("7", request(rev, "getVolume").getNewValue());
		// A change inside a contribution is recorded with the contribution's class as its node
		// class, while the root mod point stays the article.
		ChangeRequest lastName = request(rev, "getContributorLastName");
		assertEquals(Contribution.class.getName(), lastName.getNodeClass());
		assertEquals("Kowalski", lastName.getOldValue());
		assertFalse("a title one letter off is not important", title.isChangeImportant());
		rev.cleanSession();
		// The publication date is recorded as an embeddable stored through its string form. The
		// language change is recorded as a change of the whole metadata object, whose old value
		// still holds Language.PL.
		assertEquals(ValueType.STRING_EMBEDDABLE, request(rev, "getPublicationDate").getValueType());
		assertEquals("2013-05", ((SednoDate) request(rev, "getPublicationDate").getNewValue()).getDatabaseValue());
		assertEquals(ValueType.STRING_PERSISTED, request(rev, "getMetadata").getValueType());
		assertEquals(Language.PL, ((WorkMetadata) request(rev, "getMetadata").getOldValue()).getOriginalLanguage().getItem());
		// Generating the revision has not touched the stored article.
		assertEquals("Revisions of works", load(article.getId()).getOriginalTitle());

		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				// Accepting as author "3" applies all five changes, which the reload below checks
				// one by one.
				crm.acceptRevision(rev.getId(), "3");
				return null;
			}
		});

		Article stored = load(article.getId());
		assertEquals("Revision of works", stored.getOriginalTitle());
		assertEquals("7", stored.getVolume());
		assertEquals("Nowak", stored.getContributions().get(0).getContributorLastName());
		assertEquals("2013-05", stored.getPublicationDate().getDatabaseValue());
		assertEquals(Language.EN, stored.getMetadata().getOriginalLanguage().getItem());
	}

	@Test
	public void newObjectsAreRecordedAsNewObjectAndRootRevisionsListInOrder() {
		final Article article = newArticle();
		article.setVolume("1");
		// This revision changes only the volume and is never accepted, so it stays open.
		final Revision second = saveChanged(article);
		article.addContributor(new Contribution(ContributorRole.AUTHOR, "Anna", "Nowak"));
		final Revision third = saveChanged(article);

		// Adding a contribution gives two change requests: NEW_OBJECT for the contribution itself
		// and ADD_TO_COLLECTION on getContributions.
		assertEquals(Contribution.class.getName(), ofType(third, RecType.NEW_OBJECT).getNodeClass());
		assertEquals(RecType.ADD_TO_COLLECTION, request(third, "getContributions").getRecType());
		assertTrue("@ChangeImportant contributions", third.isChangeImportant());
		assertEquals("the new contribution waits for the revision", 1, load(article.getId()).getContributions().size());
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				crm.acceptRevision(third.getId(), "3");
				return null;
			}
		});
		assertEquals(2, load(article.getId()).getContributions().size());

		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				// Root revisions of the article come oldest first: the creation revision, then
				// second, then third.
				List<Revision> all = crm.getRootRevisions(article);
				assertEquals(3, all.size());
				List<RecType> first = new ArrayList<RecType>();
				for (ChangeRequest cr : all.get(0).getChangeRequests())
					first.add(cr.getRecType());
				// The creation revision holds one NEW_OBJECT for the article and one for its first
				// contribution. The journal was added by a separate call and is not in it.
				assertEquals("the article and its contribution", Arrays.asList(RecType.NEW_OBJECT, RecType.NEW_OBJECT), first);
				assertEquals(second.getId(), all.get(1).getId());
				assertEquals(third.getId(), all.get(2).getId());
				// The false argument leaves out the creation revision and the volume-only second
				// revision, keeping only the important third.
				List<Revision> important = crm.getRootRevisions(article, false);
				assertEquals(1, important.size());
				assertEquals(third.getId(), important.get(0).getId());
				assertEquals(third.getId(), crm.getLastRootRevision(article).getId());
				return null;
			}
		});
	}

	@Test
	public void aContributionChangedInACrmSessionIsRecordedInARevisionOfItsWork() {
		final Article article = newArticle();
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				// Opens a session for author "4"; changes made to components attached to it are
				// recorded when the session closes.
				crm.openCrmSession("4");
				Contribution contribution = dao.get(Contribution.class, article.getContributions().get(0).getId());
				// The setter must be called on the instance attachComponent returns, so the
				// reference is replaced.
				contribution = crm.attachComponent(contribution);
				contribution.setContributorFirstName("Janusz");
				// Closing with auto-accept turns the recorded change into an accepted revision of
				// the contribution's work, which is why getLastRootRevision of the article finds
				// it.
				crm.closeCrmSessionWithAutoAccept();
				return null;
			}
		});

		Revision last = inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				return crm.getLastRootRevision(article);
			}
		});
		assertEquals(RevisionStatus.ACCEPTED, last.getRevisionStatus());
		assertEquals("4", last.getAuthorId());
		ChangeRequest firstName = request(last, "getContributorFirstName");
		assertEquals(Contribution.class.getName(), firstName.getNodeClass());
		assertEquals("Jan", firstName.getOldValue());
		assertEquals("Janusz", load(article.getId()).getContributions().get(0).getContributorFirstName());
	}

	@Test
	public void theShadowShowsTheWorkAsAtTheRevision() {
		final Article article = newArticle();
		article.setVolume("1");
		article.addContributor(new Contribution(ContributorRole.AUTHOR, "Anna", "Nowak"));
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				// Both changes are applied at once, so the stored article now has volume "1" and
				// two contributions.
				diff.generateRevisionAndAccept(article, new UnspecifiedChangeContext("2"));
				return null;
			}
		});

		Article atFirst = inTx(new TransactionCallback<Article>() {
			public Article doInTransaction(TransactionStatus s) {
				// Index 0 is the creation revision, so its shadow shows the article before this
				// change: no volume and only the first contribution.
				return shadow.getShadow(crm.getRootRevisions(article).get(0));
			}
		});
		assertEquals(null, atFirst.getVolume());
		assertEquals(1, atFirst.getContributions().size());
		assertEquals("1", load(article.getId()).getVolume());
	}

	@Test
	public void anImportantChangeWaitsForTheVoteThatAcceptsOrRejectsIt() {
		final Article article = newArticle();
		// A completely different title, unlike the one-letter change in the first test, is marked
		// important.
		article.setOriginalTitle("Something else entirely");
		final Revision vetoed = saveChanged(article);
		assertTrue(vetoed.isChangeImportant());

		// The veto cancels the revision and leaves the stored title as it was.
		vote(article, vetoed, Vote.VETO);
		assertEquals(RevisionStatus.CANCELLED, crm.loadRevision(vetoed.getId()).getRevisionStatus());
		assertEquals("Revisions of works", load(article.getId()).getOriginalTitle());

		// The detached article still carries the new title, so generating again yields a fresh
		// revision with the same change.
		final Revision accepted = saveChanged(article);
		vote(article, accepted, Vote.ACCEPT);
		assertEquals(RevisionStatus.ACCEPTED, crm.loadRevision(accepted.getId()).getRevisionStatus());
		assertEquals("Something else entirely", load(article.getId()).getOriginalTitle());
		assertNotNull(load(article.getId()).getModDate());
	}

	/** A voting with one card, as WorkChangeServiceImpl creates it, and a vote through WorkChangeServiceImpl. */
	private void vote(final Article article, final Revision rev, final Vote vote) {
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				// The names end in the revision id, so each call stores a user and person distinct
				// from those of earlier calls.
				SednoUser voter = new SednoUser("voter" + rev.getId());
				Person owner = new Person("Jan", "Kowalski", "opi" + rev.getId());
				dao.saveOrUpdate(voter, owner);
				// The voting is built on the Article and Revision loaded in this transaction, not
				// on the detached copies passed in.
				Voting voting = new Voting(dao.get(Article.class, article.getId()), dao.get(Revision.class, rev.getId()), voter);
				voting.addVotingCard(owner);
				dao.saveOrUpdate(voting);
				// The single card belongs to owner, and voter casts the vote through a service
				// wired by workChangeService().
				workChangeService().vote(voting.getVotingCards().get(0).getId(), vote, voter);
				return null;
			}
		});
	}

	private static WorkChangeServiceImpl workChangeService() {
		// The service and its repository are built by hand, and their private fields are set by
		// name. Renaming dataObjectDAO, changeRequestManager or workChangeRepository in those
		// classes breaks these tests.
		WorkChangeRepositoryImpl workChangeRepository = new WorkChangeRepositoryImpl();
		ReflectionTestUtils.setField(workChangeRepository, "dataObjectDAO", dao);
		ReflectionTestUtils.setField(workChangeRepository, "changeRequestManager", crm);
		WorkChangeServiceImpl workChangeService = new WorkChangeServiceImpl();
		ReflectionTestUtils.setField(workChangeService, "dataObjectDAO", dao);
		ReflectionTestUtils.setField(workChangeService, "changeRequestManager", crm);
		ReflectionTestUtils.setField(workChangeService, "workChangeRepository", workChangeRepository);
		return workChangeService;
	}

	@Test
	public void anAcceptOfAnAdministratorVotesOnEveryEmptyCard() {
		final Article article = newArticle();
		article.setOriginalTitle("Something else entirely");
		final Revision rev = saveChanged(article);
		inTx(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				SednoUser admin = new SednoUser("admin" + rev.getId());
				Person first = new Person("Jan", "Kowalski", "opiA" + rev.getId());
				Person second = new Person("Anna", "Nowak", "opiB" + rev.getId());
				dao.saveOrUpdate(admin, first, second);
				// Unlike vote(), this passes the detached article straight to the Voting.
				Voting voting = new Voting(article, dao.get(Revision.class, rev.getId()), admin);
				voting.addVotingCard(first);
				voting.addVotingCard(second);
				dao.saveOrUpdate(voting);
				// an administrator manages no institution: no ids
				workChangeService().accept(voting, admin, new ArrayList<Integer>());
				return null;
			}
		});
		// Accepting as administrator settles both empty cards, so the revision is accepted and the
		// new title applied.
		assertEquals(RevisionStatus.ACCEPTED, crm.loadRevision(rev.getId()).getRevisionStatus());
		assertEquals("Something else entirely", load(article.getId()).getOriginalTitle());
	}

	@Test
	public void anAuthorshipConfirmedByAUserIsARevisionOfTheWorkByTheUsersId() {
		final Article article = newArticle();
		final SednoUser user = inTx(new TransactionCallback<SednoUser>() {
			public SednoUser doInTransaction(TransactionStatus s) {
				SednoUser user = new SednoUser("author" + article.getId());
				Person person = new Person("Jan", "Kowalski", "opiC" + article.getId());
				dao.saveOrUpdate(user, person);
				ContributionServiceImpl contributionService = new ContributionServiceImpl();
				ReflectionTestUtils.setField(contributionService, "dataObjectDAO", dao);
				ReflectionTestUtils.setField(contributionService, "changeRequestManager", crm);
				ReflectionTestUtils.setField(contributionService, "workChangeService", workChangeService());
				// Confirms, as user, that person is the author of the article's first
				// contribution; the service records this as a revision of the article.
				contributionService.confirmAuthorship(Arrays.asList(article.getContributions().get(0).getId()), person.getId(), user);
				return user;
			}
		});
		Revision last = inTx(new TransactionCallback<Revision>() {
			public Revision doInTransaction(TransactionStatus s) {
				return crm.getLastRootRevision(article);
			}
		});
		// The revision's author id is the user's numeric id as a string, not one of the author ids
		// "1" to "4" used above.
		assertEquals(String.valueOf(user.getIdSednoUser()), last.getAuthorId());
	}
}
