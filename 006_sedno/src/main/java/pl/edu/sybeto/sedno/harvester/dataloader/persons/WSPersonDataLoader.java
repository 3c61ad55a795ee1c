/*
 * Loads short person records whose surname starts with a given prefix, using one list call to the
 * OPI service that is capped at maxRecords. The result is either an overfilled pack, when the
 * service reports more data, or a pack holding the returned records, which may be empty.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import java.math.BigInteger;
import java.util.ArrayList;

import pl.edu.sybeto.sedno.harvester.DataPack;
import pl.edu.sybeto.sedno.harvester.NonEmptyDataPackImpl;
import pl.edu.sybeto.sedno.harvester.OverfilledDataPackImpl;
import pl.edu.sybeto.sedno.harvester.dataloader.DataLoader;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;

/**
 * Loads short description of persons.
 */
public class WSPersonDataLoader implements DataLoader<PersonShortDataType, String> {

    private final OpiService opiService;
    private final int maxRecords;

    public WSPersonDataLoader(OpiService opiService, int maxRecords) {
        this.opiService = opiService;
        this.maxRecords = maxRecords;
    }

    @Override
    public DataPack<PersonShortDataType> loadMoarData(String designator) {
        // The designator is used as a surname prefix, so "Kow" becomes the pattern "Kow*".
        GetPersonListRequestType request = createRequest(designator + "*");
        GetPersonListReplyType response = opiService.getPersonList(request);
        // When the service reports more data, no records are returned at all, only the overfilled
        // marker, so nothing partial reaches the caller.
        if (response.isMoreData()) {
            return new OverfilledDataPackImpl<PersonShortDataType>();
        } else {
            PersonShortDataListType personShortDataList = response.getPersonShortDataList();
            // A reply with no list, or with a null inner list, is treated as zero matches rather
            // than as an error.
            if (personShortDataList != null && personShortDataList.getPersonShortData() != null) {
                return new NonEmptyDataPackImpl<PersonShortDataType>(personShortDataList.getPersonShortData());
            } else {
                return new NonEmptyDataPackImpl<PersonShortDataType>(new ArrayList<PersonShortDataType>());
            }
        }
    }

    private GetPersonListRequestType createRequest(String surnamePrefix) {
        ObjectFactory of = new ObjectFactory();
        GetPersonListRequestType request = of.createGetPersonListRequestType();
        request.setPersonSurnamePattern(surnamePrefix);
        // The int is turned into a BigInteger through its decimal string, so 500 becomes "500" and
        // then 500.
        request.setMaxRecords(new BigInteger(maxRecords + ""));

        return request;
    }
}
