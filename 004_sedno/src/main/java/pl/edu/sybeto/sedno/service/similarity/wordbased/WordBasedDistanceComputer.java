/*
 * Measures how far apart two texts are by splitting each into whitespace-separated words and
 * filling a weighted edit-distance table over them, with all word prices taken from the injected
 * CostComputer. Deleting a word costs the same as inserting it. The normalized form divides this
 * raw distance by an upper bound built from the same word lists.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.service.similarity.EditDistanceComputer;

public class WordBasedDistanceComputer implements EditDistanceComputer{

    private final CostComputer costComputer;

    public WordBasedDistanceComputer(CostComputer costComputer){
        this.costComputer = costComputer;
    }

    /**
     * Compute the distance between 2 sequences of words in bottom up approach.
     * The insertion and replacement costs of words come from the cost computer,
     * which takes word classes into account.
     */
    @Override
    public int computeEditDistance(String s, String t){
        List<String> sList = preprocessString(s);
        List<String> tList = preprocessString(t);
        int sLen = sList.size();
        int tLen = tList.size();
        // d[i][j] holds the cheapest cost of turning the first i words of s into the first j words
        // of t, and the answer is read from d[sLen][tLen].
        int[][] d = new int[sLen + 1][tLen + 2];
        d[0][0] = 0;
        for(int sIdx = 1; sIdx <= sLen; sIdx ++){
            // Column 0 and row 0 add up the cost of dropping or adding whole prefixes, so d[2][0]
            // is the insertion cost of the first two s words.
            d[sIdx][0] = costComputer.insertionCost(sList.get(sIdx - 1)) + d[sIdx - 1][0];
        }
        for(int tIdx = 1; tIdx <= tLen; tIdx ++){
            d[0][tIdx] = costComputer.insertionCost(tList.get(tIdx - 1)) + d[0][tIdx - 1];
        }
        for(int tIdx = 1; tIdx <= tLen; tIdx ++){
            for(int sIdx = 1; sIdx <= sLen; sIdx ++){

                // Equal words cost nothing and copy the diagonal. Example with insertion 2 and
                // replacement 3: 'a b' against 'a c' fills d[1][1]=0, d[2][1]=2 and d[1][2]=2, and
                // ends at d[2][2]=min(4,4,3)=3.
                if(sList.get(sIdx - 1).equals(tList.get(tIdx - 1))){

                    d[sIdx][tIdx] = d[sIdx - 1][tIdx - 1];
                } else {
                    int delCost = d[sIdx - 1][tIdx] + costComputer.insertionCost(sList.get(sIdx - 1));
                    int insCost = d[sIdx][tIdx - 1] + costComputer.insertionCost(tList.get(tIdx - 1));
                    int replCost = d[sIdx - 1][tIdx - 1] + costComputer.replacementCost(sList.get(sIdx - 1), tList.get(tIdx - 1));
                    d[sIdx][tIdx] = min(delCost, insCost, replCost);
                }
            }
        }
        return d[sLen][tLen];
    }

    @Override
    public double computeNormalizedEditDistance(String s, String t) {
        // When both strings have no words, the maximum is 0 and the strings are treated as identical.
        int actualCost = computeEditDistance(s, t);
        int maximumCost = computeMaximumCost(s, t);
        if(maximumCost == 0){
            return 0.0;
        }
        return (double)actualCost / maximumCost;
    }

    /**
     * Upper bound for normalization: words at the same position are priced with
     * maximumReplacementCost, and the extra tail of the longer list with maximumInsertionCost, so
     * 3 words against 1 cost one replacement plus two insertions.
     */
    private int computeMaximumCost(String s, String t){
        List<String> sList = preprocessString(s);
        List<String> tList = preprocessString(t);

        int cost = 0;
        int minLen = Math.min(sList.size(), tList.size());
        for(int i = 0; i < minLen; i ++){
            cost += costComputer.maximumReplacementCost(sList.get(i), tList.get(i));
        }
        List<String> longerList = sList.size() >= tList.size() ? sList : tList;
        for(int i = minLen; i < longerList.size(); i ++){
            cost += costComputer.maximumInsertionCost(longerList.get(i));
        }

        return cost;
    }

    private int min(int i, int j, int k){
        return Math.min(i, Math.min(j, k));
    }

    private List<String> preprocessString(String s){

        // Null becomes an empty string, runs of whitespace collapse to one space, and empty pieces
        // are dropped, so null or blank input yields an empty list and ' a\tb ' yields [a, b].
        String[] spl = StringUtils.trimToEmpty(s).replaceAll("\\s+", " ").split("[ ]");
        List<String> list = new ArrayList<String>();
        for(String sp : spl){
            if(! "".equals(sp)){
                list.add(sp);
            }
        }
        return list;

    }



}
