/*
 * Stores a person's public profile: an academic title, scientific disciplines, contact data, links
 * to other profiles, two bilingual texts, and employments at institutions. The employment relation
 * is kept two-way. addEmployment and removeEmployment set and clear Employment.profile, and the
 * mapping cascades changes to the employments. initialize forces the lazy collections to load,
 * including each employment's own data, and accept passes a visitor to the profile and then to
 * every employment. isEmpty reports whether any displayable content has been filled in.
 */
package pl.edu.sybeto.sedno.model.users;

import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.Where;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.common.validation.constraint.Email;
import pl.edu.sybeto.common.validation.constraint.URL;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Emptyable;
import pl.edu.sybeto.sedno.model.common.Translation;
import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Profil użytkownika, zawiera wiadomości związane z wyświetlaniem osoby i
 * ewentualne informacje dodatkowe, nie ma bezpośredniego powiązania z dostępem do systemu.
 */
@Entity
@Table(name = "SDC_PROFILE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)

@SequenceGenerator(name = "seq_profile", allocationSize = 1, sequenceName = "seq_profile")
@GlobalValidations(beanName = "profileValidations")
public class Profile extends ADataObject implements Emptyable {

    /** Validation groups of the profile (profileValidations). */
    public static class ValidationGroup {
        /**
         * Marker interface that names the basic validation group checked through the
         * profileValidations bean.
         */
        public static interface Basic {}
    }

    // Pola do wyświetlenia profilu
    private int idProfile;

    /**
     * tytuł naukowy
     */
    private String scientificTitle;
    
    /**
     * Degree values, stored through EnumListUserType (see getScientificTitles).
     */
    private List<Degree> scientificTitles;
    
    private boolean titleFromProfile;

    // Pole nie ma związku z dyscyplinami questionnaire dyscyplinami z systemu
    // opi
    private List<ScientificDiscipline> disciplines;

    // Kontakt
    private String publicEmail;

    @UrlFormat
    private String homePage;

    @UrlFormat
    private List<String> otherProfiles;

    /**
     * Informacje jak można się ze mną skontaktować / adres
     */
    private String contactInfo;


    /** Działalność badawcza */
    private Translation researchActivities = new Translation();
    /** Obszary zainteresowań */
    private Translation areasOfInterest = new Translation();
    /** przynależność profilu do instytucji */
    private List<Employment> employments;

    /**
     * Hibernate.initialize loads lazy proxies and collections, so this must run while the session
     * that loaded the profile is still open. After that, the employments can be read outside the
     * session.
     */
    @Override
    public void initialize() {
        Hibernate.initialize(getDisciplines());
        Hibernate.initialize(getEmployments());
        if (getEmployments() != null) {
            for (Employment e : getEmployments()) {
                e.initialize();
            }
        }
    }

    /** 
     * Wywołuje visitor na rzecz wszystkich encji podległych Profilowi 
     */
    @Override
    public final void accept(Visitor<DataObject> visitor) {
        // The visitor handles the profile through the superclass first, then each employment's
        // accept handles that employment.
        super.accept(visitor);
        if (this.getEmployments() != null) {
            for (Employment e : this.getEmployments()) {
                e.accept(visitor);
            }
        }
    }

    /**
     * ID profilu
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_profile")
    public int getIdProfile() {
        return idProfile;
    }

    /** Tytuł naukowy */
    public String getScientificTitle() {
        return scientificTitle;
    }

    /**
     * Many-to-many through join table sdc_profile_science_disciplines. The list may be null until
     * it is set or loaded, and isEmpty treats null as empty.
     */
    @ManyToMany(targetEntity = ScientificDiscipline.class)
    @JoinTable(name = "sdc_profile_science_disciplines", joinColumns = { @JoinColumn(name = "fk_profile") }, inverseJoinColumns = { @JoinColumn(name = "fk_scientific_discipline") })
    @Basic(fetch = FetchType.LAZY)
    public List<ScientificDiscipline> getDisciplines() {
        return disciplines;
    }

    /** Adres email do kontaktu */
    @Email
    public String getPublicEmail() {
        return publicEmail;
    }

    @URL
    public String getHomePage() {
        return homePage;
    }
    
    /**
     * All links are stored in one text column through StringListUserType. A missing list is
     * replaced by a stored empty list, so callers can add to the result directly.
     */
    @Type(type="pl.edu.sybeto.sedno.common.hibernate.StringListUserType")
    @Column(columnDefinition = "text")
    public List<String> getOtherProfiles() {
    	if (otherProfiles == null){
    		otherProfiles = Lists.newArrayList(); 
    	}
        return otherProfiles;
    }

    /** Informacje jak można się ze mną skontaktować / adres */
    public String getContactInfo() {
        return contactInfo;
    }

    /** Działalność naukowa */
    @Embedded
    @AttributeOverrides(value = { @AttributeOverride(name = "textPl", column = @Column(name = "research_activities_pl")),
            @AttributeOverride(name = "textEn", column = @Column(name = "research_activities_en")) })
    public Translation getResearchActivities() {
        return researchActivities;
    }

    /** Obszary zainteresowań */
    @Embedded
    @AttributeOverrides(value = { @AttributeOverride(name = "textPl", column = @Column(name = "areas_of_interest_pl")),
            @AttributeOverride(name = "textEn", column = @Column(name = "areas_of_interest_en")) })
    public Translation getAreasOfInterest() {
        return areasOfInterest;
    }
    
    /** Relacja profilu do instytucji zatrudniających / studiujących
     * Cascades: persist, save-update, remove, merge; an employment removed from the list is deleted on flush */
    @OneToMany(mappedBy = "profile", orphanRemoval = true)
    @Cascade(value = { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE, CascadeType.MERGE })
    @OrderBy("startDate")
    @Where(clause = "data_object_status = 'ACTIVE'")
    public List<Employment> getEmployments() {
        // The empty list is stored in the field, so this getter never returns null and additions
        // to the result are kept. Only rows with data_object_status ACTIVE are loaded, ordered by
        // startDate.
        if (employments == null) {
            employments = Lists.newArrayList();
        }
        return employments;
    }
    
    @Type(type="pl.edu.sybeto.sedno.common.hibernate.EnumListUserType")
    @CrmTransparent
    public List<Degree> getScientificTitles() {
        // When the field is null, a new empty list is returned but not stored, so elements added
        // to it are lost. Call setScientificTitles to change the titles.
        if (scientificTitles == null){
            return Lists.newArrayList();
        }
        return scientificTitles;
    }


    /**
     * The schema gives the column a default of false.
     */
    @Column(columnDefinition="boolean default false")
    @CrmTransparent
	public boolean isTitleFromProfile() {
		return titleFromProfile;
	}

    /**
     * dodaje nową relację
     */
    public void addEmployment(Employment employment){
        // Employment.profile is the owning side of the mapping, so the back-reference must be set
        // for the relation to be written; a null argument is rejected before the list is touched.
        if (employment == null) {
            throw new IllegalArgumentException("employment must not be null");
        }
        if (employments == null) {
            employments = Lists.newArrayList();
        }
        employment.setProfile(this);
        this.employments.add(employment);
    } 
    
    /**
     * usuwa relację przez podanie indeksu elementu listy
     */
    public void removeEmployment(int elementIdx) {
        // Throws IndexOutOfBoundsException for a bad index. The employment removed from the list
        // is deleted on flush (orphan removal), also when a detached profile is merged.
        Employment removed = getEmployments().remove(elementIdx);
        // The back-reference is cleared so the removed employment no longer points at this
        // profile.
        removed.setProfile(null);
    }
    
    
    @Override
    @Transient
    public boolean isEmpty() {
        // Reads the fields directly; null lists count as empty. scientificTitles and
        // titleFromProfile are not checked. researchActivities and areasOfInterest must not be
        // null, or this throws NullPointerException.
        return this.areasOfInterest.isEmpty() && 
                StringUtils.isEmpty(contactInfo) &&
                StringUtils.isEmpty(homePage) && 
                StringUtils.isEmpty(publicEmail) && 
                this.researchActivities.isEmpty() &&
                StringUtils.isEmpty(scientificTitle) &&
                CollectionUtils.isEmpty(disciplines) && 
                CollectionUtils.isEmpty(otherProfiles) && 
                CollectionUtils.isEmpty(employments);
    }
    
    /**
     * Private because the identifier comes from sequence seq_profile; under property access the
     * persistence provider still uses it.
     */
    private void setIdProfile(int idProfile) {
        this.idProfile = idProfile;
    }

    public void setScientificTitle(String scientificTitle) {
        this.scientificTitle = scientificTitle;
    }

    public void setDisciplines(List<ScientificDiscipline> disciplines) {
        this.disciplines = disciplines;
    }

    public void setPublicEmail(String publicEmail) {
        this.publicEmail = publicEmail;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setOtherProfiles(List<String> otherProfiles) {
        this.otherProfiles = otherProfiles;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * A null Translation here later makes isEmpty throw NullPointerException.
     */
    public void setResearchActivities(Translation reserchActivities) {
        this.researchActivities = reserchActivities;
    }

    public void setAreasOfInterest(Translation areasOfInterest) {
        this.areasOfInterest = areasOfInterest;
    }

    /**
     * Replaces the list as given; unlike addEmployment, it does not set the back-reference on the
     * elements.
     */
    public void setEmployments(List<Employment> employments) {
        this.employments = employments;
    }
    
    public void setScientificTitles(List<Degree> scientificTitles) {
        this.scientificTitles = scientificTitles;
    }

    public void setTitleFromProfile(boolean titleFromProfile) {
        this.titleFromProfile = titleFromProfile;
    }
}
