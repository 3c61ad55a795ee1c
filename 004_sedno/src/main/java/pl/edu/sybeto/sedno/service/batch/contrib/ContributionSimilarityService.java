/*
 * Scores how well a Person matches a Contribution. Contributions whose contributor names are too
 * short are rejected first. Otherwise the person's employment history is fetched from the OPI
 * service, and the first affiliation with a resolved institution is compared with every employer
 * whose employment dates cover the publication date. Institution paths come from GraphToList,
 * which follows ChildrenFunction (an institution's parents, looked up through the repository) and
 * keys nodes with IdentifierFunction. The longest overlap n between an affiliation path and an
 * employer path gives the score 1 - 1/2^n, which lies in [0,1). opiService and
 * institutionRepository must be set before use.
 */
package pl.edu.sybeto.sedno.service.batch.contrib;

import com.google.common.base.Function;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.collection.GraphToList;
import pl.edu.sybeto.common.collection.PrettyPrinter;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Finds a similarity measure between Contribution and Person. 
 * 
 * 
 * Thread safe if OpiService.getPersonDetails and InstitutionRepository.getUninitializedInstitutionByOpiId is thread safe.
 * 
 */
public class ContributionSimilarityService implements SimilarityService<Contribution, Person> {
    
    private static final Logger logger = LoggerFactory.getLogger(ContributionSimilarityService.class);
    
    /**
     * Shared, stateless path builder. Each apply call returns a list of institution paths for one
     * starting institution.
     */
    private final GraphToList<Institution> graphPathsComputer = new GraphToList<Institution>(new ChildrenFunction(), new IdentifierFunction());
    
    private OpiService opiService;
    
    private InstitutionRepository institutionRepository;

    /**
     * a) no equality in fullname -> p=0
     * b) overlapping affiliations -> p = 1 - 1/2^n
     * @see pl.edu.sybeto.sedno.services.SimilarityService#measureSimilarity(java.lang.Object, java.lang.Object)
     */
    @Override
    public Double measureSimilarity(Contribution contribution, Person person) {
        // Names with fewer than three non-blank characters end the check before any remote call is
        // made.
        if (!hasGoodNameAndSurname(contribution)) {
            logger.info("Contribution does not have name or surname (len>=3) - returning 0.0");
            return NO_EQUALITY;
        } 
        // The employment history is fetched once per call and reused for every path. An empty
        // history leaves the best overlap at 0.
        List<AffilationType> employmentHistory = getEmploymentHistory(person);        
        List<Affiliation> affiliations = contribution.getAffiliationsUnmodifiable();
        // Only the first affiliation whose work institution and institution are both non-null is
        // scored. The method returns inside the loop, so later affiliations are never examined. If
        // no affiliation qualifies, NO_EQUALITY is returned.
        for (Affiliation affiliation : affiliations) {
            WorkInstitution workInstitution = affiliation.getWorkInstitution();
            if (workInstitution != null) {
                Institution institution = workInstitution.getInstitution();
                if (institution != null) {
                    List<String> opiIds = institution.getParentUnitsOpiIds();
                    if (opiIds == null)
                        opiIds = new ArrayList<String>();
                    List<List<Institution>> affiliationPaths = graphPathsComputer.apply(institution);
                    logPaths("AffiliationPaths", affiliationPaths);
                    int maximumPathLength = 0;
                    // Tries every pair of affiliation path and date-matching employment, keeping
                    // the largest overlap found. Employer lookups and their paths are recomputed
                    // for each affiliation path.
                    for (List<Institution> instPath : affiliationPaths) {                                            
                        for(AffilationType employment : employmentHistory) {
                            if (datesMatch(employment, contribution.getWork().getPublicationDate())) {
                                // The employer is resolved by its OPI org-unit id as a string. An
                                // unknown id yields null, and that employment is skipped.
                                Institution employer = institutionRepository.getUninitializedInstitutionByOpiId(employment.getOrgUnitId().toString());
                                if (employer!=null) {
                                    List<List<Institution>> employerPaths = graphPathsComputer.apply(employer);
                                    logPaths("EmployerPaths", employerPaths);
                                    int pathLength = computeMaximumPathLength(employerPaths, instPath);
                                    if (pathLength > maximumPathLength) {
                                        maximumPathLength = pathLength;
                                    }
                                }
                            }
                        }
                    }
                    // Worked values: a best overlap of 0 gives 0.0, an overlap of 1 gives 0.5, and
                    // an overlap of 3 gives 0.875.
                    double score = computeScore(maximumPathLength);
                    logger.info("Returning " + score); 
                    return score;
                }
            }
        }
        logger.info("Returning NO_EQUALITY");

        return NO_EQUALITY;

    }

