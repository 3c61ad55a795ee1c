/*
 * Reads, for a Spring Batch job, the ids of works that need an author-confirmation notification.
 * In open, it settles a date window from the restored execution context, the job parameters or a
 * default of yesterday to today. It then runs one HQL query and passes the resulting ids to the
 * IdListRecordReader base class, which reads the items. update stores the window back into the
 * context, so a restarted job rereads the same range.
 */
package pl.edu.sybeto.sedno.batch.notifications;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.batch.IdListRecordReader;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;

public class WorkChangeUserNotificationsReader extends IdListRecordReader<Work>{	
	@Autowired
	DataObjectDAO dataObjectDAO;
	
	@Autowired
	UserService userService;

	/**
	 * Filled from the job parameters, but a value restored from the execution context in open
	 * replaces it.
	 */
	@Value("#{jobParameters['fromDate']}")
	private String fromDate = null;
	
	@Value("#{jobParameters['toDate']}")
	private String toDate = null;

	private final static Logger logger = LoggerFactory.getLogger(WorkChangeUserNotificationsReader.class);
	public static String DATE_PATTERN = "yyyy-MM-dd";
	public static String WORK_CHANGE_USER_NOTIFICATIONS_JOB_NAME = "workChangeUserNotificationsJob";

	public WorkChangeUserNotificationsReader(){
		super(Work.class);
	}
	
	@Override
	public void open(ExecutionContext context) throws ItemStreamException{
		LocalDate today = new LocalDate();
		LocalDate yesterday = today.minusDays(1);
		
		// On a restart the values stored by update win over the job parameters, so the window does
		// not move between attempts.
		if(context.containsKey("fromDate")){
			fromDate = context.getString("fromDate");
		}
		if(context.containsKey("toDate")){
			toDate = context.getString("toDate");
		}
		// A missing or empty bound falls back to the default window, printed in yyyy-MM-dd.
		if(fromDate == null || fromDate.isEmpty()){
			fromDate = DateTimeFormat.forPattern(DATE_PATTERN).print(yesterday);
		}
		if(toDate == null || toDate.isEmpty()){
			toDate = DateTimeFormat.forPattern(DATE_PATTERN).print(today);
		}
		// Plain string comparison orders dates correctly only because yyyy-MM-dd text sorts the
		// same way as the dates. If the window is empty or reversed, both bounds are reset
		// together to yesterday and today.
		if(fromDate.compareTo(toDate)>=0){
			fromDate = DateTimeFormat.forPattern(DATE_PATTERN).print(yesterday);
			toDate = DateTimeFormat.forPattern(DATE_PATTERN).print(today);
		}
		logger.info("Rozpoczynam proces updatowania komunikatow "+ fromDate + " " + toDate);
		setIds(getIds(fromDate, toDate));
	
	}
	
	
	/**
	 * Pobiera identyfikatory prac, ktore nie maja potwierdzonego autora na zebranie jego usera
	 */
	private List<Integer> getIds(String startDate, String endDate){
		// Selects distinct ids of Article, Book or Chapter works that have a revision accepted by
		// the technical user and created in the half-open range [start, end). Each such work must
		// also have an unconfirmed contribution by a person linked to a SednoUser.
		String hql = 
				new StringBuilder()
				.append("select distinct work.idWork from Work work, Contribution contribution, SednoUser user, ")
				.append(Revision.class.getName()).append(" rev ")
				.append("where work.idWork = rev.rootModPointId ")
				.append("and rev.rootModPointClass in (?1, ?2, ?3) ")
				.append("and contribution.work = work ")
				.append("and contribution.person = user.opiPerson ")
				.append("and contribution.confirmed = 'false' ")
				.append("and rev.acceptedUserId = ?4 ")
				.append("and cast(rev.createDate as date) >= cast(?5 as date) ")
				.append("and cast(rev.createDate as date) < cast(?6 as date)")
				.toString();			
			
		// The same technical user the writer uses; its numeric id is bound as a string to
		// parameter 4.
		SednoUser technicalUser = userService.getOrCreateTechnicalUser("match.processing");
		List<Integer> results =  dataObjectDAO.findByHQL(hql, 
				Article.class.getName(), Book.class.getName(), Chapter.class.getName(), Integer.toString(technicalUser.getIdSednoUser()),
				startDate, endDate);
		
		logger.info("Tyle pobralem idkow z bazy danych: "+results.size());
		return results;
	}

    @Override
    public void update(ExecutionContext executionContext) {
    	// Saving the window lets open restore it on a restart.
    	executionContext.put("fromDate", fromDate);
		executionContext.put("toDate", toDate);
    }
}
