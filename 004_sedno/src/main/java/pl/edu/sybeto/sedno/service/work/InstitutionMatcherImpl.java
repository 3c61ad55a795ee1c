/*
 * Ranks institutions against a free-text name query. The query is normalised to end in a wildcard
 * and sent to the search service, which returns a short list of up to 100 hits. Each hit is scored
 * with lenient Levenshtein word and order measures over its name, acronyms path and names path,
 * plus a bonus. The scored list is sorted best-first and cut both at a threshold derived from the
 * best candidate and at the caller's limit. Only the survivors are loaded as full Institution
 * entities. The same wildcard-suffixed query string is used for searching, scoring and the
 * threshold.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.aop.BeanStats;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionMatcherFilter;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.services.work.InstitutionDTO;
import pl.edu.sybeto.sedno.services.work.InstitutionMatcher;

/**
 * 
 * InstitutionMatcherImpl is 'fuzzy search'-capable Institution searcher.
 * 
 * 
 */
public class InstitutionMatcherImpl implements InstitutionMatcher {
    private static final Logger logger = LoggerFactory.getLogger(InstitutionMatcherImpl.class);

    /** When all words of a single-part namesPath are present in nameQuery, this bonus is added to score */
    private static final double ALL_WORDS_HIT_BONUS_ONE = 0.2;

    /** When all words of a namesPath with 2+ parts are present in nameQuery, this bonus is added to score */
    private static final double ALL_WORDS_HIT_BONUS_TWO_OR_MORE = 2.5;

    /**
     * Row cap given to the search filter, so at most this many hits are ever scored, whatever
     * limit the caller passes.
     */
    private static final int SHORT_LIST_ROWS_LIMIT = 100;

    /**
     * After the short list of candidates is computed, best candidate's score and overall fit are multiplied by this
     * ratio to get the thres. All candidates being below the thres are considered useless.
     */
    private static final double POOR_SCORE_RATIO = 0.6;
    
    /**
     * The plain name counts for a fifth of its raw score, while the acronyms and names paths count
     * fully.
     */
    private static final double NAME_SCORE_WEIGHT = 0.2;

    @Autowired
    private SearchService searchService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    public List<Institution> calculateCandidates(final String nameQuery, final int limit) {
        long start = new Date().getTime();
        
        // The wildcarded form of the query is also what every similarity measure below compares
        // against, so the trailing star is part of every scored string.
        String nameQueryX = addStar(nameQuery);
        logger.info("calculateCandidates('" + nameQueryX + "')");
        SearchResults shortList = calculateCandidatesShortList(nameQueryX);

        List<InstCandidate> scoredCandidates = Lists.newArrayList(); 
        for (SearchResult instSearchResult : shortList.getResults()) {
            InstitutionDTO instDTO = new InstitutionDTO(instSearchResult);
            
            double score = calculateSimilarity(nameQueryX, instDTO);
            scoredCandidates.add(new InstCandidate(instDTO, score));
        }
        // Sorts best-first because InstCandidate compares in reverse.
        Collections.sort(scoredCandidates);

        // calculate poorThres
        double poorThres = 0.0;
        // With no hits the threshold stays 0 and the output loop below has nothing to iterate.
        if (scoredCandidates.size() > 0) {
            double bestScore = scoredCandidates.get(0).score;
            poorThres = calcPoorThres(bestScore, nameQueryX, scoredCandidates.get(0).inst);
        }

        // output
        logger.debug(".. got " + shortList.getSize() + " institution(s) on shortList for query [" + nameQueryX + "], scores of best ones : ");

        List<Institution> outcome = Lists.newArrayList();
        for (InstCandidate instCandidate : scoredCandidates) {
            // Breaking is correct only because the list is sorted descending, so every later
            // candidate also falls below the threshold. A limit of 0 returns an empty list, and a
            // negative limit never matches, leaving only the threshold to stop the loop.
            if (outcome.size() == limit || instCandidate.score < poorThres) {
                break;
            }

            // The search hit carries only DTO data, so the entity is fetched by id here, one DAO
            // call per kept candidate.
            Institution candidate = dataObjectDAO.get(Institution.class, instCandidate.inst.getIdInstitution());
            candidate.getAncestors();   // load ancestors list
            outcome.add(candidate);
            logger.debug(".. " + instCandidate.scoreAsString() + " [" + candidate.getName() + ", id:" + candidate.getId() + formatAncestors(candidate) + "]");
        }
        
        long elapsed = (new Date().getTime()) - start;
        logger.info(".. calculateCandidates() done in " + BeanStats.formatMillisPretty(elapsed, 1) + ", outcome list size: " + outcome.size());

        return outcome;
    }

    /**
     * Example: best score 3.0 and overall fit 0.5 give 3.0 * 0.5 * 0.6 = 0.9, so a weak textual
     * fit of the top hit also lowers the bar for the others.
     */
    private double calcPoorThres(double bestScore, String nameQueryX, InstitutionDTO bestInstitution) {
        double bestOverallFit = calculateOverallFit(nameQueryX, bestInstitution);
        double poorThres = bestScore * bestOverallFit * POOR_SCORE_RATIO;
        logger.debug(". poorThres : " + scoreAsString(bestScore) + " * " + scoreAsString(bestOverallFit) + " * " + POOR_SCORE_RATIO + " = " + scoreAsString(poorThres));
        return poorThres;
    }

