/*
 * Sends an author-confirmation request for each work handed over by the reader. The technical user
 * is looked up or created once per chunk and passed to the notification service as the acting user
 * for every work in that chunk.
 */
package pl.edu.sybeto.sedno.batch.notifications;

import java.util.List;

import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkChangeNotificationsService;

public class WorkChangeUserNotificationsWriter implements ItemWriter<Work> {
	@Autowired
	WorkChangeNotificationsService workChangeNotificationsService;
	
	@Autowired
	UserService userService;
	
	public void write(List<? extends Work> works) throws Exception {
		SednoUser author = userService.getOrCreateTechnicalUser("match.processing");
		for(Work work : works){
			workChangeNotificationsService.sendAuthConfirmRequestNewWork(work, author);
		}
	}
}
