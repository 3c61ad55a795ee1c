/*
 * Turns OPI affiliation results into AffiliationDTO objects. Each DTO gets the organisation unit
 * id as a string, start and end dates converted by DateUtil, and the institution that
 * InstitutionRepository returns for that unit id. The list method hands each element to the
 * single-element method. The repository has to be injected through the setter before any
 * conversion, because the single-element method calls it.
 */
package pl.edu.sybeto.sedno.dao.opi;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.dto.AffiliationDTO;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.AffiliationListType;
import pl.edu.sybeto.sedno.services.InstitutionRepository;

class AffiliationConverter {

    private InstitutionRepository institutionRepository;
    
    
    /**
     * Returns an empty mutable list, not null, when the result or its affiliation list is null or
     * empty.
     */
    List<AffiliationDTO> convertFromOpi(AffiliationListType affiliationsResult) {
        List<AffiliationDTO> affiliations = Lists.newArrayList();
        if (affiliationsResult==null) {
            return affiliations;
        }
        if (CollectionUtils.isEmpty(affiliationsResult.getAffilation())) {
            return affiliations;
        }
        for (AffilationType opiAffiliation : affiliationsResult.getAffilation()) {
            affiliations.add(convertFromOpi(opiAffiliation));
        }        
        return affiliations;
    }

    AffiliationDTO convertFromOpi(AffilationType opiAffiliation) {
        AffiliationDTO affiliationDTO = new AffiliationDTO();
        // getOrgUnitId is dereferenced here, so an affiliation without a unit id fails with a
        // NullPointerException.
        affiliationDTO.setOpiId(opiAffiliation.getOrgUnitId().toString());
        affiliationDTO.setStartDate(DateUtil.convertToSednoDate(opiAffiliation.getFrom()));
        affiliationDTO.setEndDate(DateUtil.convertToSednoDate(opiAffiliation.getTo()));
        
        // The lookup is repeated for every affiliation and nothing is cached, so a list that names
        // the same unit twice queries twice.
        affiliationDTO.setInstitution(institutionRepository.getInitializedInstitutionByOpiId(""+opiAffiliation.getOrgUnitId()));
        return affiliationDTO;
    }
    
    
    
    
    
    @Autowired
    public void setInstitutionRepository(InstitutionRepository institutionRepository) {
        this.institutionRepository = institutionRepository;
    }

}
