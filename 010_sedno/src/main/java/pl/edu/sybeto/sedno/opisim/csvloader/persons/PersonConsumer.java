/*
 * Turns one CSV line into a person request through the injected parser function. It then stores
 * the request through AddPersonRepo, passing the row's own id rather than leaving it empty.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.persons;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.opisim.csvloader.Consumer;
import pl.edu.sybeto.sedno.opisim.services.addperson.AddPersonRepo;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

public class PersonConsumer implements Consumer<String> {
  private final Function<String, AddPersonRequestWithId> lineParser;
  private final AddPersonRepo addPersonRepo;

  public PersonConsumer(Function<String, AddPersonRequestWithId> lineParser,
      AddPersonRepo addPersonRepo) {
    this.addPersonRepo = addPersonRepo;
    this.lineParser = lineParser;
  }

  @Override
  public void consume(String t) {
    AddPersonRequestWithId rq = lineParser.apply(t);
    // Each line gets a fresh MessageContext. Exceptions from parsing or storing are not caught
    // here and propagate to whoever feeds the lines.
    addPersonRepo.addPerson(new MessageContext(), rq.addPersonRequest, rq.id);
  }
}
