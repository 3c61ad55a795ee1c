/*
 * JPA entity for a journal article, a Work subtype that adds the journal plus issue, volume and
 * page-range text. The journal is a lazy many-to-one association that validation requires in the
 * Basic, Default and Import groups and that is marked as change-important. initialize() forces
 * loading of the journal together with its identifiers and scores so they stay usable outside the
 * persistence session. getExt exposes a per-instance ArticleExt that is transient and not mapped.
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
import pl.edu.sybeto.sedno.model.ext.ArticleExt;

/**
 * Artykuł opublikowany w czasopiśmie.
 *
 */
@Entity
@GlobalValidations(beanName="articleValidations")
public class Article extends Work {

    private Journal journal;
    private String issueNumber;
    private String volume;
    private String pagesFromTo; // np. 34-65 (moze byc tez zwyczajne "7")
    
    /**
     * Created with a back reference to this article, so each instance, including those built by
     * JPA through the no-arg constructor, has its own extension.
     */
    private ArticleExt ext = new ArticleExt(this);

    public Article() {
    }

    public Article(String originalTitle) {
        super(originalTitle);
    }

    @Override
    public void initialize() {
        super.initialize();

        Hibernate.initialize(getJournal());
        // The journal's identifiers and scores are loaded only when the article has a journal.
        if (getJournal() != null) {
            Hibernate.initialize(getJournal().getIdentifiers());
            Hibernate.initialize(getJournal().getJournalScores());
        }
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "work_idx1")
    @NotNull(message = "{article.journal.notNull}", groups = {ValidationGroup.Basic.class, Default.class, ValidationGroup.Import.class})
    @ChangeImportant
    public Journal getJournal() {
        return journal;
    }

    public String getIssueNumber() {
        return issueNumber;
    }


    public String getPagesFromTo() {
        return pagesFromTo;
    }


    public String getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "Article [title= " + getOriginalTitle() + ", pubDate=" + getPublicationDate() + ", volume=" + getVolume() + ", issue=" + issueNumber + ", id=" + getId() + "]";
    }

    @Override
    @Transient
    public ArticleExt getExt() {
    	return ext;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setPagesFromTo(String pagesFromTo) {
        this.pagesFromTo = pagesFromTo;
    }

}
