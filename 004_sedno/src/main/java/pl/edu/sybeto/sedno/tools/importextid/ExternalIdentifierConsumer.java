/*
 * Matches each imported external-identifier row to a person by PBN id and logs how far the stored
 * full name is from the imported name. In a serious run it then merges the external identifier
 * with that person into a SingleCoreCluster through the iddict service; in a dry run it only logs.
 * Rows whose PBN id finds no person are logged and skipped.
 */
package pl.edu.sybeto.sedno.tools.importextid;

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
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecord;

public class ExternalIdentifierConsumer implements Consumer<ExternalIdentifierRecord>{
	private final static Logger logger = LoggerFactory.getLogger(ExternalIdentifierConsumer.class); 

	/**
	 * When false, consume only logs what it found and writes nothing.
	 */
	private final boolean seriousRun;
	/**
	 * Family name given to each ExternalIdentifierDTO this consumer creates.
	 */
	private final String externalMappingFamilyName;
	private final IddictService iddictService;
	private final PersonRepository personRepository;
	
	
	public ExternalIdentifierConsumer(boolean seriousRun,
									  IddictService iddictService,
									  PersonRepository personRepository,
									  String externalMappingFamilyName){
		this.seriousRun = seriousRun;
		this.iddictService = iddictService;
		this.personRepository = personRepository;
		this.externalMappingFamilyName = externalMappingFamilyName;
	}

	@Override
	public void consume(ExternalIdentifierRecord request) {
		Person person = personRepository.getInitializedPersonNullAllowed(request.pbnIdentifier);
		String requestName = StringUtils.trimToEmpty(request.externalName);
		if (person == null){
			logger.info("Could not find person with pbnId=" + request.pbnIdentifier + " " +
					   "(external data: id: " + request.externalIdentifier + "," +
							   				"name: " + requestName + ")");
		}else{
			String pbnName = StringUtils.trimToEmpty(person.getFullName()); 
			// The comparison ignores case and runs on trimmed names, so "Abc Def" against "abc
			// deg" gives distance 1 and is not reported, while three or more single-character
			// edits are flagged below.
			int distance = StringUtils.getLevenshteinDistance(pbnName.toLowerCase(), requestName.toLowerCase());

			logger.info("Found a person with pbnId=" + request.pbnIdentifier + " " +
						  "(pbn name: " + pbnName + ", " +
						   "external data: id: " + request.externalIdentifier + ", " +
					   				    "name: " + requestName + ")");
			// The mismatch is only logged; the mapping is still saved in a serious run.
			if (distance >= 3){
				logger.info("  PROBLEM - editing distance >= 3: " + distance);
			}
			
			if (seriousRun){
				logger.info("Saving mapping to database...");
				Set<ExternalIdentifierDTO> externalIdentifiers = new HashSet<ExternalIdentifierDTO>();
				// A one-element set: concatenation turns the identifier into a String, which is
				// paired with the configured family.
				externalIdentifiers.add(new ExternalIdentifierDTO(externalMappingFamilyName, request.externalIdentifier + ""));
				iddictService.mergeToSingleCore(externalIdentifiers, person, SingleCoreCluster.class);
			}else{
				logger.info("NOT saving mapping to database - dry run");
			}
		}
	}
	

}
