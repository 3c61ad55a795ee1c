/*
 * Tracks per-field form state by name. A field is disabled or invisible exactly when its name is a
 * key in the matching map, so every field starts enabled and visible.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.HashMap;
import java.util.Map;

public class FieldAttributes {

    /**
     * Each map is used as a set, with the name stored as both key and value, so repeated disable
     * or setInvisible calls leave a single entry.
     */
    private Map<String, String> disabledFields = new HashMap<String, String>();
    private Map<String, String> invisibleFields = new HashMap<String, String>();

    public Map<String, String> getDisabledFields() {
        return disabledFields;
    }

    public Map<String, String> getInvisibleFields() {
        return invisibleFields;
    }

    public boolean isDisabled(final String fieldName) {
        return disabledFields.get(fieldName) != null;
    }

    public void disable(final String fieldName) {
        disabledFields.put(fieldName, fieldName);
    }

    public void enable(final String fieldName) {
        disabledFields.remove(fieldName);
    }
    
    public boolean isVisible(final String fieldName) {
        return invisibleFields.get(fieldName) == null;
    }

    public void setInvisible(final String fieldName) {
        invisibleFields.put(fieldName, fieldName);
    }

    public void setVisible(final String fieldName) {
        invisibleFields.remove(fieldName);
    }
    
    /**
     * Replaces the map outright, and a null map would make later lookups throw. The getters return
     * these same map instances, so edits made through them change this object's state.
     */
    public void setDisabledFields(Map<String, String> disabledFields) {
        this.disabledFields = disabledFields;
    }

    public void setInvisibleFields(Map<String, String> invisibleFields) {
        this.invisibleFields = invisibleFields;
    }

}
