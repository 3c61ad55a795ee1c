/*
 * Activates a federative identity, loaded by id, only when the caller's token matches the
 * identity's mail token. It then saves the identity through the DAO and reports the outcome as a
 * Result carrying a coded message.
 */
package pl.edu.sybeto.sedno.service.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.services.FederativeIdentityService;

public class FederativeIdentityServiceImpl implements FederativeIdentityService {

    Logger logger = LoggerFactory.getLogger(FederativeIdentityServiceImpl.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Override
    public Result activateFederativeIdentity(int identityId, String token) {
        Result result = new Result();
        FederativeIdentity identity = dataObjectDAO.get(FederativeIdentity.class, identityId);
        // A missing id is treated as a caller error and throws. An identity that is already
        // activated returns a warning Result without checking the token or saving anything.
        if (identity == null) {
            throw new IllegalArgumentException("no federative identity with the provided id: " + identityId);
        } else if (identity.isActivated()) {
            logger.warn("federative identity already activated, id: " + identityId +", federativeIdentity: " +
                    identity.getCode());
            result.addMessage(Message.create(Severity.WARNING).addCode("federativeIdentityService.activateFederativeIdentity.alreadyActivated")
                    .addReplacements(identity.toString()));
            return result;
        }
        // The stored mail token is the receiver of equals, so a null token argument fails the
        // check rather than throwing here. A mismatch throws instead of returning a message.
        if (!identity.getMailToken().equals(token)) {
            throw new SecurityException("security violation, invalid token");
        }
        // State changes only after both checks pass. The save persists the activated flag, and the
        // success message names the identity type and the owning user's login.
        identity.activate();
        dataObjectDAO.saveOrUpdate(identity);
        result.addMessage(Message.create(Severity.INFO)
                .addCode("federativeIdentityService.userService.activateFederativeIdentity.success")
                .addReplacements(identity.getType().name(), identity.getSednoUser().getLogin()));
        return result;
    }
}
