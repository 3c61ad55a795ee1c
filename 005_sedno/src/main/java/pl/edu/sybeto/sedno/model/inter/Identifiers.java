/*
 * Keeps one value per identifier type string in a HashMap and can turn the entries into
 * IdentifierDTO objects. getType finds a stored type by a source system's enum name.
 */
package pl.edu.sybeto.sedno.model.inter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.sedno.model.dict.IdentifierDTO;

/**
 * Object of this class can contain several ids in form of Map from id types to values.
 */
public class Identifiers {
    /** map from id type to id value */
    private Map<String, String> ids = new HashMap<String, String>();

    /**
     * A second add for the same type replaces the earlier value.
     */
    public void add(String type, String value) {
        ids.put(type, value);
    }

    public Set<String> getTypes() {
        return ids.keySet();
    }

    public String getValue(String forType) {
        return ids.get(forType);
    }

    public Collection<String> getValues() {
        return ids.values();
    }

    /**
     * Matches by substring, so a type such as "OPI_ID" matches SourceSystem.OPI. If several keys
     * contain the name, which one wins depends on HashMap order. Returns null when no key matches.
     */
    public String getType(SourceSystem sourceSystem) {
        for (String id : ids.keySet()) {
            if (id.indexOf(sourceSystem.name()) >= 0)
                return id;
        }
        return null;
    }

    @Override
    public String toString() {
        return ids.toString();
    }
    
    public Set<IdentifierDTO> generateIdentifierSet(){
        Set<IdentifierDTO> set = new HashSet<IdentifierDTO>();
        Iterator<String> it = ids.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            set.add(new IdentifierDTO(key,ids.get(key)));
        }
        return set;
    }
}
