/*
 * Collects counters from a matching run that pairs contributions and work affiliations with
 * reference entities, and merges them across runs. createFrom turns each MatchCalcResult into a
 * one-item MatchResult, sorting it into definite, candidate or give-up counts for its kind of
 * matchable. registerMatching records the match type of an item whose matching has been made.
 * Partial results are then folded together with update. Candidate, give-up and registered matches
 * also add their owning work to the inherited modifiedWorks. In training mode, records pairing a
 * matchable with its definite match are kept so toString can report hit, miss and give-up counts
 * and list the misses.
 */
package pl.edu.sybeto.sedno.services.work;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

/**
 * Statistics of match calculations and matchings; results can be aggregated with {@link #update(MatchResult)}.
 */
public class MatchResult extends AbstractMatchResult {
    
    /**
     * Counters for the heuristic calculation, split by contributor and affiliation; a result that
     * is none of definite, candidate or empty leaves all six unchanged.
     */
    private int calcDefiniteMatchForContributor    = 0;
    private int calcDefiniteMatchForAffiliation    = 0;
    private int calcCandidateMatchForContributor   = 0;
    private int calcCandidateMatchForAffiliation   = 0;
    private int calcGiveUpForContributor           = 0;
    private int calcGiveUpForAffiliation           = 0;
    /**
     * Counts how often each detailed action name was reported; null names from createFrom are
     * skipped.
     */
    private Multiset<String> calcMatchDetailedStats = HashMultiset.create();
    
    /**
     * Match types of registered matchings with duplicates kept, so size() is the total number of
     * matchings and count(type) the number for one type.
     */
    private Multiset<MatchType> contribMatched = HashMultiset.create();
    private Multiset<MatchType> affiliationMatched = HashMultiset.create();
    
    /**
     * Filled only in training mode, and only for matchables that already carry a matching.
     */
    private List<TrainingModeRecord> trainModeMatchRecords = Lists.newArrayList();

    
    
    /**
     * Give-ups are left out of the sum, so a result holding only give-ups reports false.
     */
    public boolean isCalcNonEmpty() {
        return (calcDefiniteMatchForContributor + calcDefiniteMatchForAffiliation +
                calcCandidateMatchForContributor + calcCandidateMatchForAffiliation) > 0;
    }
    
    /**
     * Both flag counts come from the inherited getFlagSetCount, keyed by the P and R processing
     * flags.
     */
    public int getProcessedWorksCount() {
        return getFlagSetCount(WorkProcessing.WorkProcessingFlag.P);
    }

    public int getToRecalculateWorksCount() {
        return getFlagSetCount(WorkProcessing.WorkProcessingFlag.R);
    }
    
    public int getCalcDefiniteMatchForContributor() {
        return calcDefiniteMatchForContributor;
    }

    public int getCalcDefiniteMatchForAffiliation() {
        return calcDefiniteMatchForAffiliation;
    }

    public int getCalcCandidateMatchForContributor() {
        return calcCandidateMatchForContributor;
    }

    public int getCalcCandidateMatchForAffiliation() {
        return calcCandidateMatchForAffiliation;
    }

    public int getCalcGiveUpForContributor() {
        return calcGiveUpForContributor;
    }

    public int getCalcGiveUpForAffiliation() {
        return calcGiveUpForAffiliation;
    }

    /**
     * Returns zero for names never reported.
     */
    public int getCalcMatchDetailedStat(String actionName) {
        return calcMatchDetailedStats.count(actionName);
    }

    /**
     * Merges that into this in place and returns this so calls can be chained; that is only read.
     * Counters are summed, multisets add occurrences, and training records are appended in order,
     * so merging the same result twice counts it twice.
     */
    public MatchResult update(MatchResult that) {
        superAdd(that);
        this.contribMatched.addAll(that.contribMatched);
        this.affiliationMatched.addAll(that.affiliationMatched);
        
        this.trainModeMatchRecords.addAll(that.trainModeMatchRecords);

        this.calcDefiniteMatchForContributor  += that.calcDefiniteMatchForContributor;
        this.calcDefiniteMatchForAffiliation  += that.calcDefiniteMatchForAffiliation;
        this.calcCandidateMatchForContributor += that.calcCandidateMatchForContributor;
        this.calcCandidateMatchForAffiliation += that.calcCandidateMatchForAffiliation;
        this.calcGiveUpForContributor         += that.calcGiveUpForContributor;
        this.calcGiveUpForAffiliation         += that.calcGiveUpForAffiliation;
        this.calcMatchDetailedStats.addAll(that.calcMatchDetailedStats);
        return this;
    }
    
