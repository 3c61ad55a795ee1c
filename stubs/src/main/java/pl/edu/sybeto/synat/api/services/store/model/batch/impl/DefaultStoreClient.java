// Stand-in for the SYNAT store client (pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultStoreClient): a StoreClient over a StatelessStore.
package pl.edu.sybeto.synat.api.services.store.model.batch.impl;

import java.util.Iterator;

import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.StoreClient;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordConditions;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;

public class DefaultStoreClient implements StoreClient {
    private final StatelessStore store;

    public DefaultStoreClient(StatelessStore store) {
        this.store = store;
    }

    @Override
    public Record fetchRecord(RecordId id) {
        return store.fetchRecord(id);
    }

    @Override
    public Iterator<RecordId> listRecordIds(RecordConditions conditions) {
        return store.listRecordIds(conditions).iterator();
    }
}
