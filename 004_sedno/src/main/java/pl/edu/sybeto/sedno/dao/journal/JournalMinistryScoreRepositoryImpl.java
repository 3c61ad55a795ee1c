/*
 * Reads the largest yearTo value stored in JournalMinistryScore through the injected
 * DataObjectDAO, and coalesce turns the null maximum of an empty table into 0.
 */
package pl.edu.sybeto.sedno.dao.journal;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.services.JournalMinistryScoreRepository;

public class JournalMinistryScoreRepositoryImpl implements JournalMinistryScoreRepository{

  @Autowired
  private DataObjectDAO dataObjectDAO;
  
  
  @Override
  public int getLatestMinistryScoreYear() {
    return dataObjectDAO.queryForInt("select coalesce(max(yearTo),0) from JournalMinistryScore");
    
    
  }

}
