/*
 * An entity kind of Book that owns a list of chapters. The mapping is done by each Chapter's
 * parentWork, and the chapters are sorted by chapterNo when loaded. addChapter sets both sides of
 * the link. accept lets the parent visit the book first, then visits each chapter in list order.
 */
package pl.edu.sybeto.sedno.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

@Entity
public class CollectiveWork extends Book {

    private List<Chapter> chapters;

    @OneToMany(mappedBy = "parentWork")
    @Basic(fetch = FetchType.LAZY)
    @OrderBy("chapterNo")
    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    @Transient
    public List<Chapter> getChaptersNN() {
        // Creates the list on first use so callers can always add to it.
        if (getChapters() == null)
            setChapters(new ArrayList<Chapter>());
        return getChapters();
    }

    @Override
    public void accept(Visitor<DataObject> visitor) {
        super.accept(visitor);

        // A null list means only the book itself is visited.
        if (getChapters() != null) {
            for (Chapter c : getChapters()) {
                c.accept(visitor);
            }
        }
    }

    public void addChapter(Chapter chapter) {
        getChaptersNN().add(chapter);
        // Chapter owns the mapping, so this call is what gets the link persisted. Adding the
        // chapter to the list alone would not store it.
        chapter.setParentWork(this);
    }

}
