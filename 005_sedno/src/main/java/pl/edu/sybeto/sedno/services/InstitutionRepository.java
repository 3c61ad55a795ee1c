package pl.edu.sybeto.sedno.services;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.InstitutionHist;

public interface InstitutionRepository 
{
    /**
     * Declares ObjectNotFoundException for a missing id. The ByOpiId lookup below declares none
     * and takes the OPI id, a String, instead of the int id.
     */
    Institution getInitializedInstitution(int id) throws ObjectNotFoundException;
    
    Institution getInitializedInstitutionByOpiId(String opiId);
    
    Institution getUninitializedInstitution(int institutionId) throws ObjectNotFoundException;
    
    /**
     * Same lookup as getUninitializedInstitution, but without the checked ObjectNotFoundException
     * in its signature.
     */
    Institution getUninitializedInstitutionNullAllowed(int institutionId);

    Institution getUninitializedInstitutionByOpiId(String instOpiId);

    List<Institution> getDirectlyAffiliatedInstitutions(List<Integer> parentInstitutionPbnIds, int personWorkCount);

    /**
     * Returns a map, mapping each institution (affiliation) possessed by given scientist to
     * a count of his works confirmed by that institution.
     */
    Map<Institution, Integer> countConfirmedInstitutionWorks(int personPbnId);
    
    /**
     * Tells the caller of createOrUpdateInstitutionFromOPI which of its two paths was taken.
     */
    enum OpResult {
        CREATED, UPDATED
    }

    /**
     * Creates or updates with a new version if changed.
     * Only call on institutions that were imported from OPI
     * 
     */
    OpResult createOrUpdateInstitutionFromOPI(Institution inst, String opiId);

    /**
     * Saves a new institution with a first history version. For new institution a history with a comment "Ręczne dodanie"
     * is created. If a new version of existing institution is created than a history with a given comment is created.
     * 
     * @param inst new or existing institution 
     * @param comment if null a default comment is created
     */
    void createOrUpdateInstitutionWithHist(Institution inst, String comment);

    /**
     * Finds the latest, possibly the only, institution history. 
     * @param inst given institution
     * @return InstitutionHist or null if no histories found.
     */
    InstitutionHist getLatestHistory(Institution inst);

    /**
     * Both methods take a PBN id. The Ids variant returns only the integer ids, this one the
     * Institution objects.
     */
    List<Institution> getInstitutionAndChildren(int instPbnId);

    List<Integer> getInstitutionAndChildrenIds(int instPbnId);
    
    List<Institution> getInstitutionsWithSourceSystems();
    
    void updateInstQuest2013UnitType(int instPbnId, InstitutionQuest2013UnitType instQuestionnaireType, String comment);
    
    /**
     * Updates {@link Institution} names.
     * @param instPbnId
     * @param name new institution name in Polish.
     * @param altNames a list of alternative names.
     * @param engName new institution name in English.
     */
    void updateInstitutionNames(int instPbnId, String name, List<String> altNames, String engName);
}
