/*
 * Adds a person by validating the request, taking an id from the caller or from a database
 * sequence, inserting the person row with an MD5 hash of the PESEL in place of the raw value, and
 * then writing one qualification row for each listed qualification id. Every statement runs
 * through a logging template that receives the message context. The final id is returned inside a
 * reply object built by the factory.
 */
package pl.edu.sybeto.sedno.opisim.services.addperson;

import java.math.BigInteger;

import javax.sql.DataSource;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;
import pl.edu.sybeto.sedno.opisim.utils.ILoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.LoggingJdbcTemplate;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Implementacja {@link AddPersonRepo}.
 */
public class AddPersonRepoImpl implements AddPersonRepo {

	private final ILoggingJdbcTemplate jdbcTemplate;

	private final ObjectFactory objectFactory;


	public AddPersonRepoImpl(DataSource dataSource) {
		jdbcTemplate = new LoggingJdbcTemplate(dataSource);
		objectFactory = new ObjectFactory();
	}


	@Override
	public AddPersonReplyType addPerson(final MessageContext ctx, final AddPersonRequestType request, Integer id) {
		validateRequest(request);

		return executeAddPerson(ctx, request, id);
	}

	
	private void validateRequest(AddPersonRequestType request) {
		// W przypadku niepowodzenia podnosimy wyjątek.

		if(request == null)		throw new RuntimeException("request is null");
		checkStr(request.getFirstName(), "firstName");
		checkStr(request.getSurname(), "surname");
		checkStr(request.getPESEL(), "PESEL");
	}


	private AddPersonReplyType executeAddPerson(MessageContext ctx, AddPersonRequestType request, Integer id) {
		// The int id is turned into a decimal string to build the BigInteger that the reply type
		// needs.
		BigInteger newId = new BigInteger(insertToDatabase(ctx, request, id) + "");

		AddPersonReplyType response = objectFactory.createAddPersonReplyType();
		response.setPersonId(newId);
		return response;
	}


	/* @returns id utworzonej osoby */
	private int insertToDatabase(MessageContext ctx, AddPersonRequestType request, Integer requestedId) {
		int id = 0;
		// A caller-supplied id is used as given; only a null id draws the next sequence value.
		if(requestedId == null){
			id = jdbcTemplate.queryForInt(ctx, "select nextval('opm_person_seq')");
		} else {
			id = requestedId;
		}

		String name = request.getFirstName();
		String surname = request.getSurname();
		String pesel = request.getPESEL();
		String peselHash = Md5Generator.doMd5(pesel);

		String secondname = request.getSecondName();
		String surnameprefix = request.getSurnamePrefix();

		{
			Object[] args = new Object[]{id, name, surname, peselHash, secondname, surnameprefix};
			// The database fills moddate through now() and sets lastop to the constant 'CREATE'.
			jdbcTemplate.update(ctx,
					"insert into opm_person(id, name, surname, pesel, secondname, surnameprefix, moddate, lastop) values(?, ?, ?, ?, ?, ?, now(), 'CREATE')",
					args);
		}

		QualificationListType qualificationList = request.getQualificationList();
		// A missing list, or a list with no ids, inserts no qualification rows, and the person row
		// stays.
		if (qualificationList!=null && qualificationList.getQualificationId()!=null)
			for (String qual: qualificationList.getQualificationId()) {
				Object[] argsQual = new Object[]{id, qual};
				jdbcTemplate.update(ctx, "insert into opm_pers_quals (person_id, name) values (?, ?)", argsQual);
			}

		return id;

	}


	private void checkStr(String what, String name) {
		// The null check runs first so that trim() is never called on null.
		if(what == null)		throw new RuntimeException(name + " is null");
		// Whitespace-only input such as "  " counts as empty after trimming.
		if(what.trim().equals(""))		throw new RuntimeException(name + " is empty");
	}

}
