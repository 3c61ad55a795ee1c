/*
 * Abstract base of the GUI search filters, holding a global search key, an exact-match flag and a
 * map of extra field values keyed by string. Subclasses declare their allowed extra keys as public
 * static String constants named EXTRA_FIELD_KEY_*, which getAllExtraFieldKeys collects by
 * reflection. getAvailableExtraFieldKeys then subtracts the keys already present in the map.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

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

public abstract class GUISearchFilter implements Serializable {

  private String  globalKey;

  /**
   * Not part of isEmpty or toString, so setting it alone still leaves the filter empty.
   */
  private boolean exactMatch  = false;

  /**
   * Entries are added and removed by key; any entry, even one with an empty value, makes isEmpty
   * return false.
   */
  private Map<String, String> extraFields = new HashMap<String, String>();


  /* ********************** EXTRA LOGIC ********************** */

  public boolean isEmpty() {
    return //
    StringUtils.isEmpty(globalKey) //
        && extraFields.isEmpty();
  }


  public String toString() {
    return String.format("globalKey=%s", globalKey);
  }


  public void addExtraField(String key, String value) {
    extraFields.put(key, value);
  }
  
  
  public void removeExtraField(String key) {
    extraFields.remove(key);
  }


  /* ********************** GETTERS & SETTERS ********************** */

  public String getGlobalKey() {
    return globalKey;
  }


  public boolean isExactMatch() {
    return exactMatch;
  }


  // only those already present
  public Map<String, String> getExtraFields() {
    // Returns the map itself, so a caller's changes go straight into this filter.
    return extraFields;
  }


  public String getExtraField(String key) {
    return extraFields.get(key);
  }


  // all
  public List<String> getAllExtraFieldKeys() {
    List<String> allExtraFieldKeys = new ArrayList<String>();

    // magic to get all Extra Field Keys
    try {
      // getFields returns only public fields of the runtime class and its supertypes, in no fixed
      // order; for GUIWorkSearchFilter this yields its three EXTRA_FIELD.* values.
      Field[] declaredFields = this.getClass().getFields();
      for (Field field : declaredFields) {
        if (field.getType().equals(String.class)
            && Modifier.isStatic(field.getModifiers())
            && field.getName().startsWith("EXTRA_FIELD_KEY_")) {
          // Passing null works because the field is static.
          allExtraFieldKeys.add((String)field.get(null));
        }
      }

    } catch (IllegalAccessException e) {
      // SHALL NEVER HAPPEN (fields are public)
      throw new SednoSystemException(e);
    }
    return allExtraFieldKeys;
  }


  // only those already present
  public Set<String> getUsedExtraFieldKeys() {
    return extraFields.keySet();
  }


  // not yet present
  public List<String> getAvailableExtraFieldKeys() {
    // For example, for an institution filter whose map holds EXTRA_FIELD.PARENT_UNIT, all keys are
    // [EXTRA_FIELD.PARENT_UNIT], and removing the used ones leaves an empty list.
    List<String> availableExtraFieldKeys = new ArrayList<String>(getAllExtraFieldKeys());
    // if no extra keys
    if (getAllExtraFieldKeys().size() == 0) return availableExtraFieldKeys;
    // remove
    availableExtraFieldKeys.removeAll(getUsedExtraFieldKeys());
    return availableExtraFieldKeys;
  }


  public void setGlobalKey(String globalKey) {
    this.globalKey = globalKey;
  }


  public void setExtraFields(Map<String, String> extraFields) {
    this.extraFields = extraFields;
  }


  public void setExactMatch(boolean exactMatch) {
    this.exactMatch = exactMatch;
  }

}
