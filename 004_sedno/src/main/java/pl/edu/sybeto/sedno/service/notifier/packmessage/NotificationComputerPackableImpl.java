/*
 * Renders the subject and body of one email that packs several messages together, using Velocity
 * templates chosen by locale. The constructor passes the subject and body template names to the
 * base class and parses one template per locale and message type into messageTypesMap. A body
 * turns each message into a record of date, time, type label and text, puts the list under
 * "messages", adds the footer and renders the locale's body template.
 */
package pl.edu.sybeto.sedno.service.notifier.packmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.locale.LocaleMap;
import pl.edu.sybeto.common.locale.LocaleMapImpl;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * Standard implementation of email notification computer
 */
public class NotificationComputerPackableImpl extends AbstractVelocityNotificationComputer implements NotificationComputerPackable{

	  private final static Logger logger = LoggerFactory.getLogger(NotificationComputerPackableImpl.class);

	/**
	 * Locale to (message type to parsed template). It is set once in the constructor and only read
	 * afterwards.
	 */
	private final LocaleMap<Map<PackableMessageType, Template>> messageTypesMap ;
	 
	
	public NotificationComputerPackableImpl(Map<Locale, String> subjectsTemplateNames, Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator, Map<Locale, Map<PackableMessageType,String>> messageSubjectsMap) throws Exception {
		super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
		messageTypesMap = loadMessageTypes(messageSubjectsMap);
	}

	/**
	 * A null messageSubjectsMap gives an empty result, so every later type lookup logs a warning
	 * and yields null. Each inner map must be non-null because its entries are iterated directly.
	 */
	private LocaleMap<Map<PackableMessageType, Template>> loadMessageTypes(	Map<Locale, Map<PackableMessageType, String>> messageSubjectsMap) {
		// all message type templates are parsed here, at init time
		
		Map<Locale, Map<PackableMessageType, Template>> resultContents = new HashMap<Locale, Map<PackableMessageType, Template>>();
		
		if (messageSubjectsMap!=null)
			for (Entry<Locale, Map<PackableMessageType,String>> msgSubjEntry : messageSubjectsMap.entrySet()){
				Map<PackableMessageType, Template> templatesMap = new HashMap<PackableMessageType, Template>();
				resultContents.put(msgSubjEntry.getKey(), templatesMap);
				for(Entry<PackableMessageType, String> e : msgSubjEntry.getValue().entrySet()){
					templatesMap.put(e.getKey(), loadTemplate(e.getValue()));
				}
			}
		
		return new LocaleMapImpl(resultContents);
	}

	@Override
	public String computeEmailSubject(Locale locale) {
		return computeString(getSubjectTemplate(locale));
	}

	@Override
	public String computeEmailBody(Locale locale, List<PackableMessage> messages) {
		VelocityContext context = createEmailBodyContext(locale, messages);
		addFooter(context);
		return computeString(getBodyTemplate(locale), context);
	}

	private VelocityContext createEmailBodyContext(Locale locale, List<PackableMessage> messages) {
		VelocityContext context = new VelocityContext();

		List<Map<String, String>> messagesInfo = new ArrayList<Map<String,String>>();
		
		// A null list throws NullPointerException. An empty list renders with an empty "messages"
		// list. Records keep the input order.
		for (PackableMessage message : messages){
			Map<String,String> msgRecord = new HashMap<String, String>();
			// Without a timestamp the record has no sendDate or sendTime keys, so the template
			// sees them as undefined rather than empty.
			if (message.getSendTimestamp()!=null)
			{
				msgRecord.put("sendDate", formatDate(message.getSendTimestamp()));
				msgRecord.put("sendTime", formatTime(message.getSendTimestamp()));
			}
			// May be null; HashMap stores the null value under "msgType".
			String msgTypeText = computeMsgTypeText(locale,message.getType());
			msgRecord.put("msgType", msgTypeText);
			
			msgRecord.put("text", message.getText());
			
			messagesInfo.add(msgRecord);
		}
		context.put("messages", messagesInfo);
		
		return context;
	}

	private String computeMsgTypeText(Locale locale, PackableMessageType type) {
		
		// Null and OTHER types get no label and no template lookup, so OTHER needs no configured
		// template. For example, a message of type OTHER yields msgType null with no warning.
		if (type==null || type.equals(PackableMessageType.OTHER))
			return null;

		// messageTypesMap is never null
		Map<PackableMessageType, Template> msgTypes = getWithDefault(locale,messageTypesMap);
		
		// A missing locale entry and a missing type entry both return null after a warning, so one
		// bad config entry leaves the label blank instead of failing the whole email.
		if (msgTypes!=null){
			Template msgTypeTemplate = msgTypes.get(type);
			if (msgTypeTemplate !=null){
				return computeString(msgTypeTemplate);
			}else{
				logger.warn("Could not locate message type for locale "+locale+", message type "+type.name()+"- please check config");
				return null;
			}
		}else{
			logger.warn("Could not locate message type map for locale "+locale+" - please check config");
			return null;
		}
	}
}
