package pl.edu.sybeto.sedno.search.report;

import pl.edu.sybeto.sedno.model.WorkInstScore;

/**
 * Abstrakcja (interfejs) dla obiekt√≥w przechowujace workInstScoreId oraz WorkInstScore w rezultatach raportow
 * 
 */
public interface WorkInstScoreReportResultRecord {
    /**
     * An Integer, unlike the int work and person ids, so this id may be null.
     */
    Integer getWorkInstScoreId();
    
    WorkInstScore getWorkInstScore();
    
    void setWorkInstScoreId(Integer workInstScoreId);
    
    void setWorkInstScore(WorkInstScore workInstScore);
    
}
