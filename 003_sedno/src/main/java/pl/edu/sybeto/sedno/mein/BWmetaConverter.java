/*
 * Turns survey records of journal articles and books into Y-model elements and serializes them as
 * BWmeta 2.1 XML bytes. parseAuthors has to run over the works first. It splits each free-text
 * author string into Author objects, using the declared author counts and typographic clues, and
 * stores them on the work. It also records, per normalized name, the unit ids where that author
 * was confidently affiliated. format and formatBooks then build one element per work through
 * convertWork, which takes affiliations from the work's own unit or from a unique earlier match in
 * that name map. Outcome counters accumulate across calls and are logged by
 * logAffiliationResultsStats.
 */
package pl.edu.sybeto.sedno.mein;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MarkerFactory;

import pl.edu.sybeto.sedno.converter.ConverterUtils;
import pl.edu.sybeto.sedno.converter.YModelToolbox;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.mein.model.Author;
import pl.edu.sybeto.sedno.mein.model.Author.Guess;
import pl.edu.sybeto.sedno.mein.model.Book;
import pl.edu.sybeto.sedno.mein.model.Institution;
import pl.edu.sybeto.sedno.mein.model.Publication;
import pl.edu.sybeto.sedno.mein.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.YToBwmeta2_1Transformer;
import pl.edu.sybeto.model.transformers.TransformationException;

public class BWmetaConverter {

    /**
     * Prepended to the id from generateWorkId to form each element's id.
     */
    private static final String EXT_KEJN_ID_PREFIX = "http://sedno.ceon.pl/-/element/kejn-import/";
    