    /**
     * Returns true, if both firstName and lastName of Contribution are set and have length>=3
     * */
    private boolean hasGoodNameAndSurname(Contribution contribution) {
        String firstName = contribution.getContributorFirstName();
        String lastName = contribution.getContributorLastName();
        // Trimming happens before the length test. For example, "Ann" passes, while "Jo" or " Al "
        // (two characters once trimmed) fail.
        return StringUtils.isNotBlank(firstName) && 
               StringUtils.isNotBlank(lastName) && 
               StringUtils.trimToEmpty(firstName).length() >= 3 &&
               StringUtils.trimToEmpty(lastName).length() >= 3;
    }

    /**
     *  p = 1 - 1/2^n
     */
    private double computeScore(int maximumPathLength) {        
        // Example: n=0 gives 1-1/1=0.0, and n=2 gives 1-1/4=0.75. The score grows toward 1 but
        // never reaches it.
        return 1 - 1.0/Math.pow(2, maximumPathLength);
    }

    /** returns length 0 if there's no common subpath */
    private int computeMaximumPathLength(List<List<Institution>> employerPaths, List<Institution> instPath) {
        // Takes the maximum over all employer paths. An empty path list gives 0.
        int maxLen = 0;
        for (List<Institution> employerPath : employerPaths) {
            int len = computePathLength(employerPath, instPath);
            if (len> maxLen) {
                maxLen = len;
            }
        }
        return maxLen;
    }

    /** returns length 0 if there's no common subpath */
    private int computePathLength(List<Institution> employerPath, List<Institution> instPath) {
        // Overlap rule: if the employer path's first institution appears anywhere in the
        // affiliation path, the result is the employer path's full length. Otherwise, if the
        // affiliation path's first institution appears in the employer path, the result is the
        // affiliation path's length. Example: employer [A,B] against affiliation [C,A,B] finds A
        // and returns 2.
        if (employerPath.isEmpty() || instPath.isEmpty())
            return 0;
        Institution firstEmployerPath = employerPath.get(0);
        for (Institution elt : instPath) {
            if (elt.getId() == firstEmployerPath.getId())
                return employerPath.size();
        }
        Institution firstInstPath = instPath.get(0);
        for (Institution elt : employerPath) {
            if (elt.getId() == firstInstPath.getId())
                return instPath.size();
        }
        return 0;
    }

    private boolean datesMatch(AffilationType employment, SednoDate pubDate) {
        // An employment matches unless it started after publication or ended before it. A single
        // missing bound counts as open-ended. Both bounds missing, or no publication date, never
        // match. Example: employment 2005–2010 with publication year 2010 (no month) compares
        // equal at the year level and matches.
        SednoDate employedFrom = DateUtil.convertToSednoDate(employment.getFrom());
        SednoDate employedTo = DateUtil.convertToSednoDate(employment.getTo());
        if ((employedFrom==null && employedTo==null) || pubDate==null)
            return false;
        boolean matches = true;
        if (employedFrom!=null && later(employedFrom, pubDate))
            matches = false;
        if (employedTo!=null && earlier(employedTo, pubDate))
            matches = false;
        return matches;
    }

    private boolean earlier(SednoDate a, SednoDate b) {
        return compare(a, b)<0;
    }

    private boolean later(SednoDate a, SednoDate b) {
        return compare(a, b)>0;
    }

    /**
     * Compares years first. Months are compared only when both dates have one, and days only when
     * both have months and days. A field missing on either side counts as equal, so 2010 against
     * 2010-05 gives 0.
     */
    private int compare(SednoDate a, SednoDate b) {
        if (a.getYear()>b.getYear())
            return 1;
        if (a.getYear()<b.getYear())
            return -1;
        if (a.hasMonth() && b.hasMonth()) {
            if (a.getMonth()>b.getMonth())
                return 1;
            if (a.getMonth()<b.getMonth())
                return -1;
            if (a.hasDay() && b.hasDay()) {
                if (a.getDay()>b.getDay())
                    return 1;
                if (a.getDay()<b.getDay())
                    return -1;
            }            
        }
        return 0;        
    }

