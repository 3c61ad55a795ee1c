/*
 * Links a work's contributions and affiliations to OPI persons and institutions when those links
 * are missing. For each unlinked object, it reads the OPI identifier registered for that exact
 * instance in the batch context and queries the matching repository by that id. The result is
 * attached only when exactly one record comes back. Objects already linked, or with no OPI
 * identifier, are left unchanged.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.BatchExecutionContext;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.inter.opi.InstitutionQuery;
import pl.edu.sybeto.sedno.inter.opi.PersonQuery;
import pl.edu.sybeto.sedno.model.AffiliationInstitution;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.inter.Identifiers;
import pl.edu.sybeto.sedno.model.inter.SourceSystem;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.OpiInstitutionRepository;
import pl.edu.sybeto.sedno.services.OpiPersonRepository;
import pl.edu.sybeto.sedno.services.WorkFilter;

public class SimpleOpiMatchFilter extends IddictFilterBase implements WorkFilter{
    
    Logger logger = LoggerFactory.getLogger(SimpleOpiMatchFilter.class);

    @Autowired
    private OpiPersonRepository opiPersonRepository;

    @Autowired
    private OpiInstitutionRepository opiInstitutionRepository;
    /**
     * Finds an identifier within external IDs, returns null if not found, 
     * @return
     */
    private String getOpiIdentifier(DataObject dataObject, BatchExecutionContext ctx){
        logger.trace("getOpiIdentifier for #id: {}",System.identityHashCode(dataObject));
        // The lookup uses the object's identity hash, so only the entry registered for this exact
        // instance is found.
        Identifiers identifiers =ctx.getExternalIdentifiers().get(System.identityHashCode(dataObject));

        logger.trace("return identifiers: {}",identifiers);
        // The resolver picks the OPI identifier type name for this kind of object. The value
        // stored under that type is returned, or null when the object has no entry or the entry
        // has no such value.
        String type = identifierTypeResolver.resolve(dataObject, SourceSystem.OPI);
        logger.trace("return type: {}",type);
        if (identifiers != null && identifiers.getValue(type) != null){
            logger.trace("return value: {}",identifiers.getValue(type));
            return identifiers.getValue(type);
        } else {
            return null;
        }
    }

    
    @Override
    public void doFilter(Work work, ExecutionContext ctx_) throws ImportException {
        logger.trace("start for {}",work);
        // The cast assumes a batch context, because the external identifiers are read from it.
        BatchExecutionContext ctx = (BatchExecutionContext) ctx_;

        List<Contribution> workContributions = work.getContributions();
        // A work with no contribution list is left untouched; an empty list simply loops zero
        // times.
        if (workContributions == null) return;


        logger.trace("extIds {}",ctx.getExternalIdentifiers());
        logger.trace("contribution count {}",workContributions.size());
        for (Contribution contribution: workContributions){
            // Existing person links are kept, and only contributions without an OPI person are
            // looked up.
            if (contribution.getOpiPerson() == null){
                logger.trace("check contribution {}",contribution);
                PersonQuery pq = new PersonQuery();
                String opiId = getOpiIdentifier(contribution, ctx);
                logger.trace("get opiId for person {}",opiId);
                if(opiId != null){
                    pq.setOpiId(opiId);
                    List<OPIPerson> opiPersons = opiPersonRepository.findPersons(pq);
                    logger.trace("Result persons {}",opiPersons);
                    // Zero or several matching persons leave the person unset, so an ambiguous id
                    // never picks a record.
                    if (opiPersons.size() == 1){
                        contribution.setOpiPerson(opiPersons.get(0));
                    }
                }else{
                    logger.trace("There's null OpiId for contribution: {}", contribution);
                }
            }
            // Affiliations are checked for every contribution, whether or not its person was
            // resolved just above.
            if (contribution.getAffiliations() != null)
                for (AffiliationInstitution affiliation : contribution.getAffiliations()){
                    if (affiliation.getOpiInstitution() != null) continue; // TODO: QUESTION if opiInstitutionId is set but that instituion does not exist in base should we: 1) search again, 2) throw an error  
                    InstitutionQuery iq = new InstitutionQuery();
                    String opiId = getOpiIdentifier(affiliation, ctx);
                    logger.trace("get opiId for institution {}",opiId);
                    if(opiId != null){
                        iq.setOpiId(opiId);
                        List<OPIInstitution> opiInstitutions = opiInstitutionRepository.findInstitutions(iq);
                        logger.trace("Result institutions {}",opiInstitutions);
                        // As with persons, the institution is set only when exactly one record
                        // matches the id.
                        if (opiInstitutions.size() == 1){
                            affiliation.setOpiInstitution(opiInstitutions.get(0));
                        }
                    }else{
                        logger.trace("There's null OpiId for institution: {}", affiliation);
                    }
                }
        }


    }
    
    public void setOpiPersonRepository(OpiPersonRepository opiPersonRepository) {
        this.opiPersonRepository = opiPersonRepository;
    }
    
    public void setOpiInstitutionRepository(OpiInstitutionRepository opiInstitutionRepository) {
        this.opiInstitutionRepository = opiInstitutionRepository;
    }

}
