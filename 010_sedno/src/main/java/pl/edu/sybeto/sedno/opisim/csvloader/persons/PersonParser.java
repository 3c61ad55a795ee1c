/*
 * Converts one comma-separated person row of seven columns into an AddPersonRequestWithId. The
 * columns are, in order: id, first name, second name, surname prefix, surname, PESEL and a
 * colon-separated qualification list. Splitting the line is left to AbstractParser, which receives
 * the separator and the column count from the constructor.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.persons;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;
import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;

public class PersonParser extends AbstractParser<AddPersonRequestWithId> {

  private static final char SEPARATOR = ',';
  private static final int NUMBER_OF_COLUMNS = 7;
  private final ObjectFactory objectFactory = new ObjectFactory();

  public PersonParser() {
    super(SEPARATOR, NUMBER_OF_COLUMNS);
  }

  @Override
  protected AddPersonRequestWithId map(String[] parsedLine) {
    AddPersonRequestType addPersonRequest = objectFactory.createAddPersonRequestType();
    // Text columns go through StringUtils.trim, which returns null for a null input instead of
    // throwing.
    addPersonRequest.setFirstName(StringUtils.trim(parsedLine[1]));
    addPersonRequest.setSecondName(StringUtils.trim(parsedLine[2]));
    addPersonRequest.setSurnamePrefix(StringUtils.trim(parsedLine[3]));
    addPersonRequest.setSurname(StringUtils.trim(parsedLine[4]));
    // A blank, null or non-numeric id makes Integer.parseInt throw NumberFormatException, so the
    // whole row fails even though the name setters above have already run.
    int id = Integer.parseInt(StringUtils.trim(parsedLine[0]));
    addPersonRequest.setPESEL(StringUtils.trim(parsedLine[5]));
    // The qualification list is set only when column 6 is non-null and not blank, otherwise it
    // stays unset. The pieces are not trimmed, and String.split drops trailing empty pieces:
    // "A1::B2:" gives A1, an empty string and B2.
    if (parsedLine[6] != null && !"".equals(parsedLine[6].trim())) {

      QualificationListType qualList = objectFactory
          .createQualificationListType();
      for (String string : parsedLine[6].split(":")) {
        qualList.getQualificationId().add(string);
      }
      addPersonRequest.setQualificationList(qualList);
    }
    return new AddPersonRequestWithId(addPersonRequest, id);
  }
}
