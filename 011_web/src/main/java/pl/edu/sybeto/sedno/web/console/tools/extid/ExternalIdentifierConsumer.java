/*
 * Looks up the person for each parsed record by its PBN id and logs how closely the stored and
 * external names match. When seriousRun is true, it then merges the external id into that person's
 * identifier cluster under the configured family name. Otherwise it only logs, as a dry run.
 * Records with no matching person are logged and skipped.
 */
package pl.edu.sybeto.sedno.web.console.tools.extid;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.common.iddict.model.SingleCoreCluster;
import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.PersonRepository;

/**
 * Gets ExternalIdentifierRecords, maps them from disparate data sources to PBN Identifiers
 */
public class ExternalIdentifierConsumer implements Consumer<ExternalIdentifierRecord> {

    private static final Logger logger = LoggerFactory.getLogger(ExternalIdentifierConsumer.class);
    private final boolean seriousRun;
    private final String externalMappingFamilyName;
    private final IddictService iddictService;
    private final PersonRepository personRepository;

    public ExternalIdentifierConsumer(boolean seriousRun, IddictService iddictService, PersonRepository personRepository, String externalMappingFamilyName) {
        this.seriousRun = seriousRun;
        this.iddictService = iddictService;
        this.personRepository = personRepository;
        this.externalMappingFamilyName = externalMappingFamilyName;
    }

    @Override
    public void consume(ExternalIdentifierRecord request) {

        // A null result means no person has this PBN id, which is handled by the branch below.
        Person person = personRepository.getInitializedPersonNullAllowed(request.pbnIdentifier);
        // trimToEmpty turns a null name into an empty string, so the distance computation below
        // never receives null.
        String requestName = StringUtils.trimToEmpty(request.externalNameSurname);
        if (person == null) {
            logger.info("Could not find person with pbnId=" + request.pbnIdentifier + " (external data: id: " + request.externalIdentifier + ",name: " + requestName + ")");
        } else {
            String pbnName = StringUtils.trimToEmpty(person.getFullName());
            // Both names are lowercased so case differences cost nothing; for example "Jan
            // Kowalski" against "jan kowalsky" gives distance 1 (one substitution).
            int distance = StringUtils.getLevenshteinDistance(pbnName.toLowerCase(), requestName.toLowerCase());
            logger.info("Found a person with pbnId=" + request.pbnIdentifier + " (pbn name: " + pbnName + ", external data: id: " + request.externalIdentifier + ", name: " + requestName + ")");
            // A large distance is only reported: the mapping is still saved on a serious run.
            if (distance >= 3) {
                logger.info("  PROBLEM - editing distance >= 3: " + distance);
            }

            if (seriousRun) {
                logger.info("Saving mapping to database...");
                Set<ExternalIdentifierDTO> externalIdentifiers = new HashSet<ExternalIdentifierDTO>();
                // The int external id becomes a string by concatenation, and the set holds this
                // single identifier.
                externalIdentifiers.add(new ExternalIdentifierDTO(externalMappingFamilyName, request.externalIdentifier + ""));
                iddictService.mergeToSingleCore(externalIdentifiers, person, SingleCoreCluster.class);
            } else {
                logger.info("NOT saving mapping to database - dry run");
            }
        }
    }
}
