/*
 * Wraps a change-request revision for display in the GUI. The constructor turns each shown change
 * request into a ChangeFormatter and expands metadata requests into one formatter per property
 * change, using the given locale. Getters pass through the revision's id, date, status, author id
 * and metadata. getAsString builds a multi-line debug text. A static set collects getter methods
 * of Work, Fulltext, Article, Book, Chapter, Contribution and WorkInstitution, found by reflection
 * when the class loads.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.crmanager.model.RevisionMetadata;
import pl.edu.sybeto.sedno.common.util.PropertyChange;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Revision formatter (backed by revision metadata).
 */
public class RevisionFormatter {

    private Revision revision;
    
    /**
     * Filled once in the constructor with only the formatters whose isShown() is true, in the
     * order of the revision's change requests. One metadata request may become several entries
     * here.
     */
    private List<ChangeFormatter> changes;

    /**
     * Stays null unless the three-argument constructor is used.
     */
    private SednoUser author = null;
    
    /**
     * Which getters ChangePoint-milestones of WorkModificationTasks we want to comment in GUI 
     */
    public static Set<Method> MOD_POINT_GETTERS_WHITE_LIST = 
                Sets.newHashSet(  
                        findGetter(Work.class, "getOriginalTitle"),
                        findGetter(Work.class, "getContributions"),
                        findGetter(Work.class, "getWorkInstitutions"),                    
                        findGetter(Work.class, "getMetadata"),
                        findGetter(Work.class, "getPublicationDate"),
                        findGetter(Work.class, "isReviewed"),
                        findGetter(Work.class, "getFulltexts"),
                        findGetter(Fulltext.class, "getFiles"),
                        
                        findGetter(Article.class, "getJournal"),
                        findGetter(Article.class, "getIssueNumber"),
                        findGetter(Article.class, "getVolume"),
                        findGetter(Article.class, "getPagesFromTo"),                        

                        findGetter(Book.class, "getIsbn"),
                        findGetter(Book.class, "getSeries"),
                        findGetter(Book.class, "getEdition"),
                        findGetter(Book.class, "getVolume"),
                        findGetter(Book.class, "getPages"),
                        findGetter(Book.class, "getPublisherName"),
                        findGetter(Book.class, "getPlaceOfPublishing"),
                        findGetter(Book.class, "isCollective"),                        
                        findGetter(Book.class, "getChapters"),                        

                        findGetter(Chapter.class, "getParentWork"),
                        findGetter(Chapter.class, "getChapterNo"),
                        findGetter(Chapter.class, "getPagesFromTo"),                        
                        
                        findGetter(Contribution.class, "getPerson"),
                        findGetter(Contribution.class, "getRole"),
                        findGetter(Contribution.class, "getContribOrder"),
                        findGetter(Contribution.class, "getAffiliations"),
                        findGetter(Contribution.class, "getContributorFirstName"),
                        findGetter(Contribution.class, "getContributorLastName"),
                        findGetter(Contribution.class, "isConfirmed"),

                        findGetter(WorkInstitution.class, "isConfirmed"),
            			findGetter(WorkInstitution.class, "getInstitution"),
            			findGetter(WorkInstitution.class, "getNameInPublication"));

    /**
     * Only its name is used: the constructor compares it with each change request's mod-point
     * getter name.
     */
    public static final Method WORK_GET_METADATA = findGetter(Work.class, "getMetadata");
     
    
    public RevisionFormatter(Revision rev, Locale locale) {
    	revision = rev;
    	changes = Lists.newArrayList();
        // A change request whose formatter reports isShown() false is dropped entirely, including
        // any metadata property changes it carries.
        for (ChangeRequest cr : rev.getChangeRequests()) {
            ChangeFormatter cf = new ChangeRequestFormatter(cr);
            if (!cf.isShown()) {
            	continue;
            }
            
            // metadata change propagating below this getter point typically contains many json changePoints 
            // we want to propagate them in the list of revisionFormatter
            if (WORK_GET_METADATA.getName().equals(cf.getModPointGetterName())) {
                List<PropertyChange> pcList = cr.getPropertyChanges__();
                if (pcList != null) {
                    for (PropertyChange pc : pcList) {
                        changes.add(new WorkMetadataPropertyChangeFormatter(pc, locale));
                    }
                } else {
                    changes.add(cf);
                }
            } else {
                changes.add(cf);
            }
        }
    }
    
    public RevisionFormatter(Revision rev, Locale locale, SednoUser author) {
    	// The full list of changes is built by the other constructor first; only then is the
    	// author set.
    	this(rev, locale);
    	this.author = author;
    }

    /** Revision changes shown in GUI */   
    public List<ChangeFormatter> getChanges() {
    	// Returns the internal list itself, not a copy, so changes made by a caller affect this
    	// formatter.
    	return changes;
    }

    public int getId() {
        return revision.getIdRevision();
    }
    
    public Date getCreateDate() {
        return revision.getCreateDate();
    }
    
    public    Revision.RevisionStatus getStatus() {
        return revision.getRevisionStatus();
    }
    
    
    public SednoUser getAuthor() {
        return author;
    }
    
    public String getAuthorId() {
        // Comes from the revision, so it is available even when the author field is null.
        return revision.getAuthorId();
    }
    
    public RevisionMetadata getMetadata() {
        return revision.getMeta();
    }
    
    /**
     * Are there any important changes in the revision?
     */
    public boolean isChangeImportant() {
        // Delegates to the revision. It is independent of whether any change survived filtering;
        // isChangesShowable tells that.
        return revision.isChangeImportant();
    }

    
    public boolean isChangesShowable() {
        // False when every request was hidden, or when a metadata request had an empty
        // property-change list and nothing else was shown.
        return ! changes.isEmpty();
    }
    
    
    
    public static Method findGetter(Class clazz, String getterName) {
    	// ReflectionUtil takes the getter name first and the class second, the reverse of this
    	// method's parameters.
    	return ReflectionUtil.findGetter(getterName, clazz);
    	
    }
    
    public String getAsString() {
        StringBuffer buf = new StringBuffer();
        // Example header: "revision[12] <status>, rootModPoint: <class>#<id>", preceded by a
        // newline and a space.
        buf.append("\n revision[" + revision.getIdRevision() + "] " + revision.getRevisionStatus() 
                + ", rootModPoint: " + revision.getRootModPointClass() + "#" + revision.getRootModPointId());
        // With no changes, only the header line is returned.
        if (changes.size() > 0) {
            buf.append("\n");
            buf.append(". changes: " + "\n");
            for (ChangeFormatter ch : changes) {
                // Each change is rendered through its toString, prefixed with two dots.
                buf.append(".. " + ch +  " \n");
            }
        } 
        return buf.toString();
    }
    
    
}
