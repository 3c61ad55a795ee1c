/*
 * Institution search filter that adds identifier, name and city text to the base filter. It also
 * declares one extra field key, for a parent unit, which the base class finds by reflection.
 */
package pl.edu.sybeto.sedno.web.search.dto.filter;

import org.apache.commons.lang.StringUtils;

public class GUIInstitutionSearchFilter extends GUISearchFilter {

  /* ********************** CONSTANS ********************** */

  // extra field names
  public static final String EXTRA_FIELD_KEY_PARENT_UNIT      = "EXTRA_FIELD.PARENT_UNIT";

  /* ********************** FIELDS ********************** */

  private String             opiId;
  private String             name;
  private String             addressCity;

  /**
   * Empty only when the base is empty and opiId, name and city are each null or ""; a parent unit
   * lives in the extra field map, so the base check covers it.
   */
  public boolean isEmpty() {
    return super.isEmpty() // 
        && StringUtils.isEmpty(opiId) //
        && StringUtils.isEmpty(name) //
        && StringUtils.isEmpty(addressCity);
  };

  /**
   * The parent unit is read from the extra field map, so it prints null when that key was never
   * added.
   */
  public String toString() {
    return super.toString()
        + String.format("opiId=%s, name=%s, addressCity=%s, parentUnitId=%s", //
            opiId, name, addressCity, getExtraField(EXTRA_FIELD_KEY_PARENT_UNIT));
  }

  /* ********************** GETTERS & SETTERS ********************** */

  public String getOpiId() {
    return opiId;
  }

  public String getName() {
    return name;
  }

  public String getAddressCity() {
    return addressCity;
  }

  public void setOpiId(String opiId) {
    this.opiId = opiId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAddressCity(String addressCity) {
    this.addressCity = addressCity;
  }

}
