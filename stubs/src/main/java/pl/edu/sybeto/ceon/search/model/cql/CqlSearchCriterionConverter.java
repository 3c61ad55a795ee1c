// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): parses a CQL query
// (index relation term, and/or/not, parentheses, sortby) into a SearchQuery; terms without an index go to the default field.
package pl.edu.sybeto.ceon.search.model.cql;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.ceon.search.model.SearchException;
import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;

public class CqlSearchCriterionConverter {
    private final String defaultField;

    private List<String> tokens;
    private List<Boolean> quoted;
    private int pos;

    public CqlSearchCriterionConverter(String defaultField) {
        this.defaultField = defaultField;
    }

    public synchronized SearchQuery parse(String cql) throws SearchException {
        if (cql == null || cql.trim().isEmpty()) {
            throw new SearchException("empty query");
        }
        tokenize(cql);
        pos = 0;
        SearchCriterion root = scopedClause();
        SearchQuery query = new SearchQuery();
        if (pos < tokens.size() && isWord("sortby")) {
            pos++;
            sortSpec(query);
        }
        if (pos < tokens.size()) {
            throw new SearchException("unexpected '" + tokens.get(pos) + "' in query: " + cql);
        }
        if (root instanceof BooleanCriterion && isConjunction((BooleanCriterion) root)) {
            for (SearchCriterion c : ((BooleanCriterion) root).getCriteria()) {
                query.addCriterion(c);
            }
        } else {
            query.addCriterion(root, SearchOperator.AND);
        }
        return query;
    }

    private SearchCriterion scopedClause() throws SearchException {
        SearchCriterion left = searchClause();
        while (pos < tokens.size()) {
            SearchOperator op;
            if (isWord("and")) {
                op = SearchOperator.AND;
            } else if (isWord("or")) {
                op = SearchOperator.OR;
            } else if (isWord("not")) {
                op = SearchOperator.NOT;
            } else {
                break;
            }
            pos++;
            left = combine(left, op, searchClause());
        }
        return left;
    }

    private SearchCriterion combine(SearchCriterion left, SearchOperator op, SearchCriterion right) {
        if (op == SearchOperator.OR) {
            if (left instanceof BooleanCriterion && isDisjunction((BooleanCriterion) left)) {
                return ((BooleanCriterion) left).addCriterion(right, SearchOperator.OR);
            }
            return new BooleanCriterion().addCriterion(left, SearchOperator.OR).addCriterion(right, SearchOperator.OR);
        }
        if (left instanceof BooleanCriterion && isConjunction((BooleanCriterion) left)) {
            return ((BooleanCriterion) left).addCriterion(right, op);
        }
        return new BooleanCriterion().addCriterion(left, SearchOperator.AND).addCriterion(right, op);
    }

