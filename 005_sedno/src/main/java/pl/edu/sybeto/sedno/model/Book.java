/*
 * Book entity extending Work with publication details, an ISBN checked by the Isbn constraint, a
 * collective flag and a list of chapters. Chapters are linked through each chapter's parentWork,
 * filtered to active rows and ordered by chapterNo. addChapter sets both sides of that link, and
 * initialize loads the chapters together with each chapter's quests and contributions. The
 * collective flag also narrows the contributor roles offered. Extended fields live in a BookExt
 * that is bound to this book when the object is built.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Where;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.ext.BookExt;
import pl.edu.sybeto.sedno.model.format.Isbn;

@Entity
@GlobalValidations(beanName = "bookValidations")
public class Book 
    extends Work {

    
    /** ISBN i.e. book number */
    @Isbn
    private String isbn;
    
    /** Book serie where work was published */
    private String series;
    
    private String numberInSeries;
    
    private String edition;
    
    private String volume;
    
    private String pages;

    private String publisherName;

    private String placeOfPublishing;

    /**
     * Stored in column is_collective with false as the database default; when true, only the
     * editor role is offered.
     */
    private boolean collective;

    /**
     * getChapters creates this list when it is missing, so it is never handed out as null, even
     * after setChapters(null).
     */
    private List<Chapter> chapters;
    
    /** Extended fields. */
    private BookExt ext = new BookExt(this);
    
    /**
     * Both constructors defer to Work; the ext field is initialised right after the Work
     * constructor returns, so every instance has its BookExt.
     */
    public Book() {
        super();
    }

    public Book(String originalTitle) {
        super(originalTitle);
    }
    
    /**
     * Loads the chapter list and then, for each chapter, its quests and contributions. This needs
     * an open session, because one-to-many collections are lazy by default and are not fetched
     * with the book.
     */
    @Override
    public void initialize() {
        super.initialize();
        Hibernate.initialize(getChapters());
        for (Chapter c : getChapters()) {
            Hibernate.initialize(c.getWorkInstQuests());
            Hibernate.initialize(c.getContributions());
        }
    }
    
    /**
     * The column holds at most 13 characters, which a 13-digit ISBN fills exactly; anything longer
     * will not fit.
     */
    @Column(length = 13)
    public String getIsbn() {
        return isbn;
    }

    public String getPlaceOfPublishing() {
        return placeOfPublishing;
    }

    public String getPublisherName() {
        return publisherName;
    }
    
    public String getSeries() {
        return series;
    }
    
    public String getNumberInSeries() {
        return numberInSeries;
    }

    public String getEdition() {
        return edition;
    }

    public String getVolume() {
        return volume;
    }

    public String getPages() {
        return pages;
    }

    @Column(name = "is_collective", columnDefinition = "boolean default false")
    public boolean isCollective() {
        return collective;
    }

    /**
     * Mapped by the chapter's parentWork property, so the chapter side owns the foreign key; only
     * chapters with data_object_status ACTIVE are loaded, sorted by chapterNo.
     */
    @OneToMany(mappedBy = "parentWork")
    @javax.persistence.Basic(fetch = FetchType.LAZY)
    @OrderBy(value = "chapterNo")
    @Where(clause = "data_object_status = 'ACTIVE'")
    public List<Chapter> getChapters() {
        // Replaces a missing list with an empty one, so addChapter and hasChapters can use it
        // directly.
        if (chapters == null) {
            chapters = Lists.newArrayList();
        }
        return chapters;
    }

    /**
     * Shows id, title, publication date, publisher and place only; the other book fields are left
     * out.
     */
    public String toString() {
        return Objects.toStringHelper(this)
            .add("id", getId())
            .add("title", getOriginalTitle())
            .add("publicationDate", getPublicationDate())
            .add("publisherName", publisherName)
            .add("placeOfPublishing", placeOfPublishing)
            .toString();
    }

    /**
     * Sets both sides of the association. Calling only chapter.setParentWork would leave this list
     * stale until it is reloaded, and with mappedBy only the chapter's side is written to the
     * database. chapterNo is not assigned here.
     */
    public void addChapter(Chapter chapter) {
        getChapters().add(chapter);
        chapter.setParentWork(this);
    }

    /**
     * Because getChapters never returns null, this is true exactly when the list has at least one
     * element.
     */
    public boolean hasChapters() {
        return !CollectionUtils.isEmpty(getChapters());
    }

    /**
     * Not persisted. A collective book gives [EDITOR]; any other book gives AUTHOR, REVIEWER,
     * TRANSLATOR and EDITOR in that order. Arrays.asList returns fixed-size lists, so callers
     * cannot add or remove roles.
     */
    @Transient
    public List<ContributorRole> getPossibleContributorRoles() {
        if (isCollective()) {
            return Arrays.asList(ContributorRole.EDITOR);
        }
        return Arrays.asList(ContributorRole.AUTHOR, ContributorRole.REVIEWER, ContributorRole.TRANSLATOR, ContributorRole.EDITOR);
    }

    @Override
    @Transient
    public BookExt getExt() {
        return ext;
    }
    
    public void setSeries(String series) {
        this.series = series;
    }

    public void setNumberInSeries(String numberInSeries) {
        this.numberInSeries = numberInSeries;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }
    
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPlaceOfPublishing(String placeOfPublishing) {
        this.placeOfPublishing = placeOfPublishing;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    /**
     * Accepts null; the next getChapters call then substitutes a new empty list.
     */
    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setCollective(boolean collective) {
        this.collective = collective;
    }
}
