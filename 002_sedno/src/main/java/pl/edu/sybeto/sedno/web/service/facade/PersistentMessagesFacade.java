/*
 * Wraps the repository's current persistent messages in a MessageContainer for the web layer, and
 * marks the method @Ehcached so the built container is what callers receive.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.model.users.PersistentMessage;
import pl.edu.sybeto.sedno.services.PersistentMessageRepository;

@Service("persistentMessagesFacade")
public class PersistentMessagesFacade {
    @Autowired
    private PersistentMessageRepository persistentMessageRepository;
    
    @Ehcached
    public MessageContainer getCurrentMessages() {
        List<PersistentMessage> msgList = persistentMessageRepository.getCurrentMessages();
        MessageContainer cont = new MessageContainer();
        // A null or empty list still yields an empty container rather than null, so callers can
        // use the result without a null check.
        if(!CollectionUtils.isEmpty(msgList)){
            cont.addMessages(msgList);
        }
        return cont;
    }
}
