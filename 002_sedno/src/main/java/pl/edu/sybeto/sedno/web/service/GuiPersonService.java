/*
 * Links the logged-in Sedno user to a Person record, either for a given person or automatically
 * from a CAS federated identity whose login is a PESEL. tryToBindPerson looks the person up by
 * PESEL and hands it to bindPersonToCurrentUser. That method refuses when the person is already
 * bound to a user, and otherwise binds, reauthenticates and refreshes contribution candidates. A
 * person who is already bound is reported as a message in the Result, while a broken precondition
 * throws.
 */
package pl.edu.sybeto.sedno.web.service;

import com.google.inject.internal.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.CasFederativeIdentity;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;

@Service("guiPersonService")
public class GuiPersonService {

    @Autowired
    private PersonService personService;

    @Autowired
    private UserSecurityService userSecurityService;

    @Autowired
    private ContributionService contributionService;

    @Autowired
    private PersonRepository personRepository;

    /**
     * Assumes currently logged user is a sedno user.
     * Binds {@link Person} to this user.
     * In case of failure returns a result with messages to show
     */
    public Result bindPersonToCurrentUser(Person person, String pesel) {
        Result result = new Result();
        Preconditions.checkNotNull(person, "person must not be null");
        String sednoLogin = WebappHelper.getCurrentSednoLogin();
        Preconditions.checkNotNull(sednoLogin, "not authenticated as sedno user");

        // A non-null user means the person's OPI id is already bound; the PESEL serves only as the
        // message replacement, not for the lookup.
        SednoUser user = personRepository.getBoundedUser(person.getOpiId());
        if (user != null) {
            result.addMessage(Message
                    .create(Severity.ERROR)
                    .addCode("userToOpiPerson.alreadyBound")
                    .addPath("personBinding")
                    .addReplacements(new String[]{pesel}));

            return result;
        }

        personService.bindPersonToUser(sednoLogin, person.getOpiId(), sednoLogin);

        // refresh user in security context
        userSecurityService.reauthenticate();

        // refresh contributions candidates
        contributionService.refreshPersonCandidates(WebappHelper.getCurrentSednoUser());

        // An empty Result, with no messages added, signals success.
        return result;
    }

    public void tryToBindPerson(FederativeIdentity fi) {
        Preconditions.checkState(WebappHelper.isSednoAuthentication(), "not authenticated as sedno");
        // Throws rather than rebinding a user who already has a person.
        Preconditions.checkState(WebappHelper.getCurrentSednoUserPerson() == null, "user is already bound to person");

        // Only CAS identities whose server uses the PESEL as login are matched; any other identity
        // leaves the user unbound without error.
        if (fi instanceof CasFederativeIdentity) {
            CasFederativeIdentity casFederativeIdentity = (CasFederativeIdentity) fi;
            if (casFederativeIdentity.getCasServer().isPeselAsLogin()) {
                String pesel = casFederativeIdentity.getLogin();
                // try to bind person to current user: match by pesel
                Person person = personRepository.getPersonByPesel(pesel);
                // No person has this PESEL, so the user simply stays unbound.
                if (person == null) {
                    return;
                }

                // The returned Result is ignored, so an already-bound person is skipped silently
                // here.
                bindPersonToCurrentUser(person, pesel);

            }

        }
    }
}
