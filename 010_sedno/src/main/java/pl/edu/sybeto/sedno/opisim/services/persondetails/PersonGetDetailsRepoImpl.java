/*
 * Builds the full-details reply for one person from three queries: the opm_person row, the
 * person's qualification names and the person's employments. getPersonDetails checks the request,
 * then executeGetPersonDetails calls computePersonalData, which reads the row through getBasicData
 * and adds qualifications from computeQualsList. Affiliations from computeAffiliationList are
 * added only once the row is known to exist. Every query goes through the single template built in
 * the constructor and carries the caller's MessageContext. A null request, a null id, an unknown
 * id and duplicate rows each end in a RuntimeException rather than an empty reply.
 */
package pl.edu.sybeto.sedno.opisim.services.persondetails;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.AffiliationListType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonalDataType;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

@SuppressWarnings("unused")
public class PersonGetDetailsRepoImpl implements PersonGetDetailsRepo {
    /**
     * Built over the supplied DataSource; each query below passes the MessageContext as its first
     * argument.
     */
    private final ILoggingJdbcTemplate jdbcTemplate;
    private final ObjectFactory objectFactory;


	public PersonGetDetailsRepoImpl(DataSource dataSource) {
        jdbcTemplate = new LoggingJdbcTemplate(dataSource);
        objectFactory = new ObjectFactory();
	}

	@Override
	public GetPersonDetailsReplyType getPersonDetails(MessageContext ctx, GetPersonDetailsRequestType request) {
		validateGetPersonDetailsRequest(request);
		return executeGetPersonDetails(ctx, request);
	}


	/**
	 * Only null checks are made: a null request or a null personId throws, and the id's value is
	 * not range-checked.
	 */
	private void validateGetPersonDetailsRequest(GetPersonDetailsRequestType request) {
		if (request == null)
			throw new RuntimeException("request is null");
		if (request.getPersonId() == null)
			throw new RuntimeException("request.personId is null");
	}


    private GetPersonDetailsReplyType executeGetPersonDetails(MessageContext ctx, GetPersonDetailsRequestType request) {
        GetPersonDetailsReplyType response = objectFactory.createGetPersonDetailsReplyType();
        // BigInteger.intValue keeps only the low 32 bits, so an id beyond the int range becomes a
        // different number instead of failing.
        int personId = request.getPersonId().intValue();

        // Null means opm_person has no row for the id, which leads to the not-found exception
        // below, so a reply is never returned without personal data.
        PersonalDataType personalData = computePersonalData(ctx, personId);

        if (personalData != null) {
            PersonFullDataType personFullData = response.getPersonFullData();
            // The new reply may hold no PersonFullDataType yet, so one is made and attached on
            // demand.
            if (personFullData == null) {
                personFullData = objectFactory.createPersonFullDataType();
                response.setPersonFullData(personFullData);
            }

            // The setter may receive null when the person has no employment rows.
            personFullData.setAffiliationList(computeAffiliationList(ctx, personId));
            personFullData.setPersonalData(personalData);
        }
        else
            throw new RuntimeException("Nie znaleziono osoby o id [" + personId + "]");

        return response;
    }


    /**
     * Returns null when there is no row; otherwise it copies the row's fields and adds the
     * qualification list, which is itself null when there are none.
     */
    private PersonalDataType computePersonalData(MessageContext ctx, int personId) {
        BasicData basicData = getBasicData(ctx, personId);
        if (basicData != null) {
            PersonalDataType personalData = objectFactory.createPersonalDataType();
            personalData.setName(basicData.name);
            personalData.setSurname(basicData.surName);
            personalData.setSecondName(basicData.secondName);
            personalData.setSurnamePrefix(basicData.surnamePrefix);
            personalData.setQualificationList(computeQualsList(ctx, personId));
            personalData.setIsStudent(basicData.isStudent);
            personalData.setIsEmployee(basicData.isEmployee);
            personalData.setIsAdministrativeEmployee(basicData.isAdministrativeEmployee);

            return personalData;
        }
        else
            return null;
    }


