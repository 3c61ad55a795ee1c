/*
 * Looks up, loads and saves scholarly works through DataObjectDAO. Book and work searches are
 * Hibernate criteria queries with result caps, and works load by id either with lazy parts
 * untouched, with the whole graph initialized by InitializeVisitor, or also unproxied; every OPI
 * and search loader delegates to the unproxied one. Saves reset the modification date and then
 * hand the work to CrmDiffService, which registers a new object or diffs a persisted one into an
 * accepted revision. Conference handling swaps a work's conference for the one
 * ConferenceRepository.findSame returns, using the repository injected through the setter.
 */
package pl.edu.sybeto.sedno.dao.work;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.UnproxyHVisitor;
import pl.edu.sybeto.sedno.inter.opi.WorkQuery;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.ConferenceRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class WorkRepositoryImpl implements WorkRepository {
    
    private static final Logger logger = LoggerFactory.
    getLogger(WorkRepositoryImpl.class);
    
    /**
     * Milliseconds in a day, 1000*60*60*24 = 86,400,000, as a long so the multiplication by a day
     * count is done in long arithmetic.
     */
    private static final long DAYS_MS = 1000L * 60 * 60 * 24;
    
    /**
     * HQL count of works created at or after the date bound to ?1.
     */
    private final static String GET_NUMBER_OF_NEW_WORK_IN_LAST_DAYS = 
        "SELECT count(*) FROM Work w WHERE w.createDate >= ?1 ";

    /**
     * Ids of works having a voting in the status bound to ?1; distinct so a work with several such
     * votings is listed once.
     */
    private final static String GET_FROZEN_WORK_IDS =
        "select distinct voting.work.idWork from " + Voting.class.getName() + " voting where voting.votingStatus = ?1";
    
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private CrmDiffService crmDiffService;
    
    /**
     * Set by the setter at the end of the class; it must be set before saveWorkConference is
     * called with a work that has a conference.
     */
    private ConferenceRepository conferenceRepository;

    
    
    
    
    @Override
    public List<Book> findBooks(Integer publicationYear, String orginalTitle, String publisherName){
       
        // Year and publisher filter only when non-null, while the original title is always matched
        // exactly.
        DetachedCriteria criteria = DetachedCriteria.forClass(Book.class);
        
        if(publicationYear != null){
            // The year is wrapped in a SednoDate so it compares by equality with the stored
            // publicationDate.
            SednoDate publicationDate = new SednoDate(publicationYear);
            criteria.add(Property.forName("publicationDate").eq(publicationDate));}
        criteria.add(Property.forName("originalTitle").eq(orginalTitle));
        if(publisherName != null) {
            criteria.add(Property.forName("publisherName").eq(publisherName));}
        
        // At most 10 books are returned.
        return  dataObjectDAO.findByCriteria(criteria, 10);
    }
    
    

    @Deprecated
    public List<Work> find(WorkQuery workQuery) {
        // The same alias "work" is kept when the class is replaced below, so the path
        // "work.contributions" resolves for every subtype.
        DetachedCriteria criteria = DetachedCriteria.forClass(Work.class, "work");
        
        // A null type, or any type other than these three, keeps the query on the Work base class.
        if(workQuery.getWorkType() != null){
            if(workQuery.getWorkType().equals(WorkType.ARTICLE)) {
                criteria = DetachedCriteria.forClass(Article.class, "work");
            } else if(workQuery.getWorkType().equals(WorkType.BOOK)) {
                criteria = DetachedCriteria.forClass(Book.class, "work");
            } else if(workQuery.getWorkType().equals(WorkType.CHAPTER)) {
                criteria = DetachedCriteria.forClass(Chapter.class, "work");
            }
        }
        
        if (StringUtils.isNotEmpty(workQuery.getTitle())) {
            // Substring match: the title "graph" matches "Spectral graph methods".
            criteria.add(Property.forName("originalTitle").like(workQuery.getTitle(), MatchMode.ANYWHERE));
        }
        
        if (StringUtils.isNotEmpty(workQuery.getAuthorOpiId())) {
            // Joins work to contributions to person so the author's opiId can be compared.
            criteria.createAlias("work.contributions", "contributions");
            criteria.createAlias("contributions.person", "person");
            criteria.add(Property.forName("person.opiId").eq(workQuery.getAuthorOpiId()));
        }
        // Results are capped at 100.
        return dataObjectDAO.findByCriteria(criteria, 100);
    }

    
    
    @Override
    public Work getUninitializedWork(int id) throws ObjectNotFoundException {
        // Lazy associations are left as proxies; an unknown id throws ObjectNotFoundException.
        return dataObjectDAO.get(Work.class, id);
    }

    @Override
    public Work getUninitializedWorkNullAllowed(int id) {
        return dataObjectDAO.getNullAllowed(Work.class, id);
    }

    /**
     * Like {@link #getWorkDetails(int)}, but an unknown id throws ObjectNotFoundException.
     */
    @Override
    public Work getInitializedWork(int id) throws ObjectNotFoundException {
        Work work = dataObjectDAO.get(Work.class, id);
        // Raw cast so the InitializeVisitor fits the Visitor<DataObject> that accept takes.
        Visitor<DataObject> v = (Visitor) new InitializeVisitor();
        // The visitor walks the work and its children, loading each lazy association.
        work.accept(v);
        return work;
    }

    /**
     * The whole work graph is initialized, as in {@link #getInitializedWork(int)}, and its proxies (e.g. the article's
     * journal) are replaced with their objects, whose fields the publish mappings read.
     */
    @Override
    public Work getPublishInitializedWork(int id) throws ObjectNotFoundException {
        Work work = getInitializedWork(id);
        // Runs after initialization, so the visitor replaces loaded proxies with their objects.
        work.accept(new UnproxyHVisitor());
        return work;
    }

    /** The whole work graph is initialized and unproxied whatever the mode, as in {@link #getPublishInitializedWork(int)}. */
    @Override
    public Work getOPIInitializedWork(int id, int mode) throws ObjectNotFoundException {
        // The mode argument is not used.
        return getPublishInitializedWork(id);
    }

    @Override
    public Work getOPISearchInitializedWork(int id) throws ObjectNotFoundException {
        return getPublishInitializedWork(id);
    }

    @Override
    public Work getFullExpandSearchInitializedWork(int id) throws ObjectNotFoundException {
        return getPublishInitializedWork(id);
    }

    @Override
    public Book getUninitializedBookByIsbn(String isbn) {
        return dataObjectDAO.getOneByParameter(Book.class, "isbn", isbn);
    }

    /** Works with a voting still IN_PROGRESS. */
    @Override
    public List<Integer> getFrozenWorkIds() {
        // Binds IN_PROGRESS to ?1 of the frozen-ids query.
        return dataObjectDAO.findByHQL(GET_FROZEN_WORK_IDS, VotingStatus.IN_PROGRESS);
    }

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.WorkRepository#getWorkDetails(int)
     */
    public Work getWorkDetails(int workId) {
        // Unlike getInitializedWork, an unknown id yields null, and the visitor runs only on a
        // found work.
        Work work = dataObjectDAO.getNullAllowed(Work.class, workId);
        if (work != null) {
        	Visitor<DataObject> v = (Visitor) new InitializeVisitor();
            work.accept(v);
        }
        
        return work;
    }

    @Override
    public Revision saveOrUpdateWorkWithCrmAsynch(Work work, String userLogin) {
    	Revision result = null;
    	// Reset before branching, so both a new and a diffed work carry the new modification date.
    	work.resetModDate();
    	// A transient work has no stored state to diff against, so it is added whole.
    	if(work.isTransient()){
    		logger.info("saveOrUpdateWorkWithCrmAsynch() registering new work ...");
    		result = crmDiffService.addObjectAndAccept(work, userLogin);
    	}else{
    		// reads edited work together  will all its children objects regardless of lazy flags
    		dataObjectDAO.initializeAndEvict(work);
    		logger.info("saveOrUpdateWorkWithCrmAsynch() doing crm diff on "  + work.getGlobalId() + " ...");
    		// The revision produced and accepted by the diff service is what this method returns.
    		result = crmDiffService.generateRevisionAndAccept(work, userLogin);
    	}
        return result;
    }

    @Override
    public void saveOrUpdateWithCRM(final Work work, ChangeContext ctx) {
        // As saveOrUpdateWorkWithCrmAsynch, with the change context in place of the user login.
        work.resetModDate();
        if(work.isTransient()){
            logger.info("saveOrUpdateWithCRM() registering new work ...");
            crmDiffService.addObjectAndAccept(work, ctx);
        }else{
            dataObjectDAO.initializeAndEvict(work);
            logger.info("saveOrUpdateWithCRM() doing crm diff on "  + work.getGlobalId() + " ...");
            // Unlike the asynch variant, the resulting revision is not returned.
            crmDiffService.generateRevisionAndAccept(work, ctx);
        }
    }
        
       

    public int getNumberOfNewWorksInLastDays(int numberOfDays) {
        // For 7 days: 86,400,000 * 7 = 604,800,000 ms; DAYS_MS being long keeps large day counts
        // from overflowing int.
        long daysBackInMs = DAYS_MS * numberOfDays;
        // The cutoff is exactly that span before the current time, not a calendar-day boundary.
        Date daysAgo = new Date((System.currentTimeMillis() - daysBackInMs));
        return dataObjectDAO.queryForInt(GET_NUMBER_OF_NEW_WORK_IN_LAST_DAYS, daysAgo);
    }
    
    /**
     * if an equal conference already exists, the work gets that conference;
     * otherwise a new (transient) conference is registered
     */
    public void saveWorkConference(Work work, String userLogin){
    	if(work.getConference()!=null){
    		// findSame looks for an existing conference matching the work's one.
    		Conference foundSameConference = conferenceRepository.findSame(work.getConference());
    		if(foundSameConference != null) 
    		{	work.setConference(foundSameConference);    			
    		}else {
    			// Only a transient unmatched conference is registered; a persisted one is left as
    			// it is.
    			if(work.getConference().isTransient())
    				this.crmDiffService.addObjectAndAccept(work.getConference(), userLogin);
    		}
    	}		
    }

    /**
     * if an equal conference already exists, the work gets that conference; a new (transient)
     * conference is left to be registered with the work's revision
     */
    @Override
    public void saveWorkConference(Work work){
    	if(work.getConference()!=null){
    		Conference foundSameConference = conferenceRepository.findSame(work.getConference());
    		// With no match, the work keeps its own conference and nothing is registered here.
    		if(foundSameConference != null) {
    			work.setConference(foundSameConference);
    		}
    	}
    }
    
    @Autowired
    public void setConferenceRepository(ConferenceRepository conferenceRepository) {
        // Setter injection fills the conferenceRepository field used by both saveWorkConference
        // methods.
        this.conferenceRepository = conferenceRepository;
    }
}
