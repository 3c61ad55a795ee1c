/*
 * Stores and reads Institution records and keeps their InstitutionHist history in step, through
 * the injected DataObjectDAO. Every write goes through createOrUpdateInstitutionWithHist, which
 * recomputes the acronym, saves the institution and then adds a history entry only when the data
 * changed. The OPI import path looks an institution up by OPI id to choose between create and
 * update, and hangs it under the deepest parent it already knows. Read methods return institutions
 * by id, by OPI id, by the persons affiliated with them in works, or as a whole subtree found by a
 * recursive native SQL query.
 */
package pl.edu.sybeto.sedno.dao.opi;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.InstitutionHist;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.work.Acronym;

/**
 * Komponent dostarcza serwisów związanych z danymi instytucji - encja {@link Institution}
 * 
 */
public class InstitutionRepositoryImpl implements InstitutionRepository {
    
    /**
     * Used only for the debug messages in createOrUpdateInstitutionFromOPI.
     */
    private Logger logger = LoggerFactory.getLogger(InstitutionRepositoryImpl.class);
    /** 
     * Pobiera najnowszy <code>InstitutionHist</code> dla danej <code>Institution</code>
     * i wie, co to znaczy &quot;najnowszy &quot;.
     */
    private static final String HQL_GET_LATEST_HISTORY = "" + 
     "select h from InstitutionHist h " + 
     "where " +
     " h.currentInstitution = ?1 and " +
     "   coalesce(h.effectiveDate,'0') = " +
     "( " + 
     "   select max(coalesce(h1.effectiveDate,'0')) " + 
     "    from   InstitutionHist h1 " +  
     "where h1.currentInstitution = h.currentInstitution )";
    
    @Autowired
    private  DataObjectDAO dataObjectDAO;

    /**
     * Computes calcAcronym from the institution name on every save.
     */
    @Autowired
    private Acronym acronym;


    /** SQL: the given institution and all institutions below it. */
    private static final String SQL_INSTITUTION_AND_CHILDREN_IDS = ""
     + "WITH RECURSIVE units_tree(tree_id_institution) AS ( "
     + "      SELECT j.id_institution from sdc_institution j where j.id_institution = :instPbnId "
     + "      UNION ALL "
     + "      SELECT j.id_institution FROM sdc_institution j, units_tree t WHERE t.tree_id_institution = j.fk_parent "
     + ") SELECT tree_id_institution FROM units_tree";

    @Override
    public Institution getInitializedInstitution(int id) throws ObjectNotFoundException {
        // Loads and initializes the institution through loadInstitution.
        return loadInstitution(id);
    }

    @Override
    public Institution getInitializedInstitutionByOpiId(String opiId) {
        Institution inst = getInstitutionByOpiId(opiId);
        // A missing OPI id gives null, so initialize is called only on a found institution.
        if (inst != null) {
            inst.initialize();
        }
        return inst;
    }

    @Override
    public Institution getUninitializedInstitution(int institutionId) throws ObjectNotFoundException {
        return dataObjectDAO.get(Institution.class, institutionId);
    }

    @Override
    public Institution getUninitializedInstitutionNullAllowed(int institutionId) {
        // Unlike getUninitializedInstitution, this uses the DAO's null-allowing lookup.
        return dataObjectDAO.getNullAllowed(Institution.class, institutionId);
    }

    @Override
    public Institution getUninitializedInstitutionByOpiId(String instOpiId) {
        return getInstitutionByOpiId(instOpiId);
    }

    /**
     * Institutions the given persons are affiliated with in their works, like
     * {@link #findWorkInstitutions(List, int)} but by person PBN ids.
     */
    @Override
    public List<Institution> getDirectlyAffiliatedInstitutions(List<Integer> personPbnIds, int maxResults) {
        // A null or empty id list returns a new empty list, so the query never runs with an empty
        // IN list.
        if (CollectionUtils.isEmpty(personPbnIds)) {
            return Lists.newArrayList();
        }
        String hql = "select distinct institution from WorkInstitution workInstitution " +
                    " join workInstitution.institution institution " +
                    " join workInstitution.affiliations affiliation " +
                    " join affiliation.contribution contribution " +
                    " where contribution.person.idPerson in (:personIds)" ;
        Map<String, Object> params = Maps.newHashMap();
        params.put("personIds", personPbnIds);
        return dataObjectDAO.findByHQLnamedMax(hql, maxResults, params);
    }

