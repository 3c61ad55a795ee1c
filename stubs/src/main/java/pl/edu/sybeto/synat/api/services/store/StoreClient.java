// Stand-in for the SYNAT store client (pl.edu.sybeto.synat.api.services.store.StoreClient): reads a store.
package pl.edu.sybeto.synat.api.services.store;

import java.util.Iterator;

import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;

public interface StoreClient {
    Record fetchRecord(RecordId id);

    Iterator<RecordId> listRecordIds(RecordConditions conditions);
}
