/*
 * Builds a CQL string that limits a Yadda search to journal articles and can narrow it by a
 * cleaned title and by one or two ISSNs. The static factories decide which parts are present and
 * pass them to the private constructor. The constructor normalises the title and drops empty
 * ISSNs. getCQL then assembles the clauses from the two final fields, so repeated calls (for
 * example through toString) give the same text.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.common.functools.GuavaUtils;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/**
 * Encapsulates searching Yadda with a query for journal publications:
 * builds the CQL query from typical user input (the title and possibly the journal issn).
 */
public class ArticleQuery {
    private final String title;
    /**
     * Holds only the non-null, non-blank ISSNs, so it can have 0, 1 or 2 entries even when a
     * factory passed two values.
     */
    private final List<String> issns;
    
    private static final String FIELD_WORK_TITLE = "defName";
    private static final String FIELD_JOURNAL_ISSN = "issn";
    private static final String FIELD_WORK_TYPE = "level";
    private static final String YADDA_TYPE_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";
    private static final String Q = "\"";
    
    public static ArticleQuery byTitle(String title) {
        return new ArticleQuery(title, Collections.<String>emptyList());
    }
    
    public static ArticleQuery byTitleAndIssn(String title, String issn) {
        return new ArticleQuery(title, Lists.newArrayList(issn));
    }
    public static ArticleQuery byTitleAndIssns(String title, String issn, String eissn) {
        return new ArticleQuery(title, Lists.newArrayList(issn, eissn));
    }
    
    /**
     * Creates a query for articles in the journal with the given ISSN.
     * @param issn 
     * @return
     */
    public static ArticleQuery byIssn(String issn) {
        // A null title produces no title clause; if the given issn is null or blank it is also
        // filtered out, and the query then matches every article.
        return new ArticleQuery(null, Lists.newArrayList(issn));
    }
    
    public static ArticleQuery byExample(Article article) {
        // Throws NullPointerException when the article has no journal; either ISSN may still be
        // null and is then dropped by the constructor.
        Journal journal = Preconditions.checkNotNull(article.getJournal(), "article.journal");
        return new ArticleQuery(
                article.getOriginalTitle(), 
                Lists.newArrayList(journal.getIssn(), journal.getEissn()));
    }
    
    
    private ArticleQuery(String title, List<String> issns) {
        // The size limit is checked before filtering, so a list of two where one entry is null is
        // accepted.
        Preconditions.checkArgument(Preconditions.checkNotNull(issns, "ISSN list").size() <= 2, 
                "At most one pISSN and one eISSN accepted, got %s items", issns.size());
        // A title made only of punctuation becomes an empty string, not null, and still yields a
        // title clause quoting "".
        this.title = title != null ? removeSpecialCharacters(title) : null;
        // Keeps entries that are non-null and not matched by the whitespace predicate from
        // GuavaUtils; copying turns Collections2's live filtered view into an independent list.
        this.issns = Lists.newArrayList(Collections2.filter(issns, 
                Predicates.and(
                        Predicates.notNull(),
                        Predicates.not(GuavaUtils.allCharactersMatch(CharMatcher.WHITESPACE)))));
    }
    
    /**
     * Creates a CQL query string.
     * 
     * @todo encode special characters
     * @return
     */
    String getCQL() {
        
        // Example: byTitleAndIssns("Foo", "1234-5678", "8765-4321") gives
        // level=bwmeta1.level.hierarchy_Journal_Article and defName any "Foo" and ( issn =
        // 1234-5678 or issn = 8765-4321 ).
        final StringBuilder cql = new StringBuilder();
        cql.append(FIELD_WORK_TYPE);
        cql.append("=");
        cql.append(YADDA_TYPE_ARTICLE);
        
        if (title!=null) {
            cql.append(" and ");
            cql.append(FIELD_WORK_TITLE);
            // The CQL relation "any" matches records containing any one of the title's words, not
            // the whole phrase.
            cql.append(" any ");
            cql.append(quote(title));
        }
        if (issns.size()>0) {
            if (issns.size()==1) {
                cql.append(" and ");
                cql.append(FIELD_JOURNAL_ISSN);
                cql.append(" = "); 
                // ISSN values are appended without quotes, unlike the title.
                cql.append(issns.get(0));
            }
            // The two ISSNs are joined with "or" inside parentheses, so the outer "and" accepts a
            // match on either one.
            if (issns.size()==2) {
                cql.append(" and ");
                cql.append("( ");
                cql.append(FIELD_JOURNAL_ISSN);
                cql.append(" = "); 
                cql.append(issns.get(0));
                cql.append(" or ");
                cql.append(FIELD_JOURNAL_ISSN);
                cql.append(" = "); 
                cql.append(issns.get(1));
                cql.append(" )");
            }
        }
        return cql.toString();
    }
    /**
     * Wraps the text in double quotes.
     * @param text
     * @return
     */
    private String quote(String text) {
        return Q + text + Q;
    }
    
    public static String removeSpecialCharacters(String query) {
        String res = LenientLevenshteinDistance.removeAccents(query);
        // Accents are removed first, then each run of characters outside [A-Za-z0-9_] becomes one
        // space and the ends are trimmed; e.g. "Foo-bar: (a study)" becomes "Foo bar a study".
        res = res.replaceAll("\\W+", " ").trim();
        return res;
    }
    
    @Override
    public String toString() {
        return "WorkQuery:"+getCQL();
    }
}