    /** Institution of a confirmed work institution the person is affiliated with -> number of such works. */
    @Override
    public Map<Institution, Integer> countConfirmedInstitutionWorks(int personPbnId) {
        // One row per institution with the number of distinct confirmed works. For example, three
        // affiliations of the person spread over two works at one institution count as 2.
        // Institutions with no confirmed works are absent from the map.
        String hql = "select institution, count(distinct workInstitution.work) from WorkInstitution workInstitution " +
                    " join workInstitution.institution institution " +
                    " join workInstitution.affiliations affiliation " +
                    " join affiliation.contribution contribution " +
                    " where contribution.person.idPerson = :personId and workInstitution.confirmed = true" +
                    " group by institution";
        Map<String, Object> params = Maps.newHashMap();
        params.put("personId", personPbnId);
        List<Object[]> rows = dataObjectDAO.findByHQLnamedParam(hql, params);
        Map<Institution, Integer> result = Maps.newHashMap();
        for (Object[] row : rows) {
            // The count comes back as a Number whose concrete type depends on the provider, so it
            // is narrowed through intValue.
            result.put((Institution) row[0], ((Number) row[1]).intValue());
        }
        return result;
    }

    @Override
    public List<Institution> getInstitutionAndChildren(int instPbnId) {
        List<Institution> institutions = Lists.newArrayList();
        // Each id from the subtree query is loaded with its own DAO get, in the order the SQL
        // returns the ids.
        for (Integer id : getInstitutionAndChildrenIds(instPbnId)) {
            institutions.add(dataObjectDAO.get(Institution.class, id));
        }
        return institutions;
    }

