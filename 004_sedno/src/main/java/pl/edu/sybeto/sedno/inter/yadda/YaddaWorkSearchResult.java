/*
 * Immutable record of one search hit, built by both item converters. Its fields can be read
 * directly or through getters. getWorkType maps the raw Yadda type string to a WorkType by
 * substring matching. YaddaWorkSearchResults.get finds a record by its bwmetaWorkId.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.dict.WorkType;

/**
 * One record from YaddaWorkSearch Results, see {@link YaddaWorkSearchResults}
 * 
 * Holds the title, bwmeta id, journal id, authors and type of a work.
 */
public class YaddaWorkSearchResult {
    public final String title;
    public final String bwmetaWorkId;
    public final String journalId;
    
    // e.g. bwmeta1.level.hierarchy_Journal_Article
    public final String type;
    
    public final List<String> authors;

    /**
     * These are suffixes matched with contains, so a full type such as
     * bwmeta1.level.hierarchy_Journal_Article still maps to ARTICLE.
     */
    public static final String YADDA_TYPE_ARTICLE = "hierarchy_Journal_Article";
    public static final String YADDA_TYPE_BOOK = "hierarchy_Book_Book";
    public static final String YADDA_TYPE_CHAPTER = "hierarchy_Book_Chapter";
    
    @Override
    public String toString() {
        // The type is not printed.
        return 
            "YaddaWorkSearchResult:\n" +
            "  title:        " + title + "\n" +
            "  bwmetaWorkId: " + bwmetaWorkId + "\n" +
            "  journalId:    " + journalId + "\n" +
            "  authors:      " + StringUtils.join(authors, ",");
    }
            
    
    public YaddaWorkSearchResult(String title, String bwmetaWorkId, String journalId, List<String> authors, String type) {
        this.title = title;
        this.bwmetaWorkId = bwmetaWorkId;
        this.journalId = journalId;
        // Wraps the caller's list in a read-only view without copying it; a null list throws
        // NullPointerException here.
        this.authors = Collections.unmodifiableList(authors);
        this.type = type;
    }

    /**
     * Returns null when the type is null or unrecognised; the checks run in the order article,
     * book, chapter.
     */
    public WorkType getWorkType() {
        if (type == null) {
            return null;
        }
        if (type.contains(YADDA_TYPE_ARTICLE)) {
            return WorkType.ARTICLE;
        } else if (type.contains(YADDA_TYPE_BOOK)) {
            return WorkType.BOOK;
        } else if (type.contains(YADDA_TYPE_CHAPTER)) {
            return WorkType.CHAPTER;
        } else {
            return null;
        }
    }
    
    public String getTitle() {
        return title;
    }

    public String getBwmetaWorkId() {
        return bwmetaWorkId;
    }

    public String getJournalId() {
        return journalId;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public String getType() {
        return type;
    }
}
