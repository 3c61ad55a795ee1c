/*
 * Builds the authorship confirmation request as a PackableMessage. apply sets the type, addressee,
 * a work-keyed identifier and the overwrite flag. computeText fills a template context from the
 * work and renders it with the addressee's locale. The link generator, template engine and date
 * formatter are injected by setters and must all be set before apply is called.
 */
package pl.edu.sybeto.sedno.service.messenger.author;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.common.dateformat.SednoDateFormatter;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class AuthorshipConfirmationRequestMsgComputer 
	implements Function<AuthorshipConfirmationRequestData, PackableMessage> {
	
	//****************** PROPERTIES ******************
	
	private LinkGenerator linkGenerator;

	private TemplateEngine templateEngine;
	
	private SednoDateFormatter dateFormatter;
	
	//****************** METHODS ******************
	
	@Override
	public PackableMessage apply(AuthorshipConfirmationRequestData data) {
		PackableMessage packableMessage = new PackableMessage();
		packableMessage.setType(PackableMessageType.AUTHORSHIP_CONFIRMATION_REQUEST);
		
		packableMessage.setSednoUser(data.getAddressee());
		packableMessage.setLatestSendDate(null);
		// Uses the same format as affiliation requests, e.g. id 7 gives "work:7". A null work
		// makes this line throw NullPointerException.
		packableMessage.setIdentifier("work:" + data.getWork().getIdWork());
		packableMessage.setOverwriting(true);
		packableMessage.setText(computeText(data));
		
		return packableMessage;
	}
	
	private String computeText(AuthorshipConfirmationRequestData data) {
		Map<String, Object> context = new HashMap<>();
		Work work = data.getWork();
		
		context.put("link_dashboard", linkGenerator.fullLinkToDashboard());
		context.put("work_title", work.getOriginalTitle());
		
		// The type checks are independent rather than else-if, so each matching type sets its own
		// flag. Flags that do not match are left out of the map instead of being set to false.
		if(work instanceof Article) {
			context.put("type_article", Boolean.TRUE);
			Article article = (Article) work;
			// An article without a journal gets no journal_title key at all.
			if(article.getJournal() != null) {
				context.put("journal_title", article.getJournal().getTitle());
			}
		}
		if(work instanceof Book) {
			context.put("type_book", Boolean.TRUE);
		}
		if(work instanceof Chapter) {
			context.put("type_chapter", Boolean.TRUE);
		}
				
		SednoDate publicationDate = work.getPublicationDate();
		// A missing publication date leaves the key out, so the formatter is only called with a
		// non-null date.
		if(publicationDate != null) {
			context.put("publication_date", dateFormatter.formatDate(data.getLocale(), publicationDate));
		}
				
		return templateEngine.computeString(data.getLocale(), context);
	}
	
	//****************** GETTERS / SETTERS ******************

	public void setLinkGenerator(LinkGenerator linkGenerator) {
		this.linkGenerator = linkGenerator;
	}

	public void setTemplateEngine(TemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}

	public void setDateFormatter(SednoDateFormatter dateFormatter) {
		this.dateFormatter = dateFormatter;
	}
	
}
