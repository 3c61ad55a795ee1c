package pl.edu.sybeto.sedno.web.journal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.model.journal.JournalScoreList;

/**
 * Klasa wyświetlana w widoku oceny czasopism. Zawiera listę zaimportowanych list punktowych dla czasopisma i jej korekt, lub listy punktowe
 * możliwe do zaimportowania, wraz z możliwymi do zaimportowania korektami
 * 
 */
public class ActiveJournalScoreList {

    private int year;
    /**
     * Zaimportowana lista, lub prezentowana jako możliwa do zaimportowania
     */
    private JournalScoreList list;
    /**
     * Zaimportowana korekta, lub prezentowana jako możliwa do zaimportowania
     */
    private JournalScoreList correction;
    
    /**
     * Możliwe listy dla roku, dla którego nie została zaimportowana
     */
    private List<JournalScoreList> possibleLists;
    /**
     * Mozliwe korekty dla roku, dla którego nie zaimportowano korekty
     */
    private Map<JournalScoreList, JournalScoreList> possibleCorrections;

    /**
     * The collections are stored as passed, not copied. Later changes the caller makes to them
     * show through the getters.
     */
    public ActiveJournalScoreList(int year, JournalScoreList list, JournalScoreList correction,
        List<JournalScoreList> possibleLists, Map<JournalScoreList, JournalScoreList> possibleCorrections) {
        
        this.year = year;
        this.list = list;
        this.correction = correction;
        this.possibleLists = possibleLists;
        this.possibleCorrections = possibleCorrections;
    }

    public int getYear() {
        return year;
    }

    public JournalScoreList getList() {
        return list;
    }

    public JournalScoreList getCorrection() {
        return correction;
    }

    public List<JournalScoreList> getPossibleLists() {
        return possibleLists;
    }

    public Map<JournalScoreList, JournalScoreList> getPossibleCorrections() {
        return possibleCorrections;
    }
    
    /**
     * Sorts the given list in place by ascending year and returns that same instance, so the list
     * must be mutable. For years 2013, 2011, 2012 the result is 2011, 2012, 2013. Collections.sort
     * is stable, so entries with equal years keep their order.
     */
    static List<ActiveJournalScoreList> sort(List<ActiveJournalScoreList> list) {
        Collections.sort(list, new Comparator<ActiveJournalScoreList>() {
            @Override
            public int compare(ActiveJournalScoreList o1, ActiveJournalScoreList o2) {
                // Comparing boxed values rather than subtracting years avoids int overflow.
                return Integer.valueOf(o1.getYear()).compareTo(Integer.valueOf(o2.getYear()));
            }
        });
        
        return list;
    }
}
