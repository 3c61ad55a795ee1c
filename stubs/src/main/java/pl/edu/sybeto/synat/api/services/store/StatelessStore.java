// Stand-in for the SYNAT store service (pl.edu.sybeto.synat.api.services.store.StatelessStore): fetches and lists stored records.
package pl.edu.sybeto.synat.api.services.store;

import java.util.List;

import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;

public interface StatelessStore {
    /** The record, or null when the store has none with this id. */
    Record fetchRecord(RecordId id);

    List<RecordId> listRecordIds(RecordConditions conditions);
}