    private static Logger logger = LoggerFactory.getLogger(BWmetaConverter.class);
    private static final YModelToolbox y = new YModelToolbox();
    private static final String COMMON_NAMES_RESOURCE = "/common-names.txt"; 
    /**
     * Filled once at class load from a UTF-8 classpath resource, one name per line. author() looks
     * up tokens lowercased, so only lowercase entries can ever match. A read failure is rethrown
     * as SednoSystemException, which aborts class initialization.
     */
    private static final Set<String> FIRST_NAMES = new HashSet<String>();
    static {
        InputStream is = BWmetaConverter.class.getResourceAsStream(COMMON_NAMES_RESOURCE);
        try {
            FIRST_NAMES.addAll(IOUtils.readLines(is, "UTF-8"));
        } catch (IOException e) {
            throw new SednoSystemException(e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
    /**
     * Becomes part of every import source, for example "articles:" + subsetId, so it has to be set
     * before format or formatBooks to give distinct ids per subset.
     */
    private String subsetId;
    /**
     * While this is null, convertWork skips the name-based affiliation lookup entirely.
     */
    private Map<Integer, Institution> institutions;
    /**
     * Maps genKey(author) to the unit ids where that name was confidently affiliated. It is only
     * added to, never cleared, so each parseAuthors call extends the lookups of all later
     * conversions.
     */
    private Map<String, Set<Integer>> affiliations = new HashMap<String, Set<Integer>>();
    
    // Statistics
    private int multiHits;
    /**
     * Authors whose name key resolved to exactly one unit, the only case turned into an
     * affiliation.
     */
    private int singleHits;
    /**
     * Incremented in convertWork for each author whose guess is FromClues.
     */
    private int cluesUsed;
    /**
     * Counts works where at least one author got an affiliation, not counting the work's own unit
     * that is added afterwards.
     */
    private int worksWithAffiliations;
    
    public BWmetaConverter() {
        
    }
    
    public String getSubsetId() {
        return subsetId;
    }
    
    public void setSubsetId(String subsetId) {
        this.subsetId = subsetId;
    }
    
    
    public void setInstitutions(Map<Integer, Institution> institutions) {
        this.institutions = institutions;
    }
    
    /**
     * Reads the author lists stored by parseAuthors, so that method must already have run on these
     * publications. Every publication is converted, with no filtering, before a single
     * serialization.
     */
    public ByteArrayOutputStream format(List<Publication> publications) {
        List<YExportable> elements = new ArrayList<YExportable>();
        for (Publication publication : publications) {
            elements.add(convert(publication));
        }
        return transform(elements);
    }

    private ByteArrayOutputStream transform(List<YExportable> elements) {
        YToBwmeta2_1Transformer transformer = new YToBwmeta2_1Transformer();
        String out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // If transformation fails, a SednoSystemException is thrown. The bytes are encoded as
            // UTF-8.
            out = transformer.write(elements, new Object[0]);
            // The whole XML is built as a String first and then copied into a new stream that the
            // caller receives already filled.
            baos.write(out.getBytes("UTF-8"));
        } catch (TransformationException e) {
            throw new SednoSystemException(e);
        } catch (IOException e) {
            throw new SednoSystemException(e);
        }

        return baos;
    }
    
    public ByteArrayOutputStream formatBooks(List<Book> publications) {
        List<YExportable> elements = new ArrayList<YExportable>();
        for (Book book : publications) {
            // Books with a blank book title are logged and left out of the output, even when a
            // chapter or volume title would have been used as the main title.
            if (StringUtils.isBlank(book.getTytul())) {
                logger.warn("Skipping book with empty title, id={}", book.getId());
            } else {
                elements.add(convert(book));
            }
        }
        return transform(elements);
    }

    /**
     * The counters are never reset, so the figures cover every format and formatBooks call made on
     * this instance.
     */
    public void logAffiliationResultsStats() {
        logger.info("Got {} hits with a single identifier.", singleHits);
        logger.info("Got {} hits with multiple identifiers (unused).", multiHits);
        logger.info("Got {} affiliations from non-count clues.", cluesUsed);
        logger.info("Got {} works with at least one affiliation.", worksWithAffiliations);
    }
    
    private static String generateWorkId(int surveyId, String importSource) {
        // For example, surveyId 42 with importSource "books:S1" gives "books:S1/42".
        return importSource + "/" + surveyId;
    }
    
    private YElement convertWork(Work publication, String importSource, String title) {
        String workId = generateWorkId(publication.getId(), importSource);
        YElement element = new YElement(EXT_KEJN_ID_PREFIX + workId); 
        element.addId(y.id("http://sedno.ceon.pl/-/id-scheme/kejn-import", workId));
        element.addName(y.canonicalName(YLanguage.Undetermined, ConverterUtils.ignoreInvalidChars(title)));
        element.addDate(convertDate(publication.getRok()));
        
        // Convert authors and affiliations
        List<Author> authors = publication.getParsedAuthors();
        // A work without parsed authors gets no contributors and no affiliation set at all, not
        // even its own unit.
        if (!authors.isEmpty()) {
            Set<YAffiliation> affs = new HashSet<YAffiliation>();
            // For each author
            for (Author author : authors) {
                // Warn on overlong author names
                String fullName = author.getFullName();
                // Lowercase prepositions are removed, then whitespace between two dotted initials
                // is dropped so they count as one word. For example, "Jan J. K. Nowak" becomes
                // "Jan J.K. Nowak", which has 3 words and raises no warning. The lookbehind needs
                // a non-letter before the first initial, so an initial at the very start is not
                // joined.
                if (fullName.replaceAll(NAME_PREPOSITIONS_RE, "").trim().replaceAll("(?<=\\P{L}\\p{L}\\.)\\s+(?=\\p{L}\\.)", "").split("\\s+").length > 3) {
                    logger.warn(MarkerFactory.getMarker("PARSING"), "\"{}\", overlong author name in: {}", fullName, title);
                }
                // Try to add an affiliation
                YContributor contributor = new YContributor("author", false);
                if (author.getGuess() == Guess.FromClues) {
                    cluesUsed++;
                }
                // A positive guess means the author belongs to the unit that reported the work, so
                // that unit's id is both the reference and the affiliation.
                if (author.getGuess().isPositive()) {
                    // If positive guess, use the publication's own unit id
                    String affId = Integer.toString(publication.getIdJednostki());
                    contributor.addAffiliationRef(affId);
                    affs.add(affiliation(publication, affId));
                } else {
                    // Check if we can guess institutions
                    Set<Integer> ids = institutions == null ? null : affiliations.get(genKey(author));
                    if (ids != null) {
                        // A key that maps to several units is ambiguous, so it is only counted and
                        // no affiliation is attached.
                        if (ids.size() == 1) {
                            singleHits++;
                            Integer id = ids.iterator().next();
                            // Expects the institutions map to hold an entry for every unit id
                            // saved by parseAuthors, because inst is dereferenced right away.
                            Institution inst = institutions.get(id);
                            String affId = Integer.toString(id);
                            contributor.addAffiliationRef(affId);
                            // Each affiliation carries two id attributes, one from the survey unit
                            // id and one from the NAUKA_POLSKA id, each tagged with its source
                            // system as a nested attribute.
                            affs.add(
                                new YAffiliation(affId, inst.getName())
                                    .addAttribute(
                                        y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", inst.getId())
                                        .addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.KEJN_SURVEY.getItem()))
                                    ).addAttribute(
                                        y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", inst.getNPId())
                                        .addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.NAUKA_POLSKA.getItem()))
                                    )
                            );
                        } else {
                            multiHits++;
                        }
                    }
                }
                saveNames(contributor, author);
                element.addContributor(contributor);
            }
            if (!affs.isEmpty()) {
                worksWithAffiliations++;
            }
            // The work's own unit is attached after the count, so every work with parsed authors
            // lists it, whether or not any contributor references it.
            affs.add(affiliation(publication, Integer.toString(publication.getIdJednostki())));
            element.setAffiliations(affs);
        }
        return element;
    }
    
    /**
     * Uses the work's unit name and both of its ids, in the same two-attribute shape as the
     * institution-based affiliations.
     */
    private static YAffiliation affiliation(Work publication, String affId) {
        return new YAffiliation(affId, publication.getNazwaJednostki())
            .addAttribute(
                y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", publication.getIdJednostki())
                .addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.KEJN_SURVEY.getItem()))
            ).addAttribute(
                y.attribute("http://yadda.sybeto.edu.pl/-/bwmeta/terms#id", publication.getInstitutionNPId())
                .addAttribute(y.attribute("http://sedno.ceon.pl/-/sedno/terms#SourceSystem", StandardSourceSystem.NAUKA_POLSKA.getItem()))
            );
    }
    
    public void parseAuthors(List<? extends Work> pubs) {
        for (Work pub : pubs) {
            // A null author string yields an empty list, which later makes convertWork skip
            // authors and affiliations.
            List<Author> as = splitAuthors(pub.getAutorzy(), pub.getLiczbaAutorow(), pub.getLiczbaAutorowJednostki());
            // A lone author with no other clue is taken to be the reporting unit's own author.
            if (as.size() == 1 && as.get(0).getGuess() == Guess.NoneSoFar) {
                as.get(0).setGuess(Guess.SingleConribution);
                logger.debug("A single contribution with no other clues: {}", as.get(0));
            }
            pub.setParsedAuthors(as);
            
            // Save successful guesses
            for (Author a : as) {
                // Only count-based and single-contribution guesses feed the name map. Clue-based
                // guesses are not stored, so they never spread to other works.
                if ((a.getGuess() == Guess.FromCounts) || (a.getGuess() == Guess.SingleConribution)) {
                    String key = genKey(a);
                    Set<Integer> value = affiliations.get(key);
                    if (value == null) {
                        value = new HashSet<Integer>();
                    }
                    // The same name seen in works of different units builds up several ids, which
                    // convertWork then treats as ambiguous.
                    value.add(pub.getIdJednostki());
                    affiliations.put(key, value);
                }
            }
        }
        logAffiliationMapStats();
    }

    private void logAffiliationMapStats() {
        int singles = 0, multis = 0;
        // Every stored set received at least one id when it was created, so each key falls into
        // exactly one of the two counts.
        for (Set<Integer> ids : affiliations.values()) {
            if (ids.size() == 1) {
                singles++;
            } else {
                multis++;
            }
        }
        logger.info("Got {} keys for single affiliations.", singles);
        logger.info("Got {} keys for multiple affiliations.", multis);
    }

    private static String genKey(Author a) {
        // Given and family names are concatenated, lowercased, and stripped of non-letters. For
        // example, "Jan" and "Kowalski-Nowak" give "jankowalskinowak". An initial such as "J."
        // gives a different key than "Jan", and a null given name adds the letters "null" through
        // Java string concatenation.
        return (a.getGiven() + a.getFamily()).toLowerCase().replaceAll("\\P{L}", "");
    }
    
    /**
     * For example, "J. K. Nowak" splits into "J. K." and "Nowak". After "J." the possessive run
     * takes the space, and the lookahead sees "K." so no split happens there. After "K." the next
     * letter is not followed by a dot, so the split happens.
     */
    private static final String NAME_SPLIT_RE = "(?<!\\.)[,;\\s]+|(?<=\\.)[,;\\s]*+(?!-?\\p{Lu}\\.)";  // Split on delimiters, but keep a dotted initial attached to the following initial
    /**
     * Matches only whole words. It is case-sensitive unless a caller prefixes "(?i)".
     */
    private static final String NAME_PREPOSITIONS_RE = "(?<!\\p{L})(du|van|von|de|da|der|den)(?!\\p{L})";
    /**
     * Matches dotted initials such as "J.K.", "J.-K." or "J. K", with an optional undotted final
     * letter.
     */
    private static final String INITIALS_RE = "(\\p{L}\\.[ -]?)+\\p{L}?";
    /**
     * Matches forms like "J[an]". normalize only removes brackets that are not preceded by a
     * letter, so this form survives until author() strips the brackets.
     */
    private static final String INITIAL_BRACKET_RE = "\\p{L}\\[\\p{L}+\\]";
    
    /**
     * Advances the given iterator in place and returns it, so joining the result gives every token
     * after the first skip ones.
     */
    private static Iterator<String> skipped(int skip, Iterator<String> it) {
        Iterators.skip(it, skip);
        return it;
    }

    /**
     * Returns at most one Author. The guess passed in is only upgraded, from NoneSoFar to
     * FromClues, and never lowered.
     */
    private static Set<Author> author(String name, Guess guess) {
        String given = null;
        Joiner joiner = Joiner.on(' ');
        name = name.replaceAll("[\\s,;]+$", "");    // Clear trailing commas
        // An asterisk or an all-uppercase name marks a contributor as affiliated. This only
        // applies when no count-based or group-based guess was already given.
        if (guess == Guess.NoneSoFar && (name.endsWith("*") || !name.matches(".*\\p{Ll}.*"))) {     // marked with an asterisk or written without lowercase letters
            guess = Guess.FromClues;                
        }
        // The trailing-delimiter strip above runs first so that a name like "Nowak J.," does not
        // leave an empty last token.
        List<String> parts = tokenize(NAME_SPLIT_RE, name);
        // Needs the mutable list that tokenize returns, because ListIterator.set rewrites each
        // token in place.
        for (ListIterator<String> it = parts.listIterator(); it.hasNext(); ) {
            it.set(it.next()
                    .replaceAll("^[^\\p{L}]+", "")  // Delete non-Unicode-category-L
                    .replaceAll("[^\\p{L}.\\]]+$", "") // characters around token
            );                       
        }
        if (parts.isEmpty()) {
            return Collections.emptySet();
        } else {
            final String head = parts.get(0);
            final String tail = joiner.join(skipped(1, parts.iterator())); 
            final int lastIdx = parts.size() - 1;
            final String init = joiner.join(Iterators.limit(parts.iterator(), parts.size() - 1));
            final String last = parts.get(lastIdx);
            String family;
            // The branches are checked in order and the first match wins, so earlier rules
            // override the first-name list and the comma rule.
            if (parts.size() == 1) {
                family = head;
            } else if (head.matches(INITIAL_BRACKET_RE)) {
                given = head.replaceAll("[\\]\\[]", "");
                family = tail;
            } else if (last.matches(INITIAL_BRACKET_RE)) {
                given = last.replaceAll("[\\]\\[]", "");
                family = init;
            } else if (head.matches("(?i)" + NAME_PREPOSITIONS_RE)) {
                given = last;
                family = init;
            } else if (parts.get(lastIdx).matches("(?i)" + NAME_PREPOSITIONS_RE)) {
                given = parts.get(lastIdx - 1);
                family = last + " " + joiner.join(Iterators.limit(parts.iterator(), parts.size() - 2));
            } else if (name.matches(".*" + NAME_PREPOSITIONS_RE + ".*")) {
                given = head;
                family = tail;
            } else if (last.matches(INITIALS_RE)) {
                given = tail;
                family = head;
            } else if (head.matches(INITIALS_RE)) {
                given = init;
                family = last;
            } else if (FIRST_NAMES.contains(last.toLowerCase())) {
                given = tail;
                family = head;
            } else if (FIRST_NAMES.contains(head.toLowerCase())) {
                given = init;
                family = last;
            } else if (name.contains(",")) {        // Use only if not matched earlier
                String[] split = name.split(",", 2);
                given = split[1];
                family = split[0];
            } else {
                // Default: the first token is the family name. For example, "Kowalski Jan Maria"
                // gives given "Jan Maria".
                given = tail;
                family = head;
            }
            return Collections.singleton(new Author(given, family, guess));
        }
    }
    
    /**
     * Splits a normalized authors string into authors.
     * Groups separated by an ellipsis are processed separately. Otherwise a split matching the declared
     * author count is tried first; if none fits, the split whose names have the most plausible number of parts is used.
     * 
     * @param s authors string
     * @param all author count declared
     * @param affiliated aff. author count declared
     * @return parsed authors
     */
    private static List<Author> splitAuthors(String s, int all, float affiliated) {
        if (s == null) {
            return Collections.emptyList();
        }
        // Rounded up, so a declared 1.5 affiliated authors counts as 2.
        final int aff = (int) Math.ceil(affiliated);
        // The declared total is only used to steer splitting when it is at least the affiliated
        // count and above one.
        final boolean expected = all >= aff && all > 1;
        
        s = normalize(s);
        // The separator matches the ", …," that normalize produces from ellipses and from the "m.
        // in." remark.
        String[] groups = s.split(",\\s*…\\s*,");
        if (groups.length > 1) { 
            return splitSubgroups(groups, aff);
        } else {
            if (expected) { 
                List<String> authors = splitExpected(s, all);
                if (!authors.isEmpty()) {
                    return mapAuthors(authors, aff); 
                }
            }
            return mapAuthors(splitUnknown(s), aff);
        }
    }

    private static List<Author> mapAuthors(List<String> parts, int aff) {
        // When every parsed name is declared affiliated, all authors get FromCounts. Otherwise
        // NoneSoFar lets author() look for clues.
        Guess guess = aff == parts.size() ? Guess.FromCounts : Guess.NoneSoFar;
        List<Author> as = new ArrayList<Author>(parts.size());
        for (String p : parts) {
            as.addAll(author(p, guess));
        }
        validateGuess(as, aff);
        return as;
    }

    /**
     * If more authors hold a positive guess than the declared affiliated count, every FromClues
     * guess is reset to None and the other guesses stay. For example, with affiliated 1 and two
     * positive guesses, c is 2 and the clue-based ones are dropped.
     */
    private static void validateGuess(List<Author> as, int affiliated) {
        int c = 0;
        for (Author a : as) {
            if (a.getGuess().isPositive()) {
                c++;
            }
        }
        if (c > affiliated) {   // Too many clue-based guesses -> none. 
            for (Author a : as) {
                if (a.getGuess() == Guess.FromClues) {
                    a.setGuess(Guess.None);    
                }
            }
        }
    }

    /**
     * Only the last group can receive FromClues, and only when its comma-separated size equals the
     * affiliated count. The other groups get None, which author() never upgrades.
     */
    private static List<Author> splitSubgroups(String[] groups, int affiliated) {
        List<Author> as = new ArrayList<Author>();
        for (int i = 0; i < groups.length; i++) {
            Guess guess = Guess.None;
            List<String> group = tokenize(",", groups[i]);
            if (i == groups.length - 1 && group.size() == affiliated) {
                guess = Guess.FromClues;
            }
            for (String s : group) {
                as.addAll(author(s, guess));
            }
        }
        return as;
    }

    private final static String MAX_AUTH_PARTS_RE = "(?<!\\.)[,;\\s]+|(?<=\\.)[,;\\s]*+(?!-?\\p{Lu}\\.)";
    /**
     * Scores several candidate splits and keeps the one with the lowest penalty, where the first
     * candidate wins a tie.
     */
    private static List<String> splitUnknown(final String authors) {
        final class Check {
            List<String> parts = Collections.emptyList();
            private int wrong = Integer.MAX_VALUE;
            
            public void tokens(List<String> tokens) {
                if (tokens.isEmpty()) {
                    return;
                }
                int w = 0;
                for (String t : tokens) {
                    // A token adds its part count to the penalty unless it has 2 or 3 parts once
                    // prepositions are removed. For example, "Jan Kowalski, Anna Nowak" scores 4
                    // with the tab split and 0 with the comma split, and the comma split is kept.
                    int n = tokenize(MAX_AUTH_PARTS_RE, t.replaceAll(NAME_PREPOSITIONS_RE, "")).size();
                    if (n < 2 || n > 3) {
                        w += n;
                    }
                }
                if (w < wrong) {
                    parts = tokens;
                    wrong = w;
                }
            }
        }
        Check check = new Check();
        // Direct delimiter splits come first, so at equal scores they beat the paired-word splits
        // below.
        for (String delim : Arrays.asList("\t", ";", ",", "[,;]")) { 
            check.tokens(tokenize(delim, authors));
        }
        // The second pattern splits just after each delimiter character. pair only yields a
        // candidate when the token count is even.
        for (String delim : Arrays.asList("\\s+", "(?<=[\\s;,]++)")) { 
            check.tokens(pair(tokenize(delim, authors)));
        }
        return check.parts;
    }
    
    private static List<String> tokenize(String regex, String s) {
        // String.split drops trailing empty strings, so a string made only of delimiters can
        // produce an empty list.
        String[] toks = s.split(regex);
        for (int i = 0; i < toks.length; i++) {
            toks[i] = toks[i].trim();
        }
        // Returns a mutable list, which author() relies on for in-place edits.
        return Lists.newArrayList(toks);
    }

    /**
     * Tries the candidates in order and returns the first split whose size equals expected. For
     * example, "Kowalski Jan Nowak Anna" with expected 2 is paired into "Kowalski Jan" and "Nowak
     * Anna". An empty result makes splitAuthors fall back to splitUnknown.
     */
    private static List<String> splitExpected(String authors, int expected) {
        for (String delim : Arrays.asList("\\s+", "(?<=[\\s;,]++)")) { 
            List<String> parts = pair(tokenize(delim, authors));
            if (parts.size() == expected) {
                return parts;
            }
        }
        // The tab split is only tried when there is no comma or semicolon that could be the real
        // delimiter.
        if (!(authors.contains(";") || authors.contains(","))) {
            List<String> parts = tokenize("\t+", authors);
            if (parts.size() == expected) {
                return parts;
            }
        }
        for (String delim : Arrays.asList(";", ",", "[;,]")) {
            List<String> parts = tokenize(delim, authors);
            if (parts.size() == expected) {
                return parts;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Merge two consecutive elements in a list into one element via string concat
     * @param parts
     * @return the new merged list
     */
    private static List<String> pair(List<String> parts) { 
        // An odd count cannot be paired, so the empty list signals "no candidate" to both callers.
        // For example, A, B, C, D gives "A B" and "C D".
        if (parts.size() % 2 != 0) {
            return Collections.emptyList();
        }
        List<String> paired = new ArrayList<String>();
        for (Iterator<String> it = parts.iterator(); it.hasNext(); ) {
            paired.add(it.next() + " " + it.next());
        }
        return paired;
    }
    
    private static String normalize(String s) {
        String n;
        // The steps depend on their order. The "m. in." remark has to be rewritten before
        // parentheses are removed. Its "..." later becomes ", …, ", which splitAuthors splits
        // groups on. Dashes are normalized before the letter-spacing join, whose lookbehind
        // expects a hyphen.
        n = s.replaceAll("\\n", " ")

                // Convert a "(m. in. ...)" remark into an ellipsis-separated group
                .replaceAll("(.*?)\\s*\\(m\\. ?inn?\\.(.*)\\).*", "$1, ..., $2")

                // Remove brackets and it's content
                .replaceAll("(?<!\\p{L})\\[[^]]*\\]", " ")
                .replaceAll("\\([^)]*\\)", " ")

                // Remove some redundant phrases (titles, et al.)
                .replaceAll("(?i)(?<!\\p{L})(adiunkt|adi(\\.? ii st)?|prof(\\.? (nad)?zw(yczajny)?)?|dr|hab|farm|mgr|inż|arch|lek[., ]+med)([;,. ]+|$)", "")
                .replaceAll("(?<!\\p{L})(et[. ]*all?|i[. ]+wsp|i[. ]+(in(ni?)?|zespół))\\P{L}*", "")
                
                // Normalize dashes
                .replaceAll("\\s*\\p{Pd}\\s*", "-")
                
                // Join letter-spaced words (single lowercase letters separated by spaces after an uppercase letter)
                .replaceAll("(?<=[\\s-]\\p{Lu}( \\p{Ll}){0,20})\\s(?=\\p{Ll}(?!\\p{L}))", "")
                
                // Fix erroneous punctuation based on tilde or ellipsis 
                .replaceAll("\\.~(\\p{Lu}\\.)", ".$1").replaceAll("\\.~", ". ")     // ~D.
                .replaceAll("(?<=\\p{L})\\s*…+", ", …")
                .replaceAll("([,;])[….,; ]*(\\.\\.\\.|…)[….,; ]*", "$1 …$1 ")
                
                // Clear out non-letter garbage between delimiters or at the start/end
                .replaceAll("(?:^|[\\s&&[^\t]]*([,;\\s]++))([^\\p{L}…&]*([,;\\s]|$))?", "$1") 
                
                // Remove comma/semicolon followed by anything but characters
                .replaceAll("[;,]\\P{L}*$", "");
        
        // Replace conjunctions between names with the delimiter in use
        n = n.replaceAll("[\\s;,]+(i|AND|and|&)[\\s;,]+", (n.contains(";") ? "; " : ", "));
        // The conjunction step uses a semicolon when the string already contains one, so that
        // splitExpected and splitUnknown see one consistent delimiter.
        n = n.trim();
        return n;
    }

    private YElement convert(Publication publication) {
        logger.debug("Converting publication: {}", publication);
        String importSource = "articles:" + subsetId + "";
        YElement element = convertWork(publication, importSource, publication.getTytul());
        // The article is placed under a journal ancestor, with its name and ministry id, and a
        // volume ancestor.
        YStructure struct = y.structure("bwmeta1.hierarchy-class.hierarchy_Journal", "bwmeta1.level.hierarchy_Journal_Article",
            publication.getPages(), 
            y.ancestor("bwmeta1.level.hierarchy_Journal_Journal", 
                        y.canonicalName(YLanguage.Undetermined, publication.getCzasopismo()),
                        y.id("http://sedno.ceon.pl/-/id-scheme/journal.ministry-id", publication.getCzasopismoMein())
            ), 
            y.ancestor("bwmeta1.level.hierarchy_Journal_Volume",
                        y.canonicalName(YLanguage.Undetermined, publication.getVolume())
            )
        );
        element.addStructure(struct);
        return element;
    }

    private YElement convert(Book publication) {
        logger.debug("Converting book: {}", publication);
        boolean isChapter = StringUtils.isNotBlank(publication.getTytulRozdzialu());
        boolean inVolume = StringUtils.isNotBlank(publication.getVolume());
        String importSource = "books:" + subsetId + "";
        // For example, a chapter in a volume takes the chapter title, a volume without a chapter
        // takes the volume title, and otherwise the book title is used.
        String mainTitle = isChapter ? publication.getTytulRozdzialu() : inVolume ? publication.getVolume() : publication.getTytul();
        YElement element = convertWork(publication, importSource, mainTitle);
        YContributor publisher = y.contributor("publisher", true, y.canonicalName(YLanguage.Undetermined, publication.getWydawca()));
        // ConverterUtils.when gates each ancestor. A chapter or volume gets a book ancestor
        // carrying the publisher, and a part ancestor is added only for a chapter inside a volume.
        YStructure struct = y.structure("bwmeta1.hierarchy-class.hierarchy_Book", 
            isChapter ? "bwmeta1.level.hierarchy_Book_Chapter" : inVolume ? "bwmeta1.level.hierarchy_Book_Part" : "bwmeta1.level.hierarchy_Book_Book", 
            publication.getPages(), 
            ConverterUtils.when(isChapter || inVolume, 
                y.ancestor("bwmeta1.level.hierarchy_Book_Book", 
                            y.canonicalName(YLanguage.Undetermined, publication.getTytul()), 
                            publisher
                )
            ),
            ConverterUtils.when(isChapter && inVolume, 
                 y.ancestor("bwmeta1.level.hierarchy_Book_Part",
                            y.canonicalName(YLanguage.Undetermined, publication.getVolume())
                )
            )
        );
        element.addStructure(struct);
        // The publisher becomes a direct contributor only of a whole book. In the other cases it
        // sits on the book ancestor.
        if (!(isChapter || inVolume)) {
            element.addContributor(publisher);
        }
        return element;
    }

    private static void saveNames(YContributor contributor, Author author) {
        // Null parts become empty strings. For example, a null given name with family "Nowak"
        // gives the canonical name "Nowak".
        String fn = StringUtils.trimToEmpty(author.getGiven());
        String sn = StringUtils.trimToEmpty(author.getFamily());
        final String cn = StringUtils.trimToEmpty(fn + " " + sn);
        contributor.addName(y.name(YLanguage.NoLinguisticContent, cn, "canonical"));
        contributor.addName(y.name(YLanguage.NoLinguisticContent, fn, "forenames"));
        contributor.addName(y.name(YLanguage.NoLinguisticContent, sn, "surname"));
    }

    private static YDate convertDate(int year) {
        // Only the year is known, so month and day are passed as 0.
        return new YDate("published", year, 0, 0, "");
    }

}