    @Override
    public List<Integer> getInstitutionAndChildrenIds(int instPbnId) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("instPbnId", instPbnId);
        List<Integer> ids = Lists.newArrayList();
        for (Object id : dataObjectDAO.findBySqlNamedParams(SQL_INSTITUTION_AND_CHILDREN_IDS, params)) {
            // The native query returns a provider-specific numeric type, so every id is converted
            // through Number.
            ids.add(((Number) id).intValue());
        }
        return ids;
    }

    @Override
    public List<Institution> getInstitutionsWithSourceSystems() {
        // The inner join fetch drops institutions with no source systems, and distinct collapses
        // the duplicate rows the fetch produces per source system.
        List<Institution> institutions = dataObjectDAO.findByHQL(
                "select distinct institution from Institution institution join fetch institution.availableSourceSystems");
        return institutions;
    }

    @Override
    public void updateInstQuest2013UnitType(int instPbnId, InstitutionQuest2013UnitType instQuestionnaireType, String comment) {
        // The history entry is written by createOrUpdateInstitutionWithHist, and comment becomes
        // its user id.
        Institution institution = getUninitializedInstitution(instPbnId);
        institution.setInstitutionQuest2013UnitType(instQuestionnaireType);
        createOrUpdateInstitutionWithHist(institution, comment);
    }

    /**
     * Sets the English name and the alternative names; the caller (002 InstitutionEditController)
     * passes the English name second and the user login last, as the history comment.
     */
    @Override
    public void updateInstitutionNames(int instPbnId, String engName, List<String> altNames, String comment) {
        // Only the English and alternative names change here; the acronym is still recomputed from
        // the current name on save.
        Institution institution = getUninitializedInstitution(instPbnId);
        institution.setEngName(engName);
        institution.setAlternativeNames(altNames);
        createOrUpdateInstitutionWithHist(institution, comment);
    }

    public Institution getInstitutionByOpiId(String opiId) {
        return dataObjectDAO.getOneByParameter(Institution.class, "opiId", opiId);
    }

    /**
     * Metoda wczytuje instytucję z bazy i ją inicjalizuje.
     */
    
    public Institution loadInstitution(int idInstitution){
        // Loads by primary key, then initializes the entity before returning it.
        Institution inst = dataObjectDAO.get(Institution.class, idInstitution); 
        inst.initialize();
        return inst;
    }
     

    @Override
    public OpResult createOrUpdateInstitutionFromOPI(Institution opiInstitution, String userLogin) {
        // StringUtils.isEmpty covers both a null and an empty OPI id; either one fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(!StringUtils.isEmpty(opiInstitution.getOpiId()), 
                    "createOrUpdateInstitution() - institution.getOpiId() is null");
        
        // Whether a row with this OPI id already exists decides between the CREATED and UPDATED
        // branches.
        Institution repoInstitution = getInstitutionByOpiId(opiInstitution.getOpiId());
        if (repoInstitution ==  null) {
            //jeśli nie ma takiej instytucji, trzeba ją utworzyć
            logger.debug("Institution with id=" + opiInstitution.getOpiId() + " not found, will create it");
            // The parent is the deepest known institution among the OPI parent ids, or null when
            // none of them is stored yet.
            opiInstitution.setParent(findLowestNode(opiInstitution.getParentUnitsOpiIds()));
            createOrUpdateInstitutionWithHist(opiInstitution, userLogin);
            // Forces the pending inserts of the institution and its first history entry to be
            // written before CREATED is returned.
            dataObjectDAO.flush();
            return InstitutionRepository.OpResult.CREATED;
        }else {
            //jesli istnieje, trzeba ja zaktualizowac
            logger.debug("Found Institution with id=" + opiInstitution.getOpiId() + ", will update it");
            // OPI values are copied onto the persisted instance, and that instance is saved rather
            // than the detached OPI object.
            updateInstitutionWithOpiData(repoInstitution, opiInstitution);
            createOrUpdateInstitutionWithHist(repoInstitution, userLogin);
            return InstitutionRepository.OpResult.UPDATED;
        }
        
    }
    
    @Override
    public void createOrUpdateInstitutionWithHist(Institution institution, String userLogin) {
        // The history entry is built from the institution before the acronym and mod date are
        // reset.
        InstitutionHist hist = new InstitutionHist(institution);
        
        // This overwrites any calcAcronym set by the caller, including the one copied from OPI in
        // updateInstitutionWithOpiData.
        institution.setCalcAcronym(acronym.calc(institution.getName()));
        institution.resetModDate();
        
        // For a new institution, the institution is saved before its history, and the history gets
        // a null effective date, which the latest-history query ranks lowest.
        if (institution.isTransient()) {
            hist.setUserId(userLogin);
            hist.setEffectiveDate(null);
            
            dataObjectDAO.saveOrUpdate(institution);
            dataObjectDAO.saveOrUpdate(hist);
        }else {
            dataObjectDAO.saveOrUpdate(institution);
            
            // Only a persisted institution reaches this point, so getLatestHistory runs its query
            // here.
            InstitutionHist exHist = getLatestHistory(institution);
            
            // nowy wpis historii tylko gdy dane faktycznie się zmieniły (or the institution has no history yet)
            if (exHist == null || !hist.versionValueEquals(exHist)) {
                hist.setUserId(userLogin);
                hist.setEffectiveDate(SednoDate.today());
                // a second change on one day replaces that day's entry, so one entry stays the latest
                if (exHist != null && hist.getEffectiveDate().equals(exHist.getEffectiveDate())) {
                    // Removing the earlier entry from the same day keeps one row at the top date,
                    // which getLatestHistory requires to avoid its corrupted-data exception.
                    dataObjectDAO.executeUpdate("delete from InstitutionHist h where h.hidInstitution = ?1", exHist.getHidInstitution());
                }
                
                dataObjectDAO.saveOrUpdate(hist);
            }
        }
    }
    
    public InstitutionHist getLatestHistory(Institution forInstitution) {
        // A transient institution cannot have history rows, so no query is run for it.
        if (forInstitution.isTransient()) return null;
        
        List<InstitutionHist> result = 
          dataObjectDAO.<InstitutionHist>findByHQL(HQL_GET_LATEST_HISTORY, forInstitution);
        
        if (CollectionUtils.isEmpty(result)) return null;
        
        // More than one row means two entries share the highest coalesced effective date.
        if (result.size() >1 ) throw new SednoSystemException("corrupted data in InstitutionHist, forInstitution: " + forInstitution);

        InstitutionHist hist = result.get(0);
        hist.initialize();
        
        return hist;
    }
    
    /**
     * Only address, name, parent OPI ids, acronym and parent are taken from OPI; every other field
     * of the stored instance is kept.
     */
    private void updateInstitutionWithOpiData(Institution ourInstance, Institution opiInstitution) {
        ourInstance.setAddress(opiInstitution.getAddress());
        ourInstance.setName(opiInstitution.getName());
        ourInstance.setParentUnitsOpiIds(opiInstitution.getParentUnitsOpiIds());
        ourInstance.setCalcAcronym(opiInstitution.getCalcAcronym());
        ourInstance.setParent(findLowestNode(opiInstitution.getParentUnitsOpiIds()));
    }
    
    private Institution findLowestNode(List<String> opiIds) {
        // A null list gives no parent, the same as a list with no known ids.
        if (opiIds == null) return null;
        
        Institution lowest = null ;
        for (String opiId : opiIds) {
            Institution parent = getInstitutionByOpiId(opiId);
            if (parent != null) {
                if (lowest == null) {
                    lowest = parent;
                }else {
                    // A strictly higher treeLevel wins, so on a tie the first id in the list is
                    // kept. For example, with [A at level 0, B at level 2, an unknown id], the
                    // result is B.
                    if (lowest.getTreeLevel() < parent.getTreeLevel()) {
                        lowest = parent;
                    }
                }
            }
        }
        return lowest;
    }


    /**
     * Works the same as getDirectlyAffiliatedInstitutions, but matches persons by OPI id instead
     * of by PBN id.
     */
    public List<Institution> findWorkInstitutions(List<String> personOpiIds, int maxResults) {
        if (CollectionUtils.isEmpty(personOpiIds)) {
            return Lists.newArrayList();
        }
        
        String hql = "select distinct institution from WorkInstitution workInstitution " +
                    " join workInstitution.institution institution " +
                    " join workInstitution.affiliations affiliation " +
                    " join affiliation.contribution contribution " +
                    " where contribution.person.opiId in (:personIds)" ;
        
        Map<String, Object> params = Maps.newHashMap();
        params.put("personIds", personOpiIds);
        
        return dataObjectDAO.findByHQLnamedMax(hql, maxResults, params);
    }
}
