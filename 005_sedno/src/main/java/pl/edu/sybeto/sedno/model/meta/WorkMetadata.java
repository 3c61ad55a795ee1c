package pl.edu.sybeto.sedno.model.meta;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Transient;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.common.validation.constraint.URL;
import pl.edu.sybeto.crmanager.model.CrmStringPersistedUserType;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.SkipOnMerge;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.UniversityDegree;
import pl.edu.sybeto.sedno.model.ext.WorkMetadataExt;
import pl.edu.sybeto.sedno.model.format.SeparatedStrings;
import pl.edu.sybeto.sedno.model.format.UrlFormat;

/**
 * Metadata that describes a work. In fact it is a
 * pseudo-component of {@link Work} class.
 * 
 */
@GlobalValidations(beanName = "workMetadataValidations")
@CrmStringPersistedUserType(type = "pl.edu.sybeto.sedno.model.xstream.WorkMetadataUserType")
public class WorkMetadata implements Serializable, NullToEmpty {

	/*
	 * PROPERTIES
	 */
	private Language originalLanguage;

	/**
	 * Linked maps keep the language order in which entries were added. publicationDates uses a
	 * plain HashMap, so its order is unspecified.
	 */
	private Map<Language, String> titleTranslations = Maps.newLinkedHashMap();

	private Map<Language, String> abstracts = Maps.newLinkedHashMap();

	private Map<DateType, SednoDate> publicationDates = Maps.newHashMap();

	@SeparatedStrings
	private Map<Language, List<String>> keywords = Maps.newLinkedHashMap();

	private List<ScientificDiscipline> disciplines = new ArrayList<ScientificDiscipline>();

	private List<BibEntry> references = new ArrayList<BibEntry>();
	@UrlFormat
	private String contentUrl;

	private UniversityDegree dissertationDegree;

	public static final Set MY_VALUE_CLASSES = Sets.newHashSet(DateType.class, AbstractDict.class, BibEntry.class, SednoDate.class);

	/**
	 * True only when every field is null or an empty collection. A null collection makes this
	 * throw.
	 */
	@SkipOnMerge
	public boolean isEmpty() {
		return originalLanguage == null && titleTranslations.size() == 0 && abstracts.size() == 0
		      && publicationDates.size() == 0 && keywords.size() == 0
		      && disciplines.size() == 0 && references.size() == 0
		      && contentUrl == null && dissertationDegree == null;
	}

	/*
	 * OBJECT METHODS
	 */
	@Override
	public int hashCode() {
		// originalLanguage is left out of the hash but not of equals. Equal objects still get
		// equal hashes.
		return new HashCodeBuilder().append(this.titleTranslations).append(this.abstracts).append(this.publicationDates)
		      .append(this.keywords).append(this.disciplines)
		      .append(this.references).append(this.contentUrl).append(this.dissertationDegree).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || ((obj instanceof WorkMetadata) == false)) {
			return false;
		}
		if (this == obj) {
			return true;
		}