    private static boolean isConjunction(BooleanCriterion bc) {
        for (SearchCriterion c : bc.getCriteria()) {
            if (c.getOperator() == SearchOperator.OR) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDisjunction(BooleanCriterion bc) {
        for (SearchCriterion c : bc.getCriteria()) {
            if (c.getOperator() != SearchOperator.OR) {
                return false;
            }
        }
        return true;
    }

    private SearchCriterion searchClause() throws SearchException {
        if (pos >= tokens.size()) {
            throw new SearchException("query ends where a search term was expected");
        }
        if (isSymbol("(")) {
            pos++;
            SearchCriterion inner = scopedClause();
            if (!isSymbol(")")) {
                throw new SearchException("missing ')'");
            }
            pos++;
            return inner;
        }
        String first = term();
        if (pos < tokens.size() && isRelation()) {
            String relation = tokens.get(pos++).toLowerCase(Locale.ENGLISH);
            while (pos < tokens.size() && !quoted.get(pos) && tokens.get(pos).startsWith("/")) {
                pos++; // relation modifiers are not used
            }
            if (pos >= tokens.size()) {
                throw new SearchException("query ends where a search term was expected");
            }
            String value = term();
            String field = "cql.serverChoice".equalsIgnoreCase(first) ? defaultField : first;
            return clause(field, relation, value);
        }
        return new FieldCriterion(defaultField, first);
    }

    private SearchCriterion clause(String field, String relation, String value) throws SearchException {
        if (relation.equals("=") || relation.equals("all") || relation.equals("scr")) {
            return new FieldCriterion(field, value);
        }
        if (relation.equals("any")) {
            FieldCriterion fc = new FieldCriterion(field, value);
            fc.setParserOperator(SearchOperator.OR);
            return fc;
        }
        if (relation.equals("==") || relation.equals("exact") || relation.equals("adj")) {
            return new FieldCriterion(field, "\"" + value.replace("\"", "\\\"") + "\"");
        }
        if (relation.equals("<>")) {
            return new FieldCriterion(field, value, SearchOperator.NOT);
        }
        if (relation.equals("<") || relation.equals("<=")) {
            return new FieldRangeCriterion(field, null, value);
        }
        if (relation.equals(">") || relation.equals(">=")) {
            return new FieldRangeCriterion(field, value, null);
        }
        if (relation.equals("within")) {
            String[] bounds = value.trim().split("\\s+");
            if (bounds.length != 2) {
                throw new SearchException("'within' needs two values: " + value);
            }
            return new FieldRangeCriterion(field, bounds[0], bounds[1]);
        }
        throw new SearchException("unsupported relation '" + relation + "'");
    }

    private void sortSpec(SearchQuery query) throws SearchException {
        if (pos >= tokens.size()) {
            throw new SearchException("sortby without a field");
        }
        while (pos < tokens.size()) {
            String[] parts = term().split("/");
            boolean ascending = true;
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].toLowerCase(Locale.ENGLISH).startsWith("sort.desc")) {
                    ascending = false;
                }
            }
            while (pos < tokens.size() && !quoted.get(pos) && tokens.get(pos).startsWith("/")) {
                if (tokens.get(pos).toLowerCase(Locale.ENGLISH).startsWith("/sort.desc")) {
                    ascending = false;
                }
                pos++;
            }
            query.addOrder(new Order(parts[0], ascending));
        }
    }

    private String term() throws SearchException {
        if (isSymbol("(") || isSymbol(")") || isRelation()) {
            throw new SearchException("unexpected '" + tokens.get(pos) + "' where a search term was expected");
        }
        return tokens.get(pos++);
    }

    private boolean isWord(String word) {
        return !quoted.get(pos) && tokens.get(pos).equalsIgnoreCase(word);
    }

    private boolean isSymbol(String symbol) {
        return !quoted.get(pos) && tokens.get(pos).equals(symbol);
    }

    private boolean isRelation() {
        if (quoted.get(pos)) {
            return false;
        }
        String t = tokens.get(pos).toLowerCase(Locale.ENGLISH);
        return t.equals("=") || t.equals("==") || t.equals("<>") || t.equals("<") || t.equals(">") || t.equals("<=")
                || t.equals(">=") || t.equals("all") || t.equals("any") || t.equals("exact") || t.equals("within")
                || t.equals("adj") || t.equals("scr");
    }

    private void tokenize(String s) throws SearchException {
        tokens = new ArrayList<String>();
        quoted = new ArrayList<Boolean>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                add(String.valueOf(c), false);
                i++;
            } else if (c == '=' || c == '<' || c == '>') {
                int j = i + 1;
                if (j < s.length() && (s.charAt(j) == '=' || (c == '<' && s.charAt(j) == '>'))) {
                    j++;
                }
                add(s.substring(i, j), false);
                i = j;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                int j = i + 1;
                while (j < s.length() && s.charAt(j) != '"') {
                    if (s.charAt(j) == '\\' && j + 1 < s.length()) {
                        j++;
                    }
                    sb.append(s.charAt(j++));
                }
                if (j >= s.length()) {
                    throw new SearchException("unterminated quoted string in query: " + s);
                }
                add(sb.toString(), true);
                i = j + 1;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()=<>\"".indexOf(s.charAt(j)) < 0) {
                    j++;
                }
                add(s.substring(i, j), false);
                i = j;
            }
        }
    }

    private void add(String token, boolean isQuoted) {
        tokens.add(token);
        quoted.add(isQuoted);
    }
}
