/*
 * Migrates ExcludedCandidateContribution rows that still carry a coansys document id into one
 * record per external id. For each old row, external ids from the coansys repository are compared
 * with those of the single matching Solr document. New records are built only when the two lists
 * are equal. Outside quiet mode the records are saved, and the old row is deleted when its data
 * matched or when bad data removal is requested. The session is flushed after every row in both
 * modes.
 */
package pl.edu.sybeto.sedno.service.contribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;
import pl.edu.sybeto.sedno.service.solr.SolrSearchService;
import pl.edu.sybeto.sedno.services.work.CoansysWorkRepository;

/**
 * 
 * Updater of ExcludedCandidateContribution to new mode:
 *  - connect to external database, extract ExtIds
 */
public class ExcludedCandidateContributionUpdater {

    private Logger log = LoggerFactory.getLogger(ExcludedCandidateContributionUpdater.class);
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private CoansysWorkRepository coansysWorkRepository;

    @Autowired
    private SolrSearchService<WorkSearchItem> comacWorkSearchService;

    /**
     * 
     * @param quiteMode - false - normal mode, true - quiteMode
     */
    public void update(boolean quiteMode, boolean removeBadData){
        List<ExcludedCandidateContribution> olds = getAllOldRecords();
        
        // Initial capacity assumes about 2.5 new records per old one, e.g. 10 old rows give 25
        // slots; the list grows if more are needed.
        List<ExcludedCandidateContribution> news = new ArrayList<>((int)(olds.size()*2.5));
        
        int deletedCount = 0;
        int badCount = 0;
        int newCount = 0;
        
        for (ExcludedCandidateContribution old : olds){
            String coansysDocId = old.getExclDocId();
            List<String> coansysExtIds = coansysWorkRepository.getCoansysExtIds(coansysDocId);
            List<String> comacExtIds = findExtIdsComac(coansysDocId);
            boolean goodData = true;
            
            if (quiteMode){
                log.info("oldId: {}", coansysDocId);
            }
            
            // List.equals compares element by element in order, so the same ids in a different
            // order count as a mismatch, as does an empty Solr result against non-empty coansys
            // ids.
            if(!coansysExtIds.equals(comacExtIds)){
                log.info("!! coansys <> comac");
                log.info("!!coansys : {}", coansysExtIds);
                log.info("!!comac : {}", comacExtIds);
                goodData = false;
                badCount++;
                
                
            } else{
                //all is ok
                log.info("comac : {}", comacExtIds);
                for(String extDocId : comacExtIds){
                    // Each new record copies the old one but carries a single external id, so an
                    // old row with three matching ids yields three records.
                    ExcludedCandidateContribution ecc = new ExcludedCandidateContribution(old, extDocId);
                    news.add(ecc);
                    newCount++;
                }
            }
            
            // Quiet mode only logs and counts; nothing is saved or deleted, so deletedCount stays
            // zero.
            if (!quiteMode){
                dataObjectDAO.saveOrUpdate(news.toArray(new ExcludedCandidateContribution[0]));
                // A mismatching row stays in place unless removeBadData is set, so its exclusion
                // is not lost.
                if(goodData || removeBadData){
                    dataObjectDAO.delete(old);
                    deletedCount++;
                }
            }
            
            dataObjectDAO.flush();
        }
        
        // The explicit Object array selects the SLF4J overload taking Object[], which is needed to
        // pass more than two arguments.
        log.info(" allData: {} badCount: {}, newCount: {}, deletedCount: {}",new Object[]{olds.size(), badCount, newCount, deletedCount});
        
    }
    
    public List<ExcludedCandidateContribution> getAllOldRecords(){
        // Rows still in the old mode are those with coansysDocId set; rows without it are left
        // out.
        String hql =  "SELECT e FROM ExcludedCandidateContribution e WHERE e.coansysDocId IS NOT NULL";
        return dataObjectDAO.findByHQL(hql);
    }
    
    private List<String> findExtIdsComac(String coansysDocId){
        // The id is wrapped in double quotes so that Solr matches it as one exact phrase on the id
        // field.
        StringBuilder queryText = new StringBuilder()
            .append("id:\"")
            .append(coansysDocId)
            .append("\"");

        SolrQuery query = new SolrQuery(queryText.toString());

        // Only the first hit is fetched; if several documents matched, the rest are ignored.
        query.setRows(1);
        query.setStart(0);
        
        List<WorkSearchItem> list = this.comacWorkSearchService.search(query, WorkSearchItem.class).getResultRecords();
        //assert list.size() in 0 or 1, if not this is error
        if (list.isEmpty()){
            // No matching Solr document gives an empty list, which equals only an empty coansys
            // list.
            return Collections.emptyList();
        } else{
            return list.get(0).getExtIds();
        }
    }
}