		WorkMetadata other = (WorkMetadata) obj;
		return new EqualsBuilder().append(this.originalLanguage, other.originalLanguage)
		      .append(this.titleTranslations, other.titleTranslations).append(this.abstracts, other.abstracts)
		      .append(this.publicationDates, other.publicationDates).append(this.keywords, other.keywords)
		      .append(this.disciplines, other.disciplines).append(this.references, other.references)
		      .append(this.contentUrl, other.contentUrl).append(this.dissertationDegree, other.dissertationDegree).isEquals();
	}

	/**
	 * Collects the dictionary entries referenced by this metadata. The same language can appear
	 * more than once, for example as the original language and as a title key.
	 */
	public List<AbstractDict> extractDicts() {
		List<AbstractDict> ret = new ArrayList<AbstractDict>();

		if (originalLanguage != null) {
			ret.add(originalLanguage);
		}

		ret.addAll(this.titleTranslations.keySet());
		ret.addAll(this.abstracts.keySet());

		if (keywords != null) {
			ret.addAll(this.keywords.keySet());
		}

		if (disciplines != null) {
			ret.addAll(this.disciplines);
		}

		if (dissertationDegree != null) {
			ret.add(dissertationDegree);
		}

		return ret;
	}

	/*
	 * GETTERS
	 */

	private transient WorkMetadataExt ext = new WorkMetadataExt(this);

	/**
	 * The getters return the live collections, so changes made by callers write straight into this
	 * object.
	 */
	@Valid
	public Map<Language, String> getAbstracts() {
		return this.abstracts;
	}

	@Valid
	public Map<Language, String> getTitleTranslations() {
		return this.titleTranslations;
	}

	@NotNull(message = "{work.originalLanguage.notEmpty}", groups = { Work.ValidationGroup.Basic.class, Default.class })
	public Language getOriginalLanguage() {
		return this.originalLanguage;
	}

	public Map<DateType, SednoDate> getPublicationDates() {
		return this.publicationDates;
	}

	public Map<Language, List<String>> getKeywords() {
		return this.keywords;
	}

	public List<ScientificDiscipline> getDisciplines() {
		return this.disciplines;
	}

	public List<BibEntry> getReferences() {
		return this.references;
	}

	@URL(groups = { Work.ValidationGroup.Basic.class, Default.class })
	public String getContentUrl() {
		return this.contentUrl;
	}

	public UniversityDegree getDissertationDegree() {
		return this.dissertationDegree;
	}

	// the transient field is null after deserialization, so it is recreated lazily
	@Transient
	public WorkMetadataExt getExt() {
		if (ext == null) {
			ext = new WorkMetadataExt(this);
		}
		return ext;
	}

	/**
	 * Return null if the given abstract does not exist.
	 * 
	 * @param language
	 * @return
	 */
	@Transient
	public String getAbstract(Language language) {
		return abstracts.get(language);
	}

	/**
	 * Return null if the given keywords does not exist.
	 * 
	 * @param language
	 * @return
	 */
	@Transient
	public List<String> getKeywords(Language language) {
		return keywords.get(language);
	}

	@Transient
	public String getTitleTranslation(Language language) {
		return titleTranslations.get(language);
	}

	/*
	 * SETTERS
	 */

	/**
	 * Appends reference
	 * 
	 * @param bibEntry
	 *            to the list of references present
	 */
	public void addReference(BibEntry bibEntry) {
		this.references.add(bibEntry);
	}

	/**
	 * Appends reference specified by its raw description
	 * 
	 * @param bibEntryStr
	 *            to the list of references present
	 */
	public void addReference(String bibEntryStr) {
		addReference(new BibEntry(bibEntryStr));
	}

	/**
	 * Appends keyword to the existing collection of keywords.
	 * 
	 * @param keyword
	 *            keyword to append, must not be blank
	 */
	public void addKeyword(Language lang, String keyword) {
		// Blank keywords, including whitespace-only ones, throw IllegalArgumentException. The list
		// for a language is created on its first keyword.
		Preconditions.checkArgument(StringUtils.isNotBlank(keyword));

		if (keywords.containsKey(lang) == false) {
			keywords.put(lang, new ArrayList<String>());
		}

		keywords.get(lang).add(keyword);
	}

	/**
	 * set keywords.
	 * 
	 * @param lang
	 * @param keywords
	 */
	public void setKeywords(Language lang, String... keywords) {
		// Copies the varargs into a new mutable list that replaces any existing keywords for the
		// language.
		setKeywords__(lang, Lists.newArrayList(keywords));
	}

	/**
	 * set keywords.
	 * 
	 * @param lang
	 * @param keywords
	 */
	public void setKeywords(Language lang, List<String> keywords) {
		// Copies the caller's list so later changes to it do not reach this object. A null list
		// throws NullPointerException during the copy.
		setKeywords__(lang, new ArrayList<String>(keywords));
	}

	/**
	 * set keywords for every language in the given map.
	 * 
	 * @param keywords
	 */
	public void setKeywords(Map<Language, List<String>> keywords) {
		// Replaces keywords only for the languages in the map, and other languages keep theirs.
		// The lists are stored without copying. A failed check can leave earlier languages already
		// replaced.
		Preconditions.checkArgument(keywords != null, "keywords map cannot be null");

		for (Language lang : keywords.keySet()) {
			Preconditions.checkArgument(lang != null, "lang can not be null");
			setKeywords__(lang, keywords.get(lang));
		}
	}

	/**
	 * Rejects null or zero-length keywords only, so whitespace-only keywords pass here but not in
	 * addKeyword.
	 */
	private void setKeywords__(Language lang, List<String> keywords) {
		Preconditions.checkArgument(keywords != null, "keywords list cannot be null");

		for (String keyword : keywords) {
			Preconditions.checkArgument(StringUtils.isNotEmpty(keyword), "keyword cannot be null or empty");
		}

		this.keywords.put(lang, keywords);
	}

	/**
	 * Add abstract about the
	 * work.
	 * 
	 * @param lang
	 *            language in which the abstract is written
	 * @param abstract_
	 *            text of the abstract
	 */
	public void addAbstract(Language lang, String abstract_) {
		// Replaces any abstract already stored for the language.
		this.abstracts.put(lang, abstract_);
	}

	/**
	 * Add date of publication of this work.
	 * 
	 * @param dateType
	 * @param date
	 */
	public void addPublicationDate(DateType dateType, SednoDate date) {
		// One date per type. A second call with the same type replaces the date.
		this.publicationDates.put(dateType, date);
	}

	public void addDiscipline(ScientificDiscipline discipline) {
		this.disciplines.add(discipline);
	}

	public void addTitleTranslation(Language lang, String title) {
		this.titleTranslations.put(lang, title);
	}

	/**
	 * Languages present in both maps take the new title, and other stored titles stay.
	 */
	public void addTitleTranslations(Map<Language, String> titleTranslations) {
		this.titleTranslations.putAll(titleTranslations);
	}

	public void addAbstracts(Map<Language, String> abstracts) {
		this.abstracts.putAll(abstracts);
	}

	/**
	 * Locator of the content in the Internet. Should work for any kind of the content (bibliographic
	 * record without any file, image, compressed binary file, collection of files prepared for
	 * download).
	 * 
	 * @param contentUrl
	 */
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setDissertationDegree(UniversityDegree dissertationDegree) {
		this.dissertationDegree = dissertationDegree;
	}

	public void setOriginalLanguage(Language orginalLanguage) {
		this.originalLanguage = orginalLanguage;
	}

	/**
	 * These setters store the given collection itself. Passing null makes isEmpty and other
	 * methods throw later.
	 */
	public void setPublicationDates(Map<DateType, SednoDate> publicationDates) {
		this.publicationDates = publicationDates;
	}

	public void setDisciplines(List<ScientificDiscipline> disciplines) {
		this.disciplines = disciplines;
	}

	public void setReferences(List<BibEntry> references) {
		this.references = references;
	}

}
