/*
 * Walks all users lazily, one page at a time. The queue is refilled only when it is empty. The id
 * of the last user in each page is remembered and passed as the lower bound for the next page.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import pl.edu.sybeto.sedno.model.users.SednoUser;

public class UserIterator implements Iterator<SednoUser> {

  private final PackableMessageDAO packableMessageDAO;
  private final int numberOfRecords;

  private final Queue<SednoUser> myData;
  private Integer lastUserIdentifier;

  public UserIterator(PackableMessageDAO packableMessageDAO,
                      int numberOfRecords) {
    super();
    this.packableMessageDAO = packableMessageDAO;
    this.numberOfRecords = numberOfRecords;
    this.myData = new LinkedList<SednoUser>();
    this.lastUserIdentifier = null;
  }

  @Override
  public boolean hasNext() {
    // Every call on an empty queue asks the DAO again, so hasNext stays false only while the DAO
    // keeps returning no users.
    loadData();
    return !myData.isEmpty();
  }

  @Override
  public SednoUser next() {
    if (hasNext())
      return myData.poll();
    throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new RuntimeException(
        "Method remove in pl.edu.sybeto.sedno.service.packmsg.UserIterator not implemented");
  }

  private void loadData() {
    if (myData.isEmpty()) {
      List<SednoUser> users = packableMessageDAO.loadPackOfUsers(
          numberOfRecords, lastUserIdentifier);
      if (users != null && !users.isEmpty()) {
        // Pages come ordered by id, so the last element has the highest id. Example: with page
        // size 2 and ids 1, 2, 5, the loads give [1, 2] and then [5], and the third load is empty.
        lastUserIdentifier = users.get(users.size() - 1).getIdSednoUser();
        myData.addAll(users);
      }
    }
  }
}