    /**
     * Collects qualification names in alphabetical order; with zero rows it returns null, so the
     * element is left out instead of being sent empty.
     */
    private QualificationListType computeQualsList(MessageContext ctx, int personId) {
        final String sql = "select name from opm_pers_quals where person_id = ? order by name";
        final QualificationListType qualList = objectFactory.createQualificationListType();

        jdbcTemplate.query(ctx, sql, new Object[] { personId }, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet rs) throws SQLException {
                qualList.getQualificationId().add(rs.getString("name"));
            }
        });

        return qualList.getQualificationId().size() > 0 ? qualList : null;
    }


    /**
     * At most one row per id is expected: two or more rows throw, zero rows return null and one
     * row is returned as is.
     */
    private BasicData getBasicData(MessageContext ctx, int personId) {
        final String sql = "select name, surname, secondname, surnameprefix, isstudent, isemployee, isadminemployee from opm_person where id = ?";

        List<BasicData> res = jdbcTemplate.query(ctx, sql, new Integer[] { personId }, new RowMapper<BasicData>() {
            @Override
            public BasicData mapRow(ResultSet rs, int row) throws SQLException {
                // JDBC getBoolean yields false for SQL NULL, so a missing flag reads as false;
                // getString yields null for NULL text.
                return new BasicData(rs.getString("name"), rs.getString("surname"), rs.getString("secondname"),
                        rs.getString("surnameprefix"), rs.getBoolean("isstudent"), rs.getBoolean("isemployee"),
                        rs.getBoolean("isadminemployee"));
            }
        });

        if (res.size() > 1)
            throw new RuntimeException("DB inconsistency: more than one record in opm_person for id = " + personId);

        if (res.size() == 0)
            return null;
        else
            return res.get(0);
    }


    /**
     * Builds one affiliation per employment row, ordered by start date, parsing the unit id from
     * its string form into a BigInteger; no rows gives null, as in computeQualsList.
     */
    private AffiliationListType computeAffiliationList(MessageContext ctx, int personId) {
        final AffiliationListType affiliationList = objectFactory.createAffiliationListType();
        final String sql = "select orgunit_id, empl_from, empl_to from opm_pers_empls where person_id = ? order by empl_from";

        jdbcTemplate.query(ctx, sql, new Object[] { personId }, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet rs) throws SQLException {
                AffilationType affiliation = objectFactory.createAffilationType();
                affiliation.setOrgUnitId(new BigInteger(rs.getString("orgunit_id")));
                affiliation.setFrom(Utils.toXmlCalendarDate(rs.getDate("empl_from")));
                affiliation.setTo(Utils.toXmlCalendarDate(rs.getDate("empl_to")));
                affiliationList.getAffilation().add(affiliation);
            }
        });

        return affiliationList.getAffilation().size() > 0 ? affiliationList : null;
    }



	class Employment {
		public final int orgUnitId;
		public final Date from;
		public final Date to;

		public Employment(int orgUnitId, Date from, Date to) {
			this.orgUnitId = orgUnitId;
			this.from = from;
			this.to = to;
		}
	}

	/**
	 * Carries one opm_person row from getBasicData to computePersonalData.
	 */
	class BasicData {
		public final String name;
		public final String surName;
		public final String secondName;
		public final String surnamePrefix;
		public final boolean isStudent;
		public final boolean isEmployee;
		public final boolean isAdministrativeEmployee;

		public BasicData(String name, String surName, String secondName, String surnamePrefix,
						 boolean isStudent, boolean isEmployee, boolean isAdministrativeEmployee) {
			this.name = name;
			this.surName = surName;
			this.secondName = secondName;
			this.surnamePrefix = surnamePrefix;
			this.isStudent = isStudent;
			this.isEmployee = isEmployee;
			this.isAdministrativeEmployee = isAdministrativeEmployee;
		}
	}
}
