package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the pl.edu.sybeto.sedno.icmopi.persons package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: pl.edu.sybeto.sedno.icmopi.persons
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PersonShortDataListType }
     * 
     */
    public PersonShortDataListType createPersonShortDataListType() {
        // Each factory returns a new, empty instance. This registry declares no root-element
        // wrappers, so none of these types can be marshalled alone as a root.
        return new PersonShortDataListType();
    }

    /**
     * Create an instance of {@link PersonShortDataType }
     * 
     */
    public PersonShortDataType createPersonShortDataType() {
        return new PersonShortDataType();
    }

    /**
     * Create an instance of {@link GetPersonDetailsRequestType }
     * 
     */
    public GetPersonDetailsRequestType createGetPersonDetailsRequestType() {
        // Request types come in two forms: the details request and the list request below.
        return new GetPersonDetailsRequestType();
    }

    /**
     * Create an instance of {@link GetPersonListRequestType }
     * 
     */
    public GetPersonListRequestType createGetPersonListRequestType() {
        return new GetPersonListRequestType();
    }

    /**
     * Create an instance of {@link GetPersonDetailsReplyType }
     * 
     */
    public GetPersonDetailsReplyType createGetPersonDetailsReplyType() {
        // The reply types mirror the two requests: a details reply here and a list reply further
        // down.
        return new GetPersonDetailsReplyType();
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
     * Create an instance of {@link GetPersonListReplyType }
     * 
     */
    public GetPersonListReplyType createGetPersonListReplyType() {
        return new GetPersonListReplyType();
    }

    /**
     * Create an instance of {@link AffiliationListType }
     * 
     */
    public AffiliationListType createAffiliationListType() {
        // The list type and the single-entry type below are distinct classes with names spelled as
        // they stand.
        return new AffiliationListType();
    }

    /**
     * Create an instance of {@link AffilationType }
     * 
     */
    public AffilationType createAffilationType() {
        return new AffilationType();
    }

    /**
     * Create an instance of {@link PersonFullDataType }
     * 
     */
    public PersonFullDataType createPersonFullDataType() {
        // Full person data, as opposed to the short data types created above.
        return new PersonFullDataType();
    }

}
