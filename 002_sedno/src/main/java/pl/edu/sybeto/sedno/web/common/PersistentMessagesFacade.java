/*
 * Wraps the repository's current persistent messages in a MessageContainer for the web layer; the
 * only lookup carries @Ehcached.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.sedno.aop.Ehcached;
import pl.edu.sybeto.sedno.services.PersistentMessageRepository;

/**
 * only a Facade
 * 
 */
public class PersistentMessagesFacade {
    private Logger logger = LoggerFactory.getLogger(PersistentMessagesFacade.class);

    @Autowired
    private PersistentMessageRepository persistentMessageRepository;

    public PersistentMessagesFacade() {
    }

    /**
     * {@link MessageContainer} with current {@link PersistentMessage}..
     * 
     * @return {@link MessageContainer} with current {@link PersistentMessage}..
     */
    @Ehcached
    public MessageContainer getCurrentMessages() {
        // Raw List from the repository. Its element type is not checked here before it goes into
        // the container.
        List msgList = persistentMessageRepository.getCurrentMessages();
        MessageContainer cont = new MessageContainer();
        // CollectionUtils.isEmpty treats null as empty, so a null or empty result still yields an
        // empty container.
        if (!CollectionUtils.isEmpty(msgList)) {
            cont.addMessages(msgList);
        }
        // Callers get a container, never null.
        return cont;
    }

}
