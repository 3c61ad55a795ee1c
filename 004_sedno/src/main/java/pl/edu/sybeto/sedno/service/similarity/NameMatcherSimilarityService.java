/*
 * Scores two works by how well their author names match. Each work's contributions with role
 * AUTHOR are turned into full-name strings, logged, and handed to the FullNameListChecker, whose
 * ratio is returned. A name comes from the contribution's own first and last name fields, or from
 * the linked Person when both of those fields are blank.
 */
package pl.edu.sybeto.sedno.service.similarity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Compares the authors of two works by matching their full names.
 */
public class NameMatcherSimilarityService implements SimilarityService<Work, Work> {
	
	private static Logger logger = LoggerFactory.getLogger(NameMatcherSimilarityService.class);
	
	//********************* FIELDS *********************
	
	private final FullNameListChecker nameMatcher;
	
	
	//******************** CONSTRUCTOR ******************

	public NameMatcherSimilarityService(FullNameListChecker nameMatcher) {
		this.nameMatcher = nameMatcher;
	}



	
	//******************* LOGIC ***********************
	
	@Override
	public Double measureSimilarity(Work a, Work b) {
		List<String> fullNamesA = getAuthorFullNames(a);
		List<String> fullNamesB = getAuthorFullNames(b);
		
		logStringList("Full names of authors of A", fullNamesA);
		logStringList("Full names of authors of B", fullNamesB);
		
		// The primitive double from nameMatch is boxed, so this service never returns null; works
		// with no usable author names get whatever the checker returns for empty lists.
		return nameMatcher.nameMatch(fullNamesA, fullNamesB);
	}
	
	
	private void logStringList(String name, List<String> list) {
		// Tolerates a null list, although getAuthorFullNames always returns a list.
		logger.debug(name + ": " + (list != null ? (list.size() + " elements") : "<null>"));
		if (list != null) {
			for (String s : list) {
				logger.debug("\"" + s + "\"");
			}
		}
	}
	
	
	private List<String> getAuthorFullNames(Work work) {
		List<String> result = new ArrayList<String>();
		// A null contributions list and null roles are skipped rather than causing a failure.
		if (work.getContributions() != null) {
			for (Contribution contrib : work.getContributions()) {
				ContributorRole role = contrib.getRole();
				if (role != null) {
					if (role.equals(ContributorRole.AUTHOR)) {
						String fullAuthorName = getContributorFullName(contrib);
						// Null results, for example when there is no Person to fall back on, and
						// empty names are left out of the list.
						if (fullAuthorName != null && !"".equals(fullAuthorName)) {
							result.add(fullAuthorName);
						}
					}
				}
			}
		}
		return result;
	}
	
	
	private String getContributorFullName(Contribution contrib) {
		String contributorFirstName = contrib.getContributorFirstName();
		String contributorLastName = contrib.getContributorLastName();
		// The Person is used only when both fields are blank. If just one field is set,
		// StringUtils.join treats the null part as an empty string, so first name "Jan" with a
		// null last name gives "Jan ".
		if (!(StringUtils.isNotBlank(contributorFirstName) || StringUtils.isNotBlank(contributorLastName))) {
			return getOpiPersonfullName(contrib.getPerson());
		} else {
			return StringUtils.join(new String[]{contributorFirstName, contributorLastName}, " ");
		}
	}
	
	
	private String getOpiPersonfullName(Person opiPerson) {
		if (opiPerson == null) {
			return null;
		}
		
		return StringUtils.join(new String[]{opiPerson.getFirstName(), opiPerson.getLastName()}, " ");
	}
	

}
