/*
 * Counts and loads one person's affiliations with one institution, for works published within a
 * range of years, split by the affiliation's employee flag. Each public method builds the shared
 * parameters through createParamMap, adds the employee flag, and passes one of two HQL strings to
 * DataObjectDAO. The count query and the list query use the same joins and filters: active,
 * completed, non-frozen works and active affiliations only.
 */
package pl.edu.sybeto.sedno.dao.work;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.services.AffiliationRepository;

public class AffiliationRepositoryImpl implements AffiliationRepository {

    /**
     * The between on publicationDate is inclusive at both ends, so works dated exactly on either
     * bound are counted.
     */
    private static final String HQL_NUMBER_OF_EMPLOYEE_AFFILIATIONS =
            "select count(*) from " + Affiliation.class.getName() + " affiliation " 
                    + " join affiliation.workInstitution workInstitution "
                                              + " join affiliation.contribution contribution "

                    + " where workInstitution.institution.idInstitution = :institutionId"
                    + " and contribution.person.idPerson = :personId "
                    + " and workInstitution.work.publicationDate between :publicationDateFrom and :publicationDateTo "
                    + " and affiliation.employee = :employee"
                    + " and workInstitution.work.dataObjectStatus = 'ACTIVE'"
                    + " and affiliation.dataObjectStatus = 'ACTIVE' "
                    + " and workInstitution.work.completed = true"
                    + " and workInstitution.work.frozen = false ";
                    

                    
    /**
     * Same filters as the count query, but join fetch loads each affiliation's workInstitution in
     * the same query, so callers can read it from the returned entities.
     */
    private static final String HQL_EMPLOYEE_AFFILIATIONS =
            "select affiliation from " + Affiliation.class.getName() + " affiliation " 
                    + " join fetch affiliation.workInstitution workInstitution "
                    + " join affiliation.contribution contribution "
                    + " where workInstitution.institution.idInstitution = :institutionId"
                    + " and contribution.person.idPerson = :personId "
                    + " and workInstitution.work.publicationDate between :publicationDateFrom and :publicationDateTo "
                    + " and affiliation.employee = :employee"
                    + " and workInstitution.work.dataObjectStatus = 'ACTIVE'"
                    + " and affiliation.dataObjectStatus = 'ACTIVE' "
                    + " and workInstitution.work.completed = true"
                    + " and workInstitution.work.frozen = false ";

    /**
     * Passed as the row limit to findByHQLnamedMax by both list methods; the count methods have no
     * such limit.
     */
    private static final int MAX_AFFILIATIONS = 300;
    
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    public int getNumberOfEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId) {

        Map<String, Object> params = createParamMap(institutionId, publicationYearFrom, publicationYearTo, personId);
        params.put("employee", true);
        
        return dataObjectDAO.queryForIntNamed(HQL_NUMBER_OF_EMPLOYEE_AFFILIATIONS, params);             

    }
    


    /**
     * Differs from the employee count only in the flag value, so the two counts split the same
     * filtered set by employee status.
     */
    public int getNumberOfNotEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId) {

        Map<String, Object> params = createParamMap(institutionId, publicationYearFrom, publicationYearTo, personId);
        params.put("employee", false);
        
        return dataObjectDAO.queryForIntNamed(HQL_NUMBER_OF_EMPLOYEE_AFFILIATIONS, params);             

    }
    
    
    @Override
    public List<Affiliation> getEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo, int personId) {

        Map<String, Object> params = createParamMap(institutionId, publicationYearFrom, publicationYearTo, personId);
        params.put("employee", true);
        
        return dataObjectDAO.findByHQLnamedMax(HQL_EMPLOYEE_AFFILIATIONS, MAX_AFFILIATIONS, params);

    }


    /**
     * Same parameters and query as getEmployeeAffiliations, but with the employee flag set to
     * false.
     */
    @Override
    public List<Affiliation> getNotEmployeeAffiliations(int institutionId, int publicationYearFrom, int publicationYearTo,
            int personId) {
        Map<String, Object> params = createParamMap(institutionId, publicationYearFrom, publicationYearTo, personId);
        params.put("employee", false);
        
        return dataObjectDAO.findByHQLnamedMax(HQL_EMPLOYEE_AFFILIATIONS, MAX_AFFILIATIONS, params);
    }

 
    
    /**
     * Builds a fresh map on every call, so the employee flag that callers add never leaks between
     * queries. Years become date bounds. For 2015 to 2017 the upper bound is SednoDate(2017, 12,
     * 31), which keeps the whole final year inside the inclusive between. If publicationYearFrom
     * is after publicationYearTo, between matches no rows.
     */
    private Map<String, Object> createParamMap(int institutionId, int publicationYearFrom, int publicationYearTo, int personId) {

        Map<String, Object> params = Maps.newHashMap();
        params.put("institutionId", institutionId);
        params.put("personId", personId);
        params.put("publicationDateFrom", new SednoDate(publicationYearFrom));
        params.put("publicationDateTo", new SednoDate(publicationYearTo, 12, 31));
        
        return params;
    }
    
    
}
