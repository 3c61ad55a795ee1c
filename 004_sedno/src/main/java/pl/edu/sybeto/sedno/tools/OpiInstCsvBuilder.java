/*
 * Converts a CSV row of the institution list into an Institution with its parent id and an
 * Address. It rejects null or short rows and any opiId already stored. Columns are read by
 * position: 0 opiId, 1 parent, 2 name, 5 and 6 street, 8 or 9 city, with columns 3 and 7 passed by
 * position to the Address constructor.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.opi.Address;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * 
 * CSV z listą jednostek
 *
 */
@Deprecated
public class OpiInstCsvBuilder implements DataObjectCsvBuilder<Institution> {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	private static final Logger logger = LoggerFactory.getLogger(OpiInstCsvBuilder.class);

	@Override
	public String getTargetClassName() {
		return "Institution";
	}

	@Override
	public Institution convert(String[] csvLine) throws ImportException {
		if (csvLine == null)
			throw new ImportException("csvLine: line is null");
		if (csvLine.length < 9)
			throw new ImportException("csvLine: line length < 9");

		logger.debug("[{}] line: {}", csvLine.length, StringUtils.join(csvLine, ';'));

		Institution o = new Institution();
		// opiId
		o.setOpiId(csvLine[0]);

		// name
		o.setName(csvLine[2]);

		// parent
		o.setParentUnitsOpiIds(Arrays.asList(new String[] { csvLine[1] }));

		// address
		String streetNo = csvLine[5];
		// Column 6 is appended after a space only when it has non-whitespace text, so Main and 12
		// give Main 12, while Main and a blank give Main.
		if (StringUtils.isNotBlank(csvLine[6]))
			streetNo += " " + csvLine[6];
		String city = null;
		// Column 9 wins when present and not blank, then column 8, otherwise city stays null. A
		// row of 9 fields can only use column 8.
		if (csvLine.length > 9 && StringUtils.isNotBlank(csvLine[9]))
			city = csvLine[9];
		else if (StringUtils.isNotBlank(csvLine[8]))
			city = csvLine[8];
		Address a = new Address("Polska", city, csvLine[7], streetNo, csvLine[3]);
		o.setAddress(a);

		// sprawdzenie czy istnieje juz z tym opiId:
		if (opiIdExisis(o))
			throw new ImportException("Institution.opiId [" + o.getOpiId() + "] already exists");

		return o;
	}

	private boolean opiIdExisis(Institution j) {
		List ret = dataObjectDAO.findByParameter(Institution.class, "opiId", j.getOpiId());
		return ret.size() > 0;
	}

}
