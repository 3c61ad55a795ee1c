/*
 * Turns rows of the org unit query into OrgUnitType records, reading each column by name from the
 * current ResultSet row. createNewRecord builds a full unit from a row. createUpdatedRecord copies
 * an earlier record and adds only the row's parent id, because the parentship join gives a unit
 * one row per parent link. getIdentifier exposes the unit id that marks which rows belong
 * together. KIND and STATUS text that matches no enum constant falls back to a fixed default, and
 * a warning is logged under the message context id.
 */
package pl.edu.sybeto.sedno.opisim.services.orgunit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.icmopi.common.AddressType;
import pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitIdentifierListType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitKindType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitStatusType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.opisim.utils.IProcessor;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

/**
 * <p>
 * {@link IProcessor} implementation for org units
 * </p>
 *
 */
public class OrgUnitProcessor implements IProcessor<OrgUnitType, Integer>{

    /**
     * Used only to warn about KIND or STATUS values that match no enum constant.
     */
    private static final Logger logger = LoggerFactory.getLogger(OrgUnitProcessor.class);

    /**
     * JAXB factory for org unit types, including the parent id list; the common factory below
     * supplies the address type.
     */
    private final ObjectFactory ofOrgUnit = new ObjectFactory();

    private final pl.edu.sybeto.sedno.icmopi.common.ObjectFactory ofCommon = new pl.edu.sybeto.sedno.icmopi.common.ObjectFactory();


    public OrgUnitProcessor() {}

    @Override
    public Integer getIdentifier(MessageContext ctx, ResultSet rs) throws SQLException {
        // Returns the row's ID column, the same value that createNewRecord stores as the record
        // id.
        return getId(rs);
    }

    @Override
    public OrgUnitType createNewRecord(MessageContext ctx, ResultSet rs) throws SQLException {

        // create new org unit
        OrgUnitType orgUnit = ofOrgUnit.createOrgUnitType();
        // ID is read as an int and passed through its decimal text into BigInteger, so 42 becomes
        // "42" and then 42; JDBC getInt yields 0 for SQL NULL.
        orgUnit.setId(new BigInteger(getId(rs)+""));
        orgUnit.setName(getName(rs));
        // getBoolean gives false when BASE_UNIT is NULL, so a missing flag reads as not a base
        // unit.
        orgUnit.setBaseUnit(getBaseUnit(rs));
        orgUnit.setType(getType(ctx, rs));
        orgUnit.setStatus(getStatus(ctx, rs));
        orgUnit.setRegon(getRegon(rs));
        orgUnit.setWww(getWWW(rs));
        orgUnit.setEmail(getEmail(rs));
        orgUnit.setFax(getFax(rs));
        orgUnit.setPhone(getPhone(rs));
        orgUnit.setFoundationDate(getFoundationDate(rs));
        orgUnit.setLiqiudationDate(getLiquidationDate(rs));
        // The address element is created only if at least one of the five address columns is
        // non-null; otherwise the record carries no address at all.
        if(hasAddress(rs)){
            AddressType address = ofCommon.createAddressType();
            orgUnit.setAddress(address);
            address.setCity(getCity(rs));
            address.setCountry(getCountry(rs));
            address.setPostalCode(getPostalCode(rs));
            address.setStreet(getStreet(rs));
            address.setStreetNumber(getStreetNumber(rs));
        }

        // A unit with no parentship entry gets a row with NULL parent columns from the left join,
        // and that row leaves the parent list unset; PARENT_ID is read a second time for the add
        // below.
        if(getParentUnitId(rs) != null){
            OrgUnitIdentifierListType parentUnitIdList = ofOrgUnit.createOrgUnitIdentifierListType();
            orgUnit.setParentUnitIdList(parentUnitIdList);
            parentUnitIdList.getId().add(getParentUnitId(rs));
        }

        return orgUnit;
    }

    @Override
    public OrgUnitType createUpdatedRecord(MessageContext ctx, OrgUnitType currentRecord, ResultSet rs) throws SQLException {
        // update org unit

        OrgUnitType orgUnit = ofOrgUnit.createOrgUnitType();
        // Scalar fields come from the earlier record, not from this row, so later rows of the same
        // unit contribute only their parent id.
        orgUnit.setId(currentRecord.getId());
        orgUnit.setName(currentRecord.getName());
        orgUnit.setBaseUnit(currentRecord.isBaseUnit());
        orgUnit.setType(currentRecord.getType());
        orgUnit.setStatus(currentRecord.getStatus());
        orgUnit.setRegon(currentRecord.getRegon());
        orgUnit.setWww(currentRecord.getWww());
        orgUnit.setEmail(currentRecord.getEmail());
        orgUnit.setFax(currentRecord.getFax());
        orgUnit.setPhone(currentRecord.getPhone());
        orgUnit.setFoundationDate(currentRecord.getFoundationDate());
        orgUnit.setLiqiudationDate(currentRecord.getLiqiudationDate());

        AddressType currAddr = currentRecord.getAddress();
        // A fresh AddressType is filled from the old one, and the address stays absent when the
        // earlier record had none.
        if(currAddr != null){
            AddressType address = ofCommon.createAddressType();
            orgUnit.setAddress(address);
            address.setCity(currAddr.getCity());
            address.setCountry(currAddr.getCountry());
            address.setPostalCode(currAddr.getPostalCode());
            address.setStreet(currAddr.getStreet());
            address.setStreetNumber(currAddr.getStreetNumber());
        }

        //copy existing values of parent units
        if(currentRecord.getParentUnitIdList() != null && currentRecord.getParentUnitIdList().getId() != null){
            // Earlier parent ids go first and the row's id is appended after them, so with rows
            // sorted by parent id the list stays ascending; nothing here removes a repeated id.
            OrgUnitIdentifierListType parentUnitIdList = orgUnit.getParentUnitIdList();
            if(parentUnitIdList == null){
                parentUnitIdList = ofOrgUnit.createOrgUnitIdentifierListType();
                orgUnit.setParentUnitIdList(parentUnitIdList);
            }
            parentUnitIdList.getId().addAll(currentRecord.getParentUnitIdList().getId());
        }

        //add new parent unit, if there is new parent unit
        if(getParentUnitId(rs) != null){
            // The list is created here when neither the earlier record nor the copy above supplied
            // one, for instance when the first row had no parent.
            OrgUnitIdentifierListType parentUnitIdList = orgUnit.getParentUnitIdList();
            if(parentUnitIdList == null){
                parentUnitIdList = ofOrgUnit.createOrgUnitIdentifierListType();
                orgUnit.setParentUnitIdList(parentUnitIdList);
            }
            parentUnitIdList.getId().add(getParentUnitId(rs));
        }

        return orgUnit;
    }


