/*
 * Wraps an Article to hold a separately supplied imported Journal and to look up the score of the
 * article's journal for its year. getJournalScoreListSegment builds on getJournalScore, so both
 * return null when either lookup step has nothing to give.
 */
package pl.edu.sybeto.sedno.model.ext;

import javax.persistence.Transient;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListSegment;

public class ArticleExt extends WorkExt {

    private static final long serialVersionUID = 1L;

    private Journal importedJournal;
    private Article article;

    public ArticleExt(Article article) {
        super(article);
        this.article = article;
    }

    @Transient
    public Journal getImportedJournal() {
        return importedJournal;
    }

    public void setImportedJournal(Journal importedJournal) {
        this.importedJournal = importedJournal;
    }

    /**
     * @return journal score parts of a period when article was published (if known)
     */
    public JournalScore getJournalScore() {
        // The guard checks the publication date, but the score is looked up by getYear(); null is
        // returned unless both a date and a journal are set.
        if (article.getPublicationDate() != null && article.getJournal() != null) {
            return article.getJournal().getJournalScore(article.getYear());
        } else {
            return null;
        }
    }

    /**
     * @return journal score list segment when article was published (if known)
     */
    public JournalScoreListSegment getJournalScoreListSegment() {
        JournalScore journalScore = getJournalScore();
        if (journalScore != null) {
            return journalScore.getSegment();
        } else {
            return null;
        }
    }

}
