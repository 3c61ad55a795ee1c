// Stand-in for the SYNAT people index API (pl.edu.sybeto.synat.api.services.index.people.model): a person found in the index.
package pl.edu.sybeto.synat.api.services.index.people.model;

import java.io.Serializable;

public class PersonData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;

    public PersonData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
