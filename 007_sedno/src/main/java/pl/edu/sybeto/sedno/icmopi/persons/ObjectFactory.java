package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the pl.edu.sybeto.sedno.icmopi.persons package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: pl.edu.sybeto.sedno.icmopi.persons
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PersonShortDataListType }
	 * 
	 */
	public PersonShortDataListType createPersonShortDataListType() {
		// The @XmlRegistry factory lets a JAXBContext built from this package name discover every
		// type listed here; a type with no create method is unknown to such a context unless it is
		// bound some other way. Each method only calls the no-argument constructor, so every call
		// returns a fresh, empty object with no shared state.
		return new PersonShortDataListType();
	}

	/**
	 * Create an instance of {@link GetPersonUpdatesRequestType }
	 * 
	 */
	public GetPersonUpdatesRequestType createGetPersonUpdatesRequestType() {
		return new GetPersonUpdatesRequestType();
	}

	/**
	 * Create an instance of {@link AddPersonReplyType }
	 * 
	 */
	public AddPersonReplyType createAddPersonReplyType() {
		return new AddPersonReplyType();
	}

	/**
	 * Create an instance of {@link GetPersonUpdatesReplyType }
	 * 
	 */
	public GetPersonUpdatesReplyType createGetPersonUpdatesReplyType() {
		return new GetPersonUpdatesReplyType();
	}

	/**
	 * Create an instance of {@link PersonShortDataType }
	 * 
	 */
	public PersonShortDataType createPersonShortDataType() {
		return new PersonShortDataType();
	}

	/**
	 * Create an instance of {@link GetPersonDetailsReplyType }
	 * 
	 */
	public GetPersonDetailsReplyType createGetPersonDetailsReplyType() {
		return new GetPersonDetailsReplyType();
	}

	/**
	 * Create an instance of {@link GetPersonListReplyType }
	 * 
	 */
	public GetPersonListReplyType createGetPersonListReplyType() {
		return new GetPersonListReplyType();
	}

	/**
	 * Create an instance of {@link AffilationType }
	 * 
	 */
	public AffilationType createAffilationType() {
		// The spelling AffilationType differs from AffiliationListType below; both names must
		// match their classes exactly as they stand.
		return new AffilationType();
	}

	/**
	 * Create an instance of {@link PersonModificationListType }
	 * 
	 */
	public PersonModificationListType createPersonModificationListType() {
		return new PersonModificationListType();
	}

	/**
	 * Create an instance of {@link AddPersonRequestType }
	 * 
	 */
	public AddPersonRequestType createAddPersonRequestType() {
		return new AddPersonRequestType();
	}

	/**
	 * Create an instance of {@link GetPersonListRequestType }
	 * 
	 */
	public GetPersonListRequestType createGetPersonListRequestType() {
		return new GetPersonListRequestType();
	}

	/**
	 * Create an instance of {@link GetPersonDetailsRequestType }
	 * 
	 */
	public GetPersonDetailsRequestType createGetPersonDetailsRequestType() {
		return new GetPersonDetailsRequestType();
	}

	/**
	 * Create an instance of {@link QualificationListType }
	 * 
	 */
	public QualificationListType createQualificationListType() {
		return new QualificationListType();
	}

	/**
	 * Create an instance of {@link PersonalDataType }
	 * 
	 */
	public PersonalDataType createPersonalDataType() {
		return new PersonalDataType();
	}

	/**
	 * Create an instance of {@link AffiliationListType }
	 * 
	 */
	public AffiliationListType createAffiliationListType() {
		return new AffiliationListType();
	}

	/**
	 * Create an instance of {@link PersonFullDataType }
	 * 
	 */
	public PersonFullDataType createPersonFullDataType() {
		// The returned object has both required children null until the caller sets them before
		// marshalling.
		return new PersonFullDataType();
	}

	/**
	 * Create an instance of {@link PersonModificationType }
	 * 
	 */
	public PersonModificationType createPersonModificationType() {
		// A new modification has no operation type, id or timestamp; the schema requires all
		// three, so the caller must set them.
		return new PersonModificationType();
	}

}
