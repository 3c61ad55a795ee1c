package pl.edu.sybeto.sedno.service.updater.persons;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.tools.XMLDateUtils;

/**
 * Iterator po której przetwarza się wszystkie operacje które mają być przeprowadzone nad person w PBN
 */
public class PersonOperationIterator implements Iterator<PersonOperation> {

    private final ObjectFactory objectFactory = new ObjectFactory();
    private final MapFunction<PersonModificationType, PersonOperation> modificationConverter = new ModificationConverter();

    private final int maxRecords;
    private final OpiService opiService;

    private final XMLGregorianCalendar from, to;
    /**
     * Holds the current page of operations and is refilled only when it is empty.
     */
    private Queue<PersonOperation> readyData;
    private BigInteger lastIdentifier;
    /**
     * Once set, no further OPI requests are made, so the iterator stays exhausted.
     */
    private boolean finished;

    public PersonOperationIterator(OpiService opiService, Date from, Date to, int maxRecords) {
        this.maxRecords = maxRecords;
        this.opiService = opiService;

        this.from = XMLDateUtils.computeXmlCalendarDate(from);
        this.to = XMLDateUtils.computeXmlCalendarDate(to);

        // A null identifier asks OPI for the first page.
        lastIdentifier = null;
        readyData = new LinkedList<PersonOperation>();
        finished = false;
    }

    /**
     * May make a remote call to OPI and throws whatever that call throws.
     */
    @Override
    public boolean hasNext() {
        // doładuj dane o gotowe
        rechargeData();
        return !readyData.isEmpty();
    }

    @Override
    public PersonOperation next() {
        // doładuj dane o gotowe
        rechargeData();

        // nie ma więcznych danych - zatrzymaj iterator, przestało być "fair"
        if (readyData.isEmpty()) {
            // Thrown only when the queue is empty and paging has finished.
            throw new NoSuchElementException();
        }

        return readyData.remove();
    }

    @Override
    public void remove() {
        throw new RuntimeException("Method remove in Iterator<OPIPersonOperation> not implemented (by design)");
    }

    /**
     * Doładuj dane o kolejną porcję operacji
     * - zapytaj OPI o kolejne dane i zmapuj je w operacje
     * - dopisz je do kolejki z gotowymi operacjami
     * - oznacz że zabrakło danych jeśli się skończyły
     */
    private void rechargeData() {
        // jeśli nie mamy paczki z danymi i one nie są skończone - popytaj się
        if (readyData.isEmpty() && !finished) {

            // stwórz odpytanie
            GetPersonUpdatesRequestType opiRequest = createOpiRequest();

            // wykonaj odpytanie
            GetPersonUpdatesReplyType opiResponse = opiService.getPersonUpdates(opiRequest);

            // przetłumacz dane
            List<PersonOperation> operationList = computeOperationList(opiResponse.getPersonModificationList());

            // ustaw flagę o skończeniu danych zgodnie z tym co mówi OPI i co mieliśmy
            if (!opiResponse.isMoreData() || operationList.size() == 0) {
                // A page that yields no operations also ends paging, even when OPI reports more
                // data. Without this, an empty page would leave lastIdentifier unchanged and the
                // same request could repeat.
                finished = true;
            }

            // zapamiętaj do wznawiania na później
            if (operationList.size() > 0) {
                // The resume point is the OPI id of the last operation that converted. A
                // non-numeric id would throw NumberFormatException here.
                lastIdentifier = new BigInteger(operationList.get(operationList.size() - 1).getPerson().getOpiId());
            }

            // zapamiętaj dane ze strony
            readyData.addAll(operationList);
        }
    }

    /** utwórz request do opi z ustawionymi parametrami
     * @return konstrukt dla opi
     */
    private GetPersonUpdatesRequestType createOpiRequest() {
        GetPersonUpdatesRequestType request = objectFactory.createGetPersonUpdatesRequestType();
        request.setFrom(from);
        request.setTo(to);
        request.setLastIdentifier(lastIdentifier);
        // Asks OPI for at most this many records per page.
        request.setMaxRecords(BigInteger.valueOf(maxRecords));

        return request;
    }

    /** przetłumacz otrzymane obiekty Modification w operacje
     * @param personModificationList obiekty zmodyfikowanego person
     * @return lista operacji Person
     */
    private List<PersonOperation> computeOperationList(PersonModificationListType personModificationList) {
        // przetłumacz dane
        List<PersonOperation> data;
        // A missing list counts as an empty page, which marks paging finished.
        if (personModificationList != null) {
            data = FuncTools.mapList(personModificationList.getPersonModification(), modificationConverter);
        } else {
            data = new ArrayList<PersonOperation>();
        }

        // przefiltruj co nie zostało uznane za operacje (jest nullem)
        data = FuncTools.filterList(data, new Filter<PersonOperation>() {
            @Override
            public boolean check(PersonOperation value) {
                // Removes records that ModificationConverter turned into null after a conversion
                // error.
                return value != null;
            }
        });

        return data;
    }
}
