package pl.edu.sybeto.sedno.search.report;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Abstrakcja (interfejs) dla obiektów przechowujące workId oraz Work w rezultatach raportow
 * 
 */
public interface WorkReportResultRecord {
    int getWorkId();
    
    Work getWork();
    
    void setWorkId(int workId);
    
    void setWork(Work work);
    
    /**
     * The citation is its own string field, set apart from setWork.
     */
    String getIso690citation();
    
    void setIso690citation(String iso690citation);

}
