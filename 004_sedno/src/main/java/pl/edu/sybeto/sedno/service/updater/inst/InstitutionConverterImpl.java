/*
 * Builds a new Institution from one OPI organizational unit, copying plain fields directly and
 * sending nested or enumerated values through private helpers. Each helper returns null for a
 * missing source value, except the parent-id helper, which returns an empty list. Unknown status
 * or kind values raise a RuntimeException that stops the conversion.
 */
package pl.edu.sybeto.sedno.service.updater.inst;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.icmopi.common.AddressType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitIdentifierListType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitKindType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitStatusType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.model.inter.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.opi.Address;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.InstitutionBase;
import pl.edu.sybeto.sedno.model.opi.InstitutionType;

/**
 * This class translate the representation of an institution from OPI form into
 * SEDNO form (model classes)
 *
 */
public class InstitutionConverterImpl implements InstitutionConverter {

    @Override
    public Institution apply(OrgUnitType value) {
        Institution inst = new Institution();

        // The unit id is required: a null id throws NullPointerException here.
        inst.setOpiId(value.getId().toString());
        inst.setName(value.getName());
        inst.setAddress(convertAddress(value.getAddress()));
        // Parent ids are kept as decimal strings, matching the string form of the institution's
        // own OPI id.
        inst.setParentUnitsOpiIds(convertParentIds(value.getParentUnitIdList()));

        // Every converted institution is marked as coming from OPI.
        inst.setSourceSystem(StandardSourceSystem.OPI);

        inst.setLaunchDate(toSednoDate(value.getFoundationDate()));
        inst.setTerminateDate(toSednoDate(value.getLiqiudationDate()));
        inst.setStatus(toStatus(value.getStatus()));
        inst.setPrimaryUnit(value.isBaseUnit());
        inst.setInstType(toInstType(value.getType()));
        inst.setWebSite(value.getWww());
        inst.setEmail(value.getEmail());
        inst.setPhoneNo(value.getPhone());
        inst.setFaxNo(value.getFax());
        inst.setRegon(value.getRegon());

        return inst;
    }

    /**
     * Several OPI kinds share one model type: MONITORING and SUPERVISING both become SUPERVISOR,
     * and UNIVERSITY_UNIT and SCIENTIFIC_UNIT both become UNIT, so the original kind can't be
     * recovered from the result.
     */
    private InstitutionType toInstType(OrgUnitKindType type){
        if(type == null){
            return null;
        } else {
            switch (type){
                case AUTONOSTRIFICATION_INSTITUTION :
                    return InstitutionType.FOREIGN;
                case MONITORING_INSTITUTION :
                    return InstitutionType.SUPERVISOR;
                case SUPERVISING_INSTITUTION:
                    return InstitutionType.SUPERVISOR;
                case PUBLIC_UNIVERSITY:
                    return InstitutionType.PUBLIC_UNIVERSITY;
                case NONPUBLIC_UNIVERSITY:
                    return InstitutionType.NON_PUBLIC_UNIVERSITY;
                case SCIENTIFIC_INSTITUTION:
                    return InstitutionType.SCIENTIFIC_INSTITUTION;
                case UNIVERSITY_UNIT:
                    return InstitutionType.UNIT;
                case SCIENTIFIC_UNIT:
                    return InstitutionType.UNIT;
                // Any other constant of the enum fails the conversion instead of mapping to null,
                // while a null kind was already mapped to null above.
                default:
                    throw new RuntimeException(
                            "Could not map OPI institution type (" + type.toString() + ") to PBN value - only" +
                            " AUTONOSTRIFICATION_INSTITUTION, MONITORING_INSTITUTION, SUPERVISING_INSTITUTION, PUBLIC_UNIVERSITY, NONPUBLIC_UNIVERSITY," +
                            " SCIENTIFIC_INSTITUTION, UNIVERSITY_UNIT, SCIENTIFIC_UNIT supported"
                    );

            }
        }
    }

    private InstitutionBase.Status toStatus(OrgUnitStatusType status) {
        if(status == null) {
            return null;
        }else{
            switch(status){
                // NON_OPERATING maps to TERMINATED and OPERATING maps to ACTIVE, and any other
                // constant throws below.
                case  NON_OPERATING :
                    return InstitutionBase.Status.TERMINATED;
                case OPERATING :
                    return InstitutionBase.Status.ACTIVE;
                default :
                    throw new RuntimeException(
                            "Could not map OPI institution status (" + status.toString() + ") to PBN value - only" +
                            " NON_OPERATING and OPERATING supported");
            }
        }
    }


    /**
     * Converts through GregorianCalendar, so the XML value's own time zone, when present, is used
     * to work out the instant wrapped in SednoDate.
     */
    private SednoDate toSednoDate(XMLGregorianCalendar date){
        if(date == null){
            return null;
        } else {
            return new SednoDate(date.toGregorianCalendar().getTime());
        }
    }

    /**
     * Address fields are copied unchanged, in the order country, city, street, street number,
     * postal code taken by the Address constructor.
     */
    private Address convertAddress(AddressType opiAddress){
        if(opiAddress == null){
            return null;
        } else {
            String country = opiAddress.getCountry();
            String city = opiAddress.getCity();
            String street = opiAddress.getStreet();
            String streetNumber = opiAddress.getStreetNumber();
            String postalCode = opiAddress.getPostalCode();

            return new Address(country, city, street, streetNumber, postalCode);
        }
    }

    /**
     * Never returns null: a missing list or a missing id collection gives an empty list, and
     * otherwise the ids are copied in reply order.
     */
    private List<String> convertParentIds(OrgUnitIdentifierListType parentUnitIdList) {
        List<String> result = new ArrayList<String>();
        if(parentUnitIdList != null && parentUnitIdList.getId() != null){
            for(BigInteger id : parentUnitIdList.getId()){
                result.add(id.toString());
            }
        }
        return result;
    }

}
