/*
 * Registers the org-unit message and data types with JAXB so a context for this package knows
 * them. Each create method returns a new empty instance with no field set.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public OrgUnitListType createOrgUnitListType() {
        return new OrgUnitListType();
    }

    public OrgUnitIdentifierListType createOrgUnitIdentifierListType() {
        return new OrgUnitIdentifierListType();
    }

    public GetOrgUnitListRequestType createGetOrgUnitListRequestType() {
        return new GetOrgUnitListRequestType();
    }

    public OrgUnitType createOrgUnitType() {
        return new OrgUnitType();
    }

    public GetOrgUnitListReplyType createGetOrgUnitListReplyType() {
        return new GetOrgUnitListReplyType();
    }
}
