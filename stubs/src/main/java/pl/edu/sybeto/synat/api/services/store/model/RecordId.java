// Stand-in for the SYNAT store API (pl.edu.sybeto.synat.api.services.store.model): the id of a record in the store.
package pl.edu.sybeto.synat.api.services.store.model;

import java.io.Serializable;

public class RecordId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;

    public RecordId(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordId && uid.equals(((RecordId) o).uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return uid;
    }
}