    /**
     * Builds a result holding a single calculation. The detailed stat and training record are
     * added before dispatch, so they are kept even when the result fits none of the count
     * categories; any matchable other than Contribution or WorkInstitution raises a
     * RuntimeException.
     */
    public static MatchResult createFrom(MatchCalcResult calcResult, boolean trainingMode) {
        MatchResult matchResult = new MatchResult();
        if (calcResult.getDetailedActionName()!=null) {
            matchResult.calcMatchDetailedStats.add(calcResult.getDetailedActionName());
        }

        Matchable matchable = calcResult.getMatchable();
        ReferenceEntity toEntity = calcResult.getDefiniteMatch();
        // Only matchables that already carry a matching get a training record, and only when
        // trainingMode is set.
        if (trainingMode && matchable.getMatching() != null) {
            matchResult.trainModeMatchRecords.add(new TrainingModeRecord(matchable, toEntity));
        }

        if (matchable instanceof Contribution) {
            matchResult.registerContribCalcResult(calcResult);
        } else if (matchable instanceof WorkInstitution) {
            matchResult.registerAffiliationCalcResult(calcResult);
        } else {
            throw new RuntimeException("unhandled type: " + matchable.getClass());
        }
        
        return matchResult;
    }


    
    
    
    
    @Override
    public String toString() {
        // Sections for candidates, give-ups, detailed stats, matched types and training are
        // printed only when they hold data; the definite counts and flag counts are always
        // printed.
        StringBuffer buf = new StringBuffer();
        
        
        buf.append("-- match calc stats : \n");
        buf.append("- base heuristic calculation  \n");
        buf.append("  calculated match: Definite for Contributors:   " + this.calcDefiniteMatchForContributor + " \n");
        buf.append("                    Definite for Affiliations:   " + this.calcDefiniteMatchForAffiliation + " \n");
        if (calcCandidateMatchForContributor + calcCandidateMatchForAffiliation > 0) {
            buf.append("                    candidate for Contributors: " + this.calcCandidateMatchForContributor + " \n");
            buf.append("                    candidate for Affiliations: " + this.calcCandidateMatchForAffiliation + " \n");
        }        
        
        if (calcGiveUpForContributor + calcGiveUpForAffiliation > 0) {
            buf.append("                    give ups for Contributors:  " + this.calcGiveUpForContributor + " \n");
            buf.append("                    give ups for Affiliations:  " + this.calcGiveUpForAffiliation + " \n");
        }        

        if (!calcMatchDetailedStats.isEmpty()) {
            buf.append("- base heuristic calculation, detailed stats \n");
            for (String actionName : calcMatchDetailedStats.elementSet()) {
                buf.append("                    " + actionName + ":   " + calcMatchDetailedStats.count(actionName) + "\n");
            }        
        }
        
        buf.append("\n- match types & propagation \n");
        
        // size() counts duplicates while elementSet gives one line per distinct type; e.g. types
        // A, A, B print a total of 3 followed by lines A: 2 and B: 1.
        if (contribMatched.size() > 0) {
            buf.append("  contributors matched :               " + getContribMatchCount() + "  \n");
            for (MatchType matchType : contribMatched.elementSet()) {
                buf.append("    " + StringUtils.rightPad(matchType + ": ", 35) + getContribMatchCount(matchType) + "\n");
            }
        }

        if (affiliationMatched.size() > 0) {
            buf.append("  affiliations matched :               " + getAffiliationMatchCount() + "  \n");
            for (MatchType matchType : affiliationMatched.elementSet()) {
                buf.append("    " + StringUtils.rightPad(matchType + ": ", 35) + getAffiliationMatchCount(matchType) + "\n");
            }
        }    
        
        if (trainModeMatchRecords.size()>0) {
            buf.append("\n- training mode statistics \n");
            buf.append("  contribMatch Hit, Miss, GiveUp :      " + getContribMatchHit() + ", " + getContribMatchMiss() + ", " + getContribMatchGiveUp() + "\n");
            buf.append("  affiliationMatch Hit, Miss, GiveUp  : " + getAffiliationMatchHit() + ", " + getAffiliationMatchMiss() + ", " + getAffiliationMatchGiveUp() + "\n");
            buf.append("\n- training mode affiliation details \n");
            // i counts every record of the class, not just misses, so printed numbers show each
            // miss's position; with records HIT, MISS, HIT, MISS the lines are numbered 2 and 4.
            int i = 0;
            for (TrainingModeRecord r : getTrainingRecords(WorkInstitution.class)) {
                i++;
                if (TrainingModeRecord.TrainingModeResult.MISS == r.result) {
                    buf.append(  i + ". " + r.toString() + "\n");
                }
            }
            
            buf.append("\n- training mode contribution details \n");
            i = 0;
            for (TrainingModeRecord r : getTrainingRecords(Contribution.class)) {
                i++;
                if (TrainingModeRecord.TrainingModeResult.MISS == r.result) {
                    buf.append( i + ". " + r.toString() + "\n");
                }
            }
            buf.append("- eof training mode statistics \n");
        }


        
        buf.append("\n- processingFlag counts \n");
        buf.append("  flag set to 'P' :  " + this.getProcessedWorksCount() + " \n");
        buf.append("  flag set to 'R' :  " + this.getToRecalculateWorksCount() + " \n");
        buf.append("  modified works :   " + this.modifiedWorks.size() + " \n");
        
        buf.append(".");
        return buf.toString();
    }
    
    
    
