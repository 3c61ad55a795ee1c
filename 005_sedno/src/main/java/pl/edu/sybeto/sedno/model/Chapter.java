/*
 * Chapter entity extending Work and tied to the Book it belongs to through a lazily loaded
 * parentWork. Validation requires the parent, and change tracking marks it as important. The
 * chapter also carries a chapter number and a page range. initialize loads this work and then the
 * parent book along with its contributions.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.crmanager.model.ChangeImportant;
import pl.edu.sybeto.sedno.model.ext.ChapterExt;

@Entity
@GlobalValidations(beanName = "chapterValidations")
public class Chapter 
    extends Work {
    
    /** Chapter number in a book **/
    private Integer chapterNo;
    
    /** Work that contains this work as a chapter **/
    private Book parentWork;
    
    /** Pages in a list form: from-to */
    private String pagesFromTo;
    
    /** Extended fields. */
    private ChapterExt ext = new ChapterExt(this);
    
    /**
     * Nullable Integer; the book's chapter list is ordered by this value.
     */
    public Integer getChapterNo() {
        return chapterNo;
    }
    
    /**
     * Work that contains this work as a chapter.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull(message = "{chapter.book.notNull}", groups = {ValidationGroup.Basic.class, Default.class})
    @Index(name = "work_fk_parent_work")
    @ChangeImportant
    public Book getParentWork() {
        return parentWork;
    }

    public String getPagesFromTo() {
        return pagesFromTo;
    }

    @Override
    @Transient
    public ChapterExt getExt() {
        return ext;
    }

    public void setChapterNo(Integer chapterNo) {
        this.chapterNo = chapterNo;
    }
    
    /**
     * Sets only this side of the link; Book.addChapter also adds the chapter to the book's list in
     * memory.
     */
    public void setParentWork(Book parentWork) {
        this.parentWork = parentWork;
    }
    
    public void setPagesFromTo(String pagesFromTo) {
        this.pagesFromTo = pagesFromTo;
    }

    /**
     * Calls the parent's own initialize, which loads all of the parent's chapters, and then loads
     * its contributions; a chapter without a parent skips both.
     */
    @Override
    public void initialize() {
        super.initialize();
        if (getParentWork() != null) {
            getParentWork().initialize();
            Hibernate.initialize(getParentWork().getContributions());
        }
    }


}