    private List<AffilationType> getEmploymentHistory(Person person) {
        // A person without an OPI id gets an empty history and no remote call is made.
        if (person.getOpiId()!=null) {
            ObjectFactory of = new ObjectFactory();
            GetPersonDetailsRequestType request=of.createGetPersonDetailsRequestType();
            GetPersonDetailsReplyType response;            
            try {
                // The OPI id must parse as a long. A malformed id is logged and yields an empty
                // history instead of an exception.
                request.setPersonId(BigInteger.valueOf(Long.parseLong(person.getOpiId())));
                response=null;
            }
            catch(NumberFormatException e) {
                logger.warn("Encountered a wrong OpiId in PBN database:" + person.getOpiId() + " - integer expected - see Person " + person.getId());
                return new ArrayList<AffilationType>();
            }
            try {
                // Any exception from the remote service is logged and swallowed. response stays
                // null, and the person is scored as having no known employment.
                response=opiService.getPersonDetails(request);
            } catch (Exception e) {
                logger.warn("Exception catched while calling opiService.getPersonDetails - skipping", e);
            }
            // Each link of the reply chain is null-checked. A missing part yields an empty list.
            if (response!=null && response.getPersonFullData()!=null && response.getPersonFullData().getAffiliationList()!=null) {
                return response.getPersonFullData().getAffiliationList().getAffilation();                
            }
        }
        return new ArrayList<AffilationType>();
    }

    
    /**
     * Returns an institution's parents: institutions found by each parent OPI id (unknown ids
     * dropped) plus the direct parent if set. The list is deduplicated by id.
     */
    private class ChildrenFunction implements MapFunction<Institution, List<Institution>> {
        @Override
        public List<Institution> apply(Institution institution) {
            List<String> parentOpiIds = institution.getParentUnitsOpiIds();
            if (parentOpiIds == null)
                parentOpiIds = new ArrayList<String>();            
            List<Institution> parents = new ArrayList<Institution>();
            for (String opiId : parentOpiIds) {
                Institution opiParent = institutionRepository.getUninitializedInstitutionByOpiId(opiId);
                if (opiParent!=null) {
                    parents.add(opiParent);
                }
            }
            Institution instParent = institution.getParent();
            if (instParent!=null) {
                parents.add(instParent);
            }
            return deduplicate(parents);
        }
        
        /**
         * Keeps the first institution seen for each id and preserves order. For example, ids [1,
         * 2, 1] become [1, 2].
         */
        private List<Institution> deduplicate(List<Institution> parents) {
            List<Institution> result = new ArrayList<Institution>();
            Set<Integer> ids = new HashSet<Integer>();
            for (Institution elt : parents) {
                if (!ids.contains(elt.getId())) {
                    result.add(elt);
                    ids.add(elt.getId());
                }
            }
            return result;
        }
    }
    
    private class IdentifierFunction implements MapFunction<Institution, String> {

        @Override
        public String apply(Institution value) {
            // String form of the id, used by GraphToList to tell institutions apart.
            return "" + value.getId();
        }
        
    }
    
    /**
     * Logs each path on one line with the PBN id, OPI id and name of every institution.
     */
    private void  logPaths(String name, List<List<Institution>> affiliationPaths) {
        logger.info(name + ": " + toStrLL(affiliationPaths));
    }
    
    private String toStrLL(List<List<Institution>> affiliationPaths) {
        return PrettyPrinter.toString(affiliationPaths, new Function<List<Institution>, String>() {
             @Override 
             public String apply(List<Institution> input) {
                 return toStrL(input);
             }
        });
    }
    

    private String toStrL(List<Institution> input) {
        return PrettyPrinter.toString(input, new Function<Institution, String>() {
            @Override 
            public String apply(Institution input) {
                return "PBN id: " + input.getId() + " OPI id: " + input.getOpiId() + " Name: " + input.getName();                
            }            
        });
    }

    public void setOpiService(OpiService opiService) {
        this.opiService = opiService;
    }

    public void setInstitutionRepository(InstitutionRepository institutionRepository) {
        this.institutionRepository = institutionRepository;
    }
}