    /**
     * Records a matching that has been made: the owning work goes into modifiedWorks and the
     * item's match type is counted. Any other Matchable type raises a RuntimeException before
     * anything is recorded.
     */
    public void registerMatching(Matchable matchable) {
        if (matchable instanceof Contribution) {
            registerContribMatched((Contribution)matchable);
        } else if (matchable instanceof WorkInstitution) {
            registerWorkInstitutionMatched((WorkInstitution)matchable);
        } else {
            throw new RuntimeException("unknown type of opiBindable " + matchable.getClass());
        }
    }
        
    /**
     * The checks run in order, so a definite result counts only as definite even if it also has
     * candidates. Definite results leave modifiedWorks untouched, while candidate and give-up
     * results add the contribution's work.
     */
    private void registerContribCalcResult(MatchCalcResult calcResult) {
        if (calcResult.isDefinite()) {
            calcDefiniteMatchForContributor++;
            
        } else if (calcResult.hasCandidates()) {
            calcCandidateMatchForContributor++;
            modifiedWorks.add(calcResult.getMatchable().getWork());
            
        } else if (calcResult.isEmpty()) {
            modifiedWorks.add(calcResult.getMatchable().getWork());
            calcGiveUpForContributor++;
            
        }
    }
    
    /**
     * Same ordering and work tracking as registerContribCalcResult, applied to the affiliation
     * counters.
     */
    private void registerAffiliationCalcResult(MatchCalcResult calcResult) {
        if (calcResult.isDefinite()) {
            calcDefiniteMatchForAffiliation++;
            
        } else if (calcResult.hasCandidates()) {
            calcCandidateMatchForAffiliation++;
            modifiedWorks.add(calcResult.getMatchable().getWork());
            
        } else if (calcResult.isEmpty()) {
            modifiedWorks.add(calcResult.getMatchable().getWork());
            calcGiveUpForAffiliation++;
            
        }
    }
    
    
    private void registerContribMatched(Contribution contrib) {
        modifiedWorks.add(contrib.getWork());
        contribMatched.add(contrib.getMatchType());
    }
    
    private void registerWorkInstitutionMatched(WorkInstitution workInst) {
        modifiedWorks.add(workInst.getWork());
        affiliationMatched.add(workInst.getMatchType());
    }


    public int getContribMatchCount() {
        return contribMatched.size();
    }


    public int getAffiliationMatchCount() {
        return affiliationMatched.size();
    }

    
    /**
     * Sum of occurrences across both multisets, duplicates included.
     */
    public int getAllMatchCount() {
        return getContribMatchCount() + getAffiliationMatchCount();
    }

    public int getContribMatchCount(MatchType forType) {
        return contribMatched.count(forType);
    }

    public int getAffiliationMatchCount(MatchType forType) {
        return affiliationMatched.count(forType);
    }

    /**
     * Each of the six hit, miss and give-up getters scans all training records once through
     * getTrainingModeActionCount.
     */
    public int getContribMatchHit() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.HIT, Contribution.class);
    }

    public int getContribMatchMiss() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.MISS, Contribution.class);
    }


    public int getContribMatchGiveUp() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.GiveUp, Contribution.class);
    }


    public int getAffiliationMatchHit() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.HIT, WorkInstitution.class);
    }

    public int getAffiliationMatchMiss() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.MISS, WorkInstitution.class);
    }


    public int getAffiliationMatchGiveUp() {
        return getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult.GiveUp, WorkInstitution.class);
    }
    
    /**
     * Linear scan over all training records. isAssignableFrom also matches subclasses, so passing
     * Matchable.class counts every record with the given result; e.g. two contribution misses and
     * one affiliation miss give 2 for Contribution.class and 3 for Matchable.class.
     */
    public int getTrainingModeActionCount(TrainingModeRecord.TrainingModeResult result, Class<? extends Matchable> matchableClass) {
        int c = 0;
        for (TrainingModeRecord r : trainModeMatchRecords) {
            if (r.result == result && matchableClass.isAssignableFrom(r.matchable.getClass())) {
                c++;
            }
        }
        return c;
    }


    /**
     * Returns a new list in insertion order, so toString numbers records in the order they were
     * created or merged.
     */
    private List<TrainingModeRecord> getTrainingRecords(Class<? extends Matchable> matchableClass) {
        List<TrainingModeRecord> res = Lists.newArrayList();
        for (TrainingModeRecord r : trainModeMatchRecords) {
            if (matchableClass.isAssignableFrom(r.matchable.getClass())) {
                res.add(r);
            }
        }
        
        return res;
    }
}
