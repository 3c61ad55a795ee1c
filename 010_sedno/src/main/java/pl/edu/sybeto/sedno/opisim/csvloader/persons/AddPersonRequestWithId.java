/*
 * Pairs a parsed person request with the integer id read from the same CSV row, keeping both in
 * final public fields.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.persons;

import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;

public class AddPersonRequestWithId {
  public final AddPersonRequestType addPersonRequest;
  public final int id;

  public AddPersonRequestWithId(AddPersonRequestType addPersonRequest,
      int id) {
    this.addPersonRequest = addPersonRequest;
    this.id = id;
  }
}
