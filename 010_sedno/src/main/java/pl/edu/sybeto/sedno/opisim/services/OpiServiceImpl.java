/*
 * Implements OpiServiceInternal by routing each operation, with its MessageContext, to a dedicated
 * repository: org units, person list, person details, adding a person and person updates. Apart
 * from the five repositories given to the constructor it keeps no state, so any shared state lives
 * in those repositories. The only change it makes to arguments is in addPerson, which supplies a
 * null id.
 */
package pl.edu.sybeto.sedno.opisim.services;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.opisim.services.addperson.AddPersonRepo;
import pl.edu.sybeto.sedno.opisim.services.getpersonupdates.GetPersonUpdatesRepo;
import pl.edu.sybeto.sedno.opisim.services.orgunit.OrgUnitRepo;
import pl.edu.sybeto.sedno.opisim.services.persondetails.PersonGetDetailsRepo;
import pl.edu.sybeto.sedno.opisim.services.personlist.PersonGetListRepo;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Implementacja interfejsu OpiServiceInternal, delegująca wywołania do repozytoriów.
 */
public class OpiServiceImpl implements OpiServiceInternal {

    /**
     * All five collaborators are final and are assigned only in the constructor, which accepts
     * them without null checks.
     */
    private final OrgUnitRepo orgUnitRepo;
    private final PersonGetDetailsRepo personGetDetailsRepo;
    private final PersonGetListRepo personGetListRepo;
    private final AddPersonRepo addPersonRepo;
    private final GetPersonUpdatesRepo getPersonUpdatesRepo;

    public OpiServiceImpl(OrgUnitRepo orgUnitRepo,
            PersonGetDetailsRepo personGetDetailsRepo,
            PersonGetListRepo personGetListRepo,
            AddPersonRepo addPersonRepo,
            GetPersonUpdatesRepo getPersonUpdatesRepo) {
        this.orgUnitRepo = orgUnitRepo;
        this.personGetDetailsRepo = personGetDetailsRepo;
        this.personGetListRepo = personGetListRepo;
        this.addPersonRepo = addPersonRepo;
        this.getPersonUpdatesRepo = getPersonUpdatesRepo;
    }

    @Override
    public GetOrgUnitListReplyType getOrgUnitList(MessageContext ctx,
                                                  GetOrgUnitListRequestType getOrgUnitListRequest) {
        // The request and reply pass through untouched. Any exception from the repository reaches
        // the caller, which, when the call comes from OpiServiceLoggingImpl, is inside
        // LogCaller.runLogged.
        return orgUnitRepo.getOrgUnitList(ctx, getOrgUnitListRequest);
    }

    @Override
    public GetPersonListReplyType getPersonList(MessageContext ctx,
                                                GetPersonListRequestType request) {
        return personGetListRepo.getPersonList(ctx, request);
    }

    @Override
    public GetPersonDetailsReplyType getPersonDetails(MessageContext ctx,
                                                      GetPersonDetailsRequestType request) {
        return personGetDetailsRepo.getPersonDetails(ctx, request);
    }

    @Override
    public AddPersonReplyType addPerson(MessageContext ctx,
                                        AddPersonRequestType request) {
        // Passes null as the id. PersonConsumer in the CSV loader instead passes the id read from
        // the file. What a null id leads to is decided inside AddPersonRepo.
        return addPersonRepo.addPerson(ctx, request, null);
    }

    @Override
    public GetPersonUpdatesReplyType getPersonUpdates(MessageContext ctx,
                                                      GetPersonUpdatesRequestType request) {
        return getPersonUpdatesRepo.getPersonUpdates(ctx, request);
    }
}
