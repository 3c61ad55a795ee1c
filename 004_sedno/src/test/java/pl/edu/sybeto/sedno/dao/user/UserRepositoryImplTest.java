/*
 * Runs user repository writes the way separate requests do. The class has no @Transactional, so
 * each save, load and update goes through inTx in its own committed transaction, and the users
 * handed between them are detached. The tests add and remove profile employments, remove a role
 * and replace an avatar, each time reading the user back in a fresh transaction. Rows are
 * committed rather than rolled back, so logins are made unique with System.nanoTime.
 */
package pl.edu.sybeto.sedno.dao.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.Employment;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.user.UserAvatarRepositoryImpl;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.UserRepository;

/**
 * A user loaded, changed while detached and saved through updateUserWithCrm (the change-request
 * manager), each step in its own transaction as requests do; the user is read again as the next
 * request reads it (the roles from the second-level cache).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-repositories.xml")
public class UserRepositoryImplTest {

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * Runs the callback in a new TransactionTemplate over the injected manager, commits when the
     * callback returns normally, and returns the callback's value.
     */
    private <T> T inTx(TransactionCallback<T> work) {
        return new TransactionTemplate(transactionManager).execute(work);
    }

    /**
     * The returned user is read after its transaction has closed, so everything the tests read
     * from it must already be loaded inside this call.
     */
    private SednoUser load(final String login) {
        return inTx(new TransactionCallback<SednoUser>() {
            public SednoUser doInTransaction(TransactionStatus s) {
                return userRepository.getInitializedByLogin(login);
            }
        });
    }

    /**
     * Commits the changes made to a detached user through updateUserWithCrm, in a transaction of
     * its own.
     */
    private void update(final SednoUser user) {
        inTx(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                userRepository.updateUserWithCrm(user, "h004 test");
                return null;
            }
        });
    }

    /**
     * Saves a new user with the given roles, none when called without arguments. It returns the
     * user loaded again, so each test starts from the detached copy a request would hold rather
     * than from the object it built.
     */
    private SednoUser newUser(final RoleName... roles) {
        final SednoUser user = new SednoUser("user-" + System.nanoTime() + "@example.pl");
        for (RoleName role : roles) {
            user.addRole(role);
        }
        inTx(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                dataObjectDAO.saveOrUpdate(user);
                return null;
            }
        });
        return load(user.getLogin());
    }

    @Test
    public void anEmploymentAddedToTheProfileKeepsItsInstitutionAndProfile() {
        SednoUser user = newUser();
        final Institution institution = new Institution("Uniwersytet Testowy");
        // The institution is committed first, so the employment refers to a stored row when the
        // user is updated.
        inTx(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                institutionRepository.createOrUpdateInstitutionWithHist(institution, "h004 test");
                return null;
            }
        });
        Employment employment = new Employment();
        employment.setInstitution(institution);
        employment.setInstitutionName(institution.getName());
        user.getProfile().addEmployment(employment);

        update(user);

        // Index 0 is the added employment, because the new user had none before.
        Employment saved = load(user.getLogin()).getProfile().getEmployments().get(0);
        assertEquals("Uniwersytet Testowy", saved.getInstitutionName());
        assertEquals(institution.getId(), saved.getInstitution().getId());
        assertEquals(user.getProfile().getId(), saved.getProfile().getId());
    }

    @Test
    public void anEmploymentRemovedFromTheProfileIsGoneAfterSaving() {
        SednoUser user = newUser();
        Employment first = new Employment();
        first.setInstitutionName("Uniwersytet Pierwszy");
        user.getProfile().addEmployment(first);
        Employment second = new Employment();
        second.setInstitutionName("Uniwersytet Drugi");
        user.getProfile().addEmployment(second);
        update(user);

        SednoUser stored = load(user.getLogin());
        // The first of the two stored employments is removed from the reloaded profile. After the
        // save exactly one must remain.
        stored.getProfile().removeEmployment(0);
        update(stored);

        assertEquals(1, load(user.getLogin()).getProfile().getEmployments().size());
    }

    @Test
    public void aRemovedRoleIsGoneFromTheUsersRolesAtOnce() {
        SednoUser user = newUser(RoleName.ADMIN, RoleName.WORK_IMPORTER);
        // A new Role with the same name is passed, so the removal must match an equal role rather
        // than the instance held by the user.
        user.removeRole(new Role(RoleName.ADMIN));

        update(user);

        SednoUser stored = load(user.getLogin());
        // The user is read back in the next transaction, so the roles it is given must already
        // lack the removed one.
        assertEquals(1, stored.getRoles().size());
        assertEquals(RoleName.WORK_IMPORTER, stored.getRoles().get(0).getName());
    }

    @Test
    public void aNewAvatarImageReplacesTheExistingOne() {
        // The avatar repository is built by hand and gets the DAO by reflection into a field named
        // dataObjectDAO. That string must stay in step with the field's name in the class.
        final UserAvatarRepositoryImpl avatars = new UserAvatarRepositoryImpl();
        ReflectionTestUtils.setField(avatars, "dataObjectDAO", dataObjectDAO);
        final SednoUser user = new SednoUser("avatar-" + System.nanoTime() + "@example.pl");
        inTx(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus s) {
                dataObjectDAO.saveOrUpdate(user);
                return null;
            }
        });
        // Two one-byte images are saved in separate transactions. Afterwards only the second one,
        // {2}, may be stored.
        for (final byte[] image : new byte[][] {{1}, {2}}) {
            inTx(new TransactionCallback<Object>() {
                public Object doInTransaction(TransactionStatus s) {
                    avatars.saveOrUpdateUserAvatar(user.getIdSednoUser(), image);
                    return null;
                }
            });
        }
        byte[] stored = inTx(new TransactionCallback<byte[]>() {
            public byte[] doInTransaction(TransactionStatus s) {
                return avatars.getUserAvatar(user.getIdSednoUser()).getImage();
            }
        });
        assertArrayEquals(new byte[] {2}, stored);
    }
}
