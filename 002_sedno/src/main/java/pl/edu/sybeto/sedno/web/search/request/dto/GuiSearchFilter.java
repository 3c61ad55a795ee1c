/*
 * The base of the search filters: a global key, a few switches, and a string map of extra fields
 * whose permitted keys are found by reflection. A subclass declares public static String constants
 * whose names start with EXTRA_FIELD_KEY_, and getAllExtraFieldKeys collects their values.
 * getUsedExtraFieldKeys reports the keys currently in the map, and getAvailableExtraFieldKeys
 * returns the difference, so unused fields can be offered.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

public abstract class GuiSearchFilter implements Serializable {

    // -------------------- FIELDS --------------------

    private String globalKey;

    private boolean exactMatch = false;

    private boolean autocompletion = false;

    private boolean interestingOnly;

    private Map<String, String> extraFields;

    {
        extraFields = new HashMap<String, String>();
    }

    // -------------------- GETTERS --------------------

    public String getGlobalKey() {
        return globalKey;
    }

    @Deprecated
    public boolean isExactMatch() {
        return exactMatch;
    }

    public boolean isAutocompletion() {
        return autocompletion;
    }

    public Map<String, String> getExtraFields() {
        return extraFields;
    }

    public boolean isInterestingOnly() {
        return interestingOnly;
    }

    // -------------------- LOGIC --------------------

    public boolean isEmpty() {
        // UWAGA! extraFields has to be alwasys instantiated
        return StringUtils.isEmpty(globalKey) && extraFields.isEmpty();
    }

    @Override
    public String toString() {
        return String.format("globalKey=%s", globalKey);
    }

    public void addExtraField(String key, String value) {
        // HashMap semantics apply: a repeated key overwrites its earlier value, so each key holds
        // one value.
        extraFields.put(key, value);
    }

    public void removeExtraField(String key) {
        extraFields.remove(key);
    }

    public String getExtraField(String key) {
        return extraFields.get(key);
    }

    /**
     * @return keys for all the possible fields
     */
    public List<String> getAllExtraFieldKeys() {
        List<String> allExtraFieldKeys = new ArrayList<String>();
        try {
            // getFields returns only public fields, including inherited ones, so a constant must
            // be public to be found; the three tests then keep static String fields whose names
            // start with EXTRA_FIELD_KEY_.
            for (Field declaredField : this.getClass().getFields()) {
                if (declaredField.getType().equals(String.class) &&
                    Modifier.isStatic(declaredField.getModifiers()) &&
                    declaredField.getName().startsWith("EXTRA_FIELD_KEY_")) {
                    // get(null) reads the static value, and that value, not the field name,
                    // becomes the key.
                    allExtraFieldKeys.add((String) declaredField.get(null));
                }
            }

            return allExtraFieldKeys;
        }
        catch (IllegalAccessException e) {
            throw new SednoSystemException(e);
        }
    }

    /**
     * @return keys for necessary fields (which currently are used somewhere)
     */
    public Set<String> getUsedExtraFieldKeys() {
        // The key set is a live view of the map, so removing a key from it removes the matching
        // extra field.
        return extraFields.keySet();
    }

    /**
     * @return keys for unnecessary fields (which currently ARE NOT used anywhere)
     */
    public List<String> getAvailableExtraFieldKeys() {
        // Starts from all declared keys and subtracts those in use; for example, declared keys {a,
        // b, c} with only a in the map yield [b, c].
        List<String> availableExtraFieldKeys = new ArrayList<String>(getAllExtraFieldKeys());

        // if we don't have the constant fields ensured, we can safely return new ArrayList
        if (getAllExtraFieldKeys().isEmpty()) {
            return availableExtraFieldKeys;
        }

        // Used keys that are not declared as constants have nothing to remove and are ignored.
        availableExtraFieldKeys.removeAll(getUsedExtraFieldKeys());
        return availableExtraFieldKeys;
    }

    // -------------------- SETTERS --------------------

    public void setGlobalKey(String globalKey) {
        this.globalKey = globalKey;
    }

    public void setAutocompletion(boolean addStars) {
        this.autocompletion = addStars;
    }

    /**
     * Replaces the map outright; passing null makes isEmpty and every extra-field method throw
     * NullPointerException.
     */
    public void setExtraFields(Map<String, String> extraFields) {
        this.extraFields = extraFields;
    }

    @Deprecated
    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public void setInterestingOnly(boolean interestingOnly) {
        this.interestingOnly = interestingOnly;
    }

}
