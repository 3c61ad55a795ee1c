// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search.solr): turns a SearchQuery into a Lucene query, as the Solr
// query handler did (field values are query text for the classic query parser).
package pl.edu.sybeto.ceon.search.solr.manage;

import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;

import pl.edu.sybeto.ceon.search.model.SearchException;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;

class LuceneQueryBuilder {
    private final Analyzer analyzer;

    LuceneQueryBuilder(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    /** All criteria joined by their operators; a query without criteria matches every document. */
    Query toQuery(SearchQuery query) throws SearchException {
        return group(query.getCriteria());
    }

    Query fieldQuery(String field, String value, boolean and) throws SearchException {
        if (value == null || value.trim().isEmpty() || "*".equals(value.trim())) {
            return "*".equals(field) ? new MatchAllDocsQuery() : new org.apache.lucene.search.DocValuesFieldExistsQuery(field);
        }
        QueryParser parser = new QueryParser(field, analyzer);
        parser.setDefaultOperator(and ? QueryParser.Operator.AND : QueryParser.Operator.OR);
        parser.setAllowLeadingWildcard(true);
        try {
            return parser.parse(value);
        } catch (ParseException e) {
            try {
                return parser.parse(QueryParser.escape(value));
            } catch (ParseException e2) {
                throw new SearchException("cannot parse value of " + field + ": " + value, e2);
            }
        }
    }

    private Query group(java.util.List<SearchCriterion> criteria) throws SearchException {
        if (criteria.isEmpty()) {
            return new MatchAllDocsQuery();
        }
        BooleanQuery.Builder b = new BooleanQuery.Builder();
        boolean positive = false;
        for (SearchCriterion c : criteria) {
            BooleanClause.Occur occur = occur(c.getOperator());
            positive |= occur != BooleanClause.Occur.MUST_NOT;
            b.add(criterion(c), occur);
        }
        if (!positive) {
            b.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
        }
        return b.build();
    }

    private Query criterion(SearchCriterion c) throws SearchException {
        if (c instanceof FieldCriterion) {
            FieldCriterion fc = (FieldCriterion) c;
            return fieldQuery(fc.getField(), fc.getValue(), fc.getParserOperator() != SearchOperator.OR);
        }
        if (c instanceof FieldRangeCriterion) {
            FieldRangeCriterion rc = (FieldRangeCriterion) c;
            return TermRangeQuery.newStringRange(SingleIndexManager.EXACT_PREFIX + rc.getField(), bound(rc.getFrom()),
                    bound(rc.getTo()), true, true);
        }
        if (c instanceof BooleanCriterion) {
            return group(((BooleanCriterion) c).getCriteria());
        }
        throw new SearchException("unsupported criterion " + c.getClass().getName());
    }

    private static String bound(String value) {
        return value == null || value.isEmpty() ? null : value.toLowerCase(Locale.ROOT);
    }

    private static BooleanClause.Occur occur(SearchOperator op) {
        if (op == SearchOperator.OR) {
            return BooleanClause.Occur.SHOULD;
        }
        if (op == SearchOperator.NOT) {
            return BooleanClause.Occur.MUST_NOT;
        }
        return BooleanClause.Occur.MUST;
    }
}
