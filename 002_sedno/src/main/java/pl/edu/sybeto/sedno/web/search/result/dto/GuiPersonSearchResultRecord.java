/*
 * Search table row for a person: names, PBN id, full names with degree in Polish and English,
 * publication count, disciplines in both languages, employing institutions and per-institution
 * affiliation counts. getFullNameWithDegree picks one full name from the current Spring locale.
 * Institutions count as equal when their names match. So addInstitution keeps one employment per
 * name: a later entry with a non-empty PBN id replaces the earlier one, while a later entry
 * without an id is dropped.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;

public class GuiPersonSearchResultRecord extends GuiSearchResultRecord {

    private String firstName;
    private String lastName;
    private String pbnId;
    private String fullNameDegreePl;
    private String fullNameDegreeEn;
    private Integer publicationsNumber;
    private List<String> disciplinesPl = new ArrayList<String>();
    private List<String> disciplinesEn = new ArrayList<String>();
    /**
     * This HashSet relies on Institution.equals and hashCode, which look only at the name.
     */
    private Set<InstitutionWithParents> employments = new HashSet<InstitutionWithParents>();
    /**
     * Keyed by institution id; a repeated id overwrites its earlier count.
     */
    private Map<String, Integer> institutionAffiliationCounts = Maps.newHashMap();
    
    public String getFirstName() {
        return firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public String getPbnId() {
        return pbnId;
    }
	public Integer getIntPbnId() {
		// Integer.parseInt throws NumberFormatException when the PBN id is null, has a non-digit
		// such as "12a", or exceeds Integer.MAX_VALUE.
		return Integer.parseInt(this.getPbnId());
	}
    public String getFullNameDegreePl() {
        return fullNameDegreePl;
    }
    public String getFullNameDegreeEn() {
        return fullNameDegreeEn;
    }
    public Integer getPublicationsNumber() {
        return publicationsNumber;
    }
    public List<String> getDisciplinesPl() {
        return disciplinesPl;
    }
    public List<String> getDisciplinesEn() {
        return disciplinesEn;
    }
    public Set<InstitutionWithParents> getEmployments() {
        return employments;
    }
    
    public Map<String, Integer> getInstitutionAffiliationCounts() {
		return institutionAffiliationCounts;
	}
    
    public void addInstitutionAffiliationCount(String institutionId, Integer numberOfAffiliations)
    {
    	 this.institutionAffiliationCounts.put(institutionId, numberOfAffiliations);
    }

    public String getFullNameWithDegree() {
        // Only the language code "pl" selects the Polish name; every other language, such as "en"
        // or "de", gets the English one.
        if (LocaleContextHolder.getLocale().getLanguage().equals("pl"))
            return getFullNameDegreePl();
        else
            return getFullNameDegreeEn();
    }

    // --------------------- setters --------------------------

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPbnId(String pbnId) {
        this.pbnId = pbnId;
    }

    public void setFullNameDegreePl(String fullNameDegreePl) {
        this.fullNameDegreePl = fullNameDegreePl;
    }

    public void setFullNameDegreeEn(String fullNameDegreeEn) {
        this.fullNameDegreeEn = fullNameDegreeEn;
    }

    public void setPublicationsNumber(Integer publicationsNumber) {
        this.publicationsNumber = publicationsNumber;
    }

    public void setDisciplinesPl(List<String> disciplinesPl) {
        this.disciplinesPl = disciplinesPl;
    }

    public void setDisciplinesEn(List<String> disciplinesEn) {
        this.disciplinesEn = disciplinesEn;
    }

    public void setEmployments(Set<InstitutionWithParents> employments) {
        this.employments = employments;
    }

    public void setInstitutionAffiliationCounts(Map<String, Integer> institutionAffiliationCounts) {
		this.institutionAffiliationCounts = institutionAffiliationCounts;
	}

	/**
	 * HashSet.add leaves an existing equal element in place, so replacing needs the remove first.
	 * Example: with ("Dept", null) stored, adding ("Dept", "17") swaps it in. Adding ("Dept", "")
	 * afterwards keeps ("Dept", "17").
	 */
	public void addInstitution(InstitutionWithParents institution) {
        if (this.getEmployments().contains(institution))
        {
            if (!StringUtils.isEmpty(institution.getPbnId()))
            {
                this.getEmployments().remove(institution);
                this.getEmployments().add(institution);
            }
        } else
        {
            this.getEmployments().add(institution);
        }
    }
    
    public static class Institution {
        private String name;
        private String pbnId;

        public Institution(String nameInPublication, String pbnId) {
            this.name = nameInPublication;
            this.pbnId = pbnId;
        }

        public String getName() {
            return this.name;
        }

        public String getPbnId() {
            return this.pbnId;
        }

        @Override
        public boolean equals(Object o) {
            // Equality ignores the PBN id and, for InstitutionWithParents, the parents, so a plain
            // Institution and one with parents can be equal. A null name here throws
            // NullPointerException.
            if (!(o instanceof Institution))
                return false;

            Institution institituion = (Institution)o;
            return this.name.equals(institituion.getName());
        }

        @Override
        public int hashCode() {
            // Derived from the name alone, so equal names always give equal hashes, as HashSet
            // needs; "Dept" hashes to 4.
            return this.name.length();
        }

        // ------------------------- setters -----------------------------

        public void setName(String name) {
            this.name = name;
        }
        public void setPbnId(String pbnId) {
            this.pbnId = pbnId;
        }

    }

    /**
     * Inherits name-only equality, so its parents play no part in set membership or in
     * addInstitution's replacement.
     */
    public static class InstitutionWithParents extends Institution {

        private List<Institution> parents;

        public InstitutionWithParents(String nameInPublication, String pbnId, List<Institution> parents) {
            super(nameInPublication, pbnId);
            this.parents = parents;
        }

        public List<Institution> getParents() {
            return this.parents;
        }

        // ---------------------- setters --------------------

        public void setParents(List<Institution> parents) {
            this.parents = parents;
        }

    }

}
