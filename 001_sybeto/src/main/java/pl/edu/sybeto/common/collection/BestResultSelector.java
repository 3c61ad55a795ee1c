package pl.edu.sybeto.common.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;

/**
 * Selecting best matching element from the list. 
 *  
 * <p> The initial input filtration is made on the base of minimum score. 
 * After this step the best element is selected using score computer. 
 * The score of best element should exceed score of second_best element by given minimum difference </p> 
 *
 * @param <T>  - input list parameter
 */
public class BestResultSelector<T> {
    /**
     * minimum difference between the score of best and second best element
     */ 
    private final static double MIN_DIFF = 0.001;
    
    private final MapFunction<T, Double> scoreComputer;

    
    /**
     * @param scoreComputer computes the score of the element on the list, given as parameter of {@link #selectBest(List, double)} method
     */
    public BestResultSelector(MapFunction<T, Double> scoreComputer){
       
        this.scoreComputer = scoreComputer; 
    }
    
    /**
     * returns the best scored element from the list. The score is computed by scoreComputer.
     * Only these elements whose score is higher than (or equal) minimumScore are taken under consideration.
     * <br>
     * If the best and the second best elements have scores which differ by no more than 0.001, 
     * <code>null</code> is returned. This prevents selecting the best element when confidence is too low 
     * <br> 
     * For empty list (or when no element has high enough score), <code>null</code> is returned
     * @param inputData the list of elements to choose from
     * @param minimumScore the minimum score of the element to consider it eligible for return
     * @return  the best scored element from the list or <code>null</code> if confidence is not high enough
     */
    public T selectBest(List<T> inputData, final double minimumScore) {      
        // Keeps elements scoring exactly minimumScore, since the test is >=. The list returned
        // here is sorted in place below.
        List<T> aboveMinimum = FuncTools.filterList(inputData, new Filter<T>() {
            @Override
            public boolean check(T value) {                
                return scoreComputer.apply(value) >= minimumScore;
            }
        });
        
        // The arguments are swapped in Double.compare, so the highest score comes first. Scores
        // are recomputed on every comparison, so scoreComputer runs many times per element.
        Comparator<T> comparator = new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                double score1 = scoreComputer.apply(o1);
                double score2 = scoreComputer.apply(o2);
                return Double.compare(score2, score1);
            }
        };

        Collections.sort(aboveMinimum, comparator);
        T bestElement = null;
        
        if (aboveMinimum.size() >= 1) {
            bestElement = aboveMinimum.get(0);
        }
        
        T secondBestElement = null;
        // Both scores stay 0 unless there are at least two candidates, and they are only compared
        // when both elements exist.
        double secondBestScore = 0d;
        double bestScore = 0d;
        if (aboveMinimum.size() >= 2) {
            secondBestElement = aboveMinimum.get(1); 
            bestScore = scoreComputer.apply(bestElement);
            secondBestScore = scoreComputer.apply(secondBestElement);
        }

        if (bestElement != null && secondBestElement != null) {
            // A near tie gives no winner. For example, scores 0.9 and 0.8995 differ by 0.0005,
            // which is <= 0.001, so null is returned.
            if (Math.abs(bestScore - secondBestScore) <= MIN_DIFF)
                return null;
        }

        // A single eligible element is returned without any gap check.
        return bestElement;
    }
    
}