    /**
     * True when any of the five address columns is non-null; each is read from the current row.
     */
    private boolean hasAddress(ResultSet rs) throws SQLException{
        return getCity(rs) != null || getCountry(rs) != null || getPostalCode(rs) != null ||
                getStreet(rs) != null || getStreetNumber(rs) != null;
    }

    private int getId(ResultSet rs) throws SQLException{
        return rs.getInt("ID");
    }

    private String getName(ResultSet rs) throws SQLException{
        return rs.getString("NAME");
    }

    private String getStreetNumber(ResultSet rs) throws SQLException{
        return rs.getString("STREETNO");
    }

    private String getStreet(ResultSet rs) throws SQLException{
        return rs.getString("STREET");
    }
    private String getPostalCode(ResultSet rs) throws SQLException{
        return rs.getString("POSTALCODE");
    }
    private String getCountry(ResultSet rs) throws SQLException{
        return rs.getString("COUNTRY");
    }
    private String getCity(ResultSet rs) throws SQLException{
        return rs.getString("CITY");
    }

    /**
     * PARENT_ID is read as a BigDecimal and converted by Utils.toBigInteger to the type the
     * identifier list holds.
     */
    private BigInteger getParentUnitId(ResultSet rs) throws SQLException{
        BigDecimal bd = rs.getBigDecimal("PARENT_ID");
        return Utils.toBigInteger(bd);
    }

    private boolean getBaseUnit(ResultSet rs) throws SQLException{
        return rs.getBoolean("BASE_UNIT");
    }

    /**
     * Maps KIND to the enum by exact constant name through valueOf. A NULL column yields null
     * without logging. Text that matches no constant, for example one that differs only in letter
     * case, yields SCIENTIFIC_UNIT and a warning.
     */
    private OrgUnitKindType getType(MessageContext ctx, ResultSet rs) throws SQLException{
        String s = rs.getString("KIND");
        if(s == null){
            return null;
        }else{
            try{
                return OrgUnitKindType.valueOf(s);
            }catch(Exception e){
                //kind has an unrecognizable value
                logger.warn(ctx.id() + " Could not map value \"" + s + "\" to OrgUnitKindType: "+e.getMessage()+", returning SCIENTIFIC_UNIT as the default value");
                return OrgUnitKindType.SCIENTIFIC_UNIT;
            }
        }
    }
    /**
     * Same mapping as getType but for STATUS: NULL gives null, and unmatched text gives
     * NON_OPERATING.
     */
    private OrgUnitStatusType getStatus(MessageContext ctx, ResultSet rs) throws SQLException{
        String s = rs.getString("STATUS");
        if(s == null){
            return null;
        }else{
            try{
                return OrgUnitStatusType.valueOf(s);
            }catch(Exception e){
                //status has an unrecognizable value
                logger.warn(ctx.id() + " Could not map value \"" + s + "\" to OrgUnitStatusType: "+e.getMessage()+", returning NON_OPERATING as the default value");
                return OrgUnitStatusType.NON_OPERATING;
            }

        }
    }
    private String getRegon(ResultSet rs) throws SQLException{
        return rs.getString("REGON");
    }
    private String getWWW(ResultSet rs) throws SQLException{
        return rs.getString("WWW");
    }
    private String getEmail(ResultSet rs) throws SQLException{
        return rs.getString("EMAIL");
    }
    private String getFax(ResultSet rs) throws SQLException{
        return rs.getString("FAX");
    }
    private String getPhone(ResultSet rs) throws SQLException{
        return rs.getString("PHONE");
    }
    private XMLGregorianCalendar getFoundationDate(ResultSet rs) throws SQLException{
        // getDate returns null for a NULL column; Utils.toXmlCalendarDate does the conversion to
        // an XML date, as it also does for the liquidation date below.
        return Utils.toXmlCalendarDate(rs.getDate("FOUNDATION_DATE"));
    }
    private XMLGregorianCalendar getLiquidationDate(ResultSet rs) throws SQLException{
        return Utils.toXmlCalendarDate(rs.getDate("LIQUIDATION_DATE"));
    }





}