    /**
     * Takes whichever of the name or the full names path is more similar to the query.
     */
    private double calculateOverallFit(String nameQueryX, InstitutionDTO institution) {
        double fitToName = LenientLevenshteinDistance.orderLenientSimilarity(nameQueryX, institution.getName());
        double fitToNamesPath = LenientLevenshteinDistance.orderLenientSimilarity(nameQueryX, institution.getNamesPath());
        return Math.max(fitToName, fitToNamesPath);
    }

    private String formatAncestors(Institution candidate) {
        StringBuffer buf = new StringBuffer();
        if (CollectionUtils.isNotEmpty(candidate.getAncestors())) {
            buf.append(", ancestors:");
            for (Institution i : candidate.getAncestors()) {
                buf.append(" / "+ i.getName());
            }
        }
        return buf.toString();
    }

    /**
     * Strips every asterisk and then appends exactly one, unless the query ends in whitespace. For
     * example "Instytut Fizyki" becomes "Instytut Fizyki*", while "Inst* " becomes "Inst " with no
     * star. A null query fails at replaceAll.
     */
    private static String addStar(String nameQuery) {
        String query = nameQuery.replaceAll("\\*", "");
        String lastChar = StringUtils.substring(query, query.length()-1);
        if (StringUtils.isWhitespace(lastChar)) {
            return query;
        } else {
            return query + "*";
        }
    }

    private SearchResults calculateCandidatesShortList(String nameQueryX) {
        InstitutionMatcherFilter criteria = new InstitutionMatcherFilter(nameQueryX);
        criteria.setLimit(SHORT_LIST_ROWS_LIMIT);

        return searchService.search(criteria);
    }

    /**
     * Sums four parts, with blank fields contributing 0. Example: name raw score 2.0, acronyms
     * path 0.5, names path 1.5 and no bonus give 0.4 + 0.5 + 1.5 = 2.4.
     */
    public double calculateSimilarity(final String nameQueryX, final InstitutionDTO institution) {
        double scoreForName = 0;
        double scoreForAcronymsPath = 0;
        double scoreForNamesPath = 0;
        double allWordsHitBonus = 0;
        
        if (StringUtils.isNotBlank(institution.getName())) {
            scoreForName       = calcScore(nameQueryX, institution.getName()) * NAME_SCORE_WEIGHT;
        }
        
        if (StringUtils.isNotBlank(institution.getAcronymsPath())) {
            scoreForAcronymsPath = calcScore(nameQueryX, institution.getAcronymsPath());
        }
        
        if (StringUtils.isNotBlank(institution.getNamesPath())) {
            scoreForNamesPath  = calcScore(nameQueryX, institution.getNamesPath());
        }

        // Computed even when the names path is blank, so calcAllWordsHitBonus must cope with that
        // value itself.
        allWordsHitBonus = calcAllWordsHitBonus(nameQueryX, institution.getNamesPath());

        return scoreForName + scoreForAcronymsPath + scoreForNamesPath + allWordsHitBonus;
    }

    /**
     * Pays out only when the query shares every word of the names path. Parts are counted by the "
     * ; " separator, so "A ; B" has 2 parts and earns 2.5, while a single-part path earns only
     * 0.2.
     */
    private double calcAllWordsHitBonus(String nameQueryX, String namesPath) {
        int wordsInNamesPath = LenientLevenshteinDistance.lenientWordsCount(namesPath);
        if (wordsInNamesPath == 0) {
            return 0;
        }
        int wordsInNamesPathCommon = LenientLevenshteinDistance.lenientWordsInCommon(nameQueryX, namesPath);
        int nameParts = 1 + StringUtils.countMatches(namesPath, " ; ");
        if (wordsInNamesPath == wordsInNamesPathCommon) {
            if (nameParts == 1) {
                return ALL_WORDS_HIT_BONUS_ONE;
            } else {
                return ALL_WORDS_HIT_BONUS_TWO_OR_MORE;
            }
        } else {
            return 0;
        }
    }

    /**
     * Raw score is the lenient count of shared words plus the order-lenient similarity. The word
     * count can exceed 1, so this score is not bounded by 1.
     */
    private double calcScore(final String nameQueryX, String rightName) {
        return LenientLevenshteinDistance.lenientWordsInCommonD(nameQueryX, rightName) 
        + LenientLevenshteinDistance.orderLenientSimilarity(nameQueryX, rightName)
        ;
    }

    /**
     * Rounds half-up to two decimals and pads to four characters for aligned log output. For
     * example 0.125 becomes "0.13" and 1 becomes "1.00".
     */
    private static String scoreAsString(double score) {
        BigDecimal d = new BigDecimal(score);
        d = d.setScale(2, RoundingMode.HALF_UP);
        return StringUtils.rightPad(d +"", 4);
    }
    
    /**
     * Pairs a search DTO with its computed score so the list can be sorted without rescoring.
     */
    private static class InstCandidate implements Comparable<InstCandidate> {
        InstitutionDTO inst;
        double score;

        public InstCandidate(InstitutionDTO inst, double score) {
            this.inst = inst;
            this.score = score;
        }
        
        @Override
        public int compareTo(InstCandidate o) {
            // Compares the other candidate's score to this one, which reverses natural order and
            // makes Collections.sort produce descending scores.
            return new Double(o.score).compareTo(score);
        }

        public String scoreAsString() {
            return InstitutionMatcherImpl.scoreAsString(score);
        }
    }

}
