/*
 * Holds the outcome of parsing an uploaded score list: the new and old lists, a completeness flag,
 * an overall parse error and one ChangeRecord per input line. Each record is either faulty, with a
 * FileLoadException and the raw line, or a parsed entry with its new segment and score, optional
 * notices, and old values added through setOldValues. computeRaport derives the faulty, warning
 * and changed counters, so they are current only when it runs after all records are added.
 * getFilteredSortedChanges builds a view from the ShowType and SortType set by setFilterSortTypes,
 * and getNoFaultyRecords turns non-faulty entries into records of the new list for saving.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class JournalScoreListChange {
    private JournalScoreList newJSL=null;
    private JournalScoreList oldJSL=null;
    private boolean complete;
    private List<ChangeRecord> changes = new ArrayList<ChangeRecord>();
    private FileLoadException excpt=null;
    /**
     * Written only by computeRaport; they stay zero until it runs.
     */
    private int numBads, numWarnings, numChanged;
    private ShowType showType = ShowType.ONLY_WARN_AND_ERR;
    private SortType sortType = SortType.NONE;

    /**
     * Carries the input line number and optional arguments alongside the message.
     */
    public static class FileLoadException extends Exception {
        private static final long serialVersionUID = -5551506696647025863L;

        private String[] args;
        private int lineNum;

        public FileLoadException(String msg, int lineNum) {
            super(msg);
            this.lineNum = lineNum;
        }

        public FileLoadException(String msg, int lineNum, String... args) {
            this(msg, lineNum);
            this.args = args;
        }

        public int getLineNumber() {
            return lineNum;
        }

        public String[] getArgs() {
            return args;
        }

        @Override
        public String toString() {
            // With the two-argument constructor args stays null, StringUtils.join returns null and
            // the text ends in "[null]".
            return String.format("%s [%s]", super.toString(), StringUtils.join(args, ","));
        }
    }

    /**
     * Built by one of two constructors: the first marks a faulty line, the second a parsed entry.
     */
    public static class ChangeRecord {
        private String[] badLine;
        private List<String> notice;
        private FileLoadException excpt;
        private Integer position;
        private String pbnId, title, issn;
        private Journal journal;
        private JournalScoreListSegment newSegment = null;
        private JournalScoreListSegment oldSegment = null;
        private Integer newScore = null;
        private Integer oldScore = null;

        /**
         * Only the raw line and error are set; position, title, journal, segment and score stay
         * null.
         */
        public ChangeRecord(String[] badLine, FileLoadException e) {
            excpt = e;
            this.badLine = badLine;
        }

        /**
         * oldSegment and oldScore remain null until setOldValues is called with an existing record
         * for the same journal.
         */
        public ChangeRecord(Journal journal, Integer position, String pbnId, String title, 
            String issn, JournalScoreListSegment segment, int score) 
        {
            this.journal = journal;
            this.position = position;
            this.pbnId = pbnId;
            this.title = title;
            this.issn = issn;
            newSegment = segment;
            newScore = new Integer(score);
        }

        /**
         * The list is created lazily, so a null notice means no notices, which isFine and
         * isWarning rely on.
         */
        public void addNotice(String s) {
            if (notice==null) notice = new ArrayList<String>();
            notice.add(s);
         }


        public boolean isFine() {
            return (excpt==null) && (notice==null);
        }

        public boolean isWarning() { return (notice!=null); }
        public boolean isFaulty() { return (excpt!=null); }
        public String getBadLine() { return StringUtils.join(badLine, ", "); }
        public FileLoadException getError() { return excpt; }
        public String getNotices() { return StringUtils.join(notice, ","); }

        public Integer getPosition() { return position; }

        public Journal getJournal() { return journal; }
        public String getPbnTitle() { return journal.getTitle(); }
        public String getTitle() { return title; }
        public String getPbnIssn() { return journal.getIssnOrEissn(); }
        public String getIssn() { return issn; }

        public Integer getNewScore() { return newScore; }
        public Integer getOldScore() { return oldScore; }
        public JournalScoreListSegment getNewSegment() {return newSegment;}
        public JournalScoreListSegment getOldSegment() { return oldSegment; }

        /**
         * newScore.equals(null) is false, so an entry with no old values counts as a real change.
         */
        public boolean isRealChange() {return !newSegment.equals(oldSegment) || !newScore.equals(oldScore);  }


        public void setOldValues(JournalScoreListRecord oldRecord) {
            this.oldSegment = oldRecord.getSegment();
            this.oldScore = oldRecord.getScore();
        }
        
    }

    
	/**
	 * Bound by name from the show request parameter of viewChanges.
	 */
	enum ShowType {
		ALL, 
        ONLY_WARN_AND_ERR
	}
	
	/**
	 * Bound by name from the sort request parameter of viewChanges.
	 */
	enum SortType {
		BY_POSITION, 
        BY_NAME, 
        NONE
	}


    public FileLoadException getError() {
        return excpt;
    }
    public JournalScoreList getNewJSL() {
        return newJSL;
    }
    public JournalScoreList getOldJSL() {
        return oldJSL;
    }
    public boolean isComplete() {
        return complete;
    }
    public List<ChangeRecord> getChanges() {
        return changes;
    }



    /**
     * Always returns a fresh list, so sorting never reorders the underlying changes.
     */
    public List<ChangeRecord> getFilteredSortedChanges() {
		List<ChangeRecord> list = showType==ShowType.ONLY_WARN_AND_ERR? getBadChanges(): 
            new ArrayList<ChangeRecord>(changes);

		switch (sortType) {
		case BY_POSITION:
			// Faulty records come first, ordered by file line number; the rest follow by position.
			Collections.sort(list, new Comparator<ChangeRecord>() {
				public int compare(ChangeRecord r1, ChangeRecord r2) {
                    return r1.isFaulty() ? 
                      (r2.isFaulty()?
                         Integer.valueOf(r1.getError().getLineNumber()).compareTo(Integer.valueOf(r2.getError().getLineNumber())):
                         -1
                      ) :
                      ( r2.isFaulty() ? 
                        1 : compare(r1.getPosition(), r2.getPosition())
                      );
				}
                // Overload for positions: nulls sort before any value and two nulls are equal, so
                // entries without a position lead.
                public int compare(Integer r1, Integer r2)  {
                    return (r1!=null) ? (r2!=null ? r1.compareTo(r2) : 1) : (r2!=null ? -1 : 0);
                }
			});
			break;
		case BY_NAME:
			// Faulty records come first, ordered by their joined raw line ignoring case; the rest
			// follow by the title read from the file, ignoring case.
			Collections.sort(list, new Comparator<ChangeRecord>() {
				public int compare(ChangeRecord r1, ChangeRecord r2) {
                    return r1.isFaulty() ? 
                      (r2.isFaulty()? r1.getBadLine().compareToIgnoreCase(r2.getBadLine()) : -1) :
                      (r2.isFaulty() ? 1: r1.getTitle().compareToIgnoreCase(r2.getTitle()));
				}
				
			});	
		case NONE:
			break;
		}
		return list;
	}


    /**
     * Keeps every record with a notice or an error, in input order.
     */
    public List<ChangeRecord> getBadChanges() {
        List<ChangeRecord> result = new ArrayList<ChangeRecord>(changes.size());
        for(ChangeRecord r:changes)
            if (!r.isFine())
                result.add(r);
        return result;
    }



    /**
     * Warnings are kept; each surviving entry becomes a record of newJSL with its new segment and
     * score, so setNewJSL must have been called before this.
     */
    public List<JournalScoreListRecord> getNoFaultyRecords() {
        List<JournalScoreListRecord> result = new ArrayList<JournalScoreListRecord>(changes.size());
        for(ChangeRecord r:changes) {
            if (!r.isFaulty())
                result.add(new JournalScoreListRecord(newJSL, r.getPosition(), 
                r.getJournal(), r.getNewSegment(), r.getNewScore()));
        }
        return result;
    }


    /**
     * Counts every record, faulty ones included.
     */
    public int getNumberRecords() {return changes.size();}
    public int getNumberBads() {return numBads;}
    public int getNumberWarnings() {return numWarnings;}
    public int getNumberChanged() {return numChanged;}


    public void setError(FileLoadException excpt) {
        this.excpt = excpt;
    }
    public void setNewJSL(JournalScoreList newJS) {
        this.newJSL = newJS;
    }

    public void setOldJSL(JournalScoreList oldList) {
        this.oldJSL = oldList;
    }


    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void add(ChangeRecord changeRecord) {
        changes.add(changeRecord);        
    }

    public void setFilterSortTypes(ShowType show, SortType sort) {
        this.showType = show;
        this.sortType = sort;
    }

    /**
     * Faulty records count only as bad; a non-faulty one can count as both warning and changed.
     * Example: one faulty line, one entry with a notice and unchanged old values, and one entry
     * without old values give bads 1, warnings 1, changed 1.
     */
    public void computeRaport() {
        numBads=0; numWarnings=0; numChanged=0;
        for(ChangeRecord r:changes) {
            if (r.isFaulty()) {
                numBads++;
            } else {
                if (r.isWarning())
                    numWarnings++;
                if (r.isRealChange())
                    numChanged++;
            }
        }
    }
}
