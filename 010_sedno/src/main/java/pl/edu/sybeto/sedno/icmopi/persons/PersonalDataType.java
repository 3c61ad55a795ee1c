package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> Java class for PersonalDataType complex type. </p>
 * <p>
 * <p> The following schema fragment specifies the expected content contained within this class. </p>
 * <pre>&lt;complexType name="PersonalDataType"> &lt;sequence> &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /> &lt;element name="SecondName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" /> &lt;element name="SurnamePrefix" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" /> &lt;element name="Surname" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;element name="PESELHash" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" /> &lt;element name="QualificationList" type="{http://opi.org.pl/}QualificationListType" minOccurs="0" /> &lt;/sequence> &lt;/complexType> </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonalDataType", propOrder = {"name", "secondName", "surnamePrefix", "surname", "peselHash", "qualificationList"})
public class PersonalDataType {

    // The fields follow propOrder, which lists field names rather than element names, so renaming
    // a field means updating propOrder too. required only shapes the generated schema; nothing in
    // this class rejects a null name.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "SecondName")
    protected String secondName;
    @XmlElement(name = "SurnamePrefix")
    protected String surnamePrefix;
    @XmlElement(name = "Surname", required = true)
    protected String surname;
    // The element is PESELHash while the field is peselHash. With FIELD access JAXB binds the
    // field directly, so the getPESELHash accessor name has no effect on the XML.
    @XmlElement(name = "PESELHash")
    protected String peselHash;
    // required=false is the default. When the element is absent the field stays null.
    @XmlElement(name = "QualificationList", required = false)
    protected QualificationListType qualificationList;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the secondName property.
     *
     * @return possible object is {@link String }
     */
    public String getSecondName() {
        return secondName;
    }

    /**
     * Sets the value of the secondName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSecondName(String value) {
        this.secondName = value;
    }

    /**
     * Gets the value of the surnamePrefix property.
     *
     * @return possible object is {@link String }
     */
    public String getSurnamePrefix() {
        return surnamePrefix;
    }

    /**
     * Sets the value of the surnamePrefix property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSurnamePrefix(String value) {
        this.surnamePrefix = value;
    }

    /**
     * Gets the value of the surname property.
     *
     * @return possible object is {@link String }
     */
    public String getSurname() {
        return surname;
    }

    /**
     * Sets the value of the surname property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSurname(String value) {
        this.surname = value;
    }

    /**
     * Gets the value of the peselHash property.
     *
     * @return possible object is {@link String }
     */
    public String getPESELHash() {
        // Returns null when the optional PESELHash element was absent.
        return peselHash;
    }

    /**
     * Sets the value of the peselHash property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPESELHash(String value) {
        this.peselHash = value;
    }

    /**
     * Gets the value of the qualificationList property.
     *
     * @return possible object is {@link QualificationListType }
     */
    public QualificationListType getQualificationList() {
        return qualificationList;
    }

    /**
     * Sets the value of the qualificationList property.
     *
     * @param value allowed object is {@link QualificationListType }
     */
    public void setQualificationList(QualificationListType value) {
        this.qualificationList = value;
    }

}
