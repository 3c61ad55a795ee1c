/*
 * Reads voting data for works and the voting cards that still await a vote. Votings are looked up
 * by revision or as the latest for a work, and a found voting is walked by an InitializeVisitor
 * before it is returned. Personal cards are queried for one person. Institutional cards cover the
 * given institutions plus their children, which are resolved through the institution repository,
 * and only cards whose vote is EMPTY on IN_PROGRESS votings are listed or counted. A revisioned
 * work is rebuilt from its change-request shadow, and its dictionary stubs are then hydrated. The
 * only state is the injected collaborators, so calls need no particular order.
 */
package pl.edu.sybeto.sedno.dao.work;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.crmanager.diff.CrmShadowService;
import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.work.InstitutionalVotingCard;
import pl.edu.sybeto.sedno.model.work.PersonalVotingCard;
import pl.edu.sybeto.sedno.model.work.Vote;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Every query runs through the injected DataObjectDAO, and the class keeps no per-call state.
 */
public class WorkChangeRepositoryImpl implements WorkChangeRepository {
	/**
	 * Limit (max). Maximum number of returned voting cards.
	 *
	 */
	private static final int CARDS_LIMIT = 100;

	/**
	 * Used only to find the last root revision of a work.
	 */
	@Autowired
	private ChangeRequestManager changeRequestManager;

	/**
	 * Turns each base institution id into that id plus the ids of its children before
	 * institutional cards are queried.
	 */
	@Autowired
	private InstitutionRepository institutionRepository;

	/**
	 * Loads the revision that getRevisionedWork hands to the shadow service.
	 */
	@Autowired
	private WorkChangeService workChangeService;

	@Autowired
	private CrmShadowService crmShadowService;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	/**
	 * Takes the voting status as ?1. A voting matches only when its expiration date is strictly
	 * before today, so one expiring today is not returned until the next day.
	 */
	private static final String GET_ALL_EXPIRED_VOTINGS_HQL = ""
		+ "select v.idVoting from Voting v \n"
		+ "where  v.votingStatus = ?1 \n"
		+ "and    v.expirationDate < CURRENT_DATE() "
		;

	/**
	 * This statement is used in {@link #FIND_INST_CARDS_SQL} and {@link #GET_INST_CARDS_COUNT_SQL}
	 * to obtain list of unit ids provided as statement parameter AND ALL
	 * CHILDREN of those units.
	 *
	 */
	private static final String INST_CARDS_UNITS_TREE_TABLE_SQL = ""
	+ "WITH RECURSIVE units_tree(tree_id_institution, tree_fk_parent, tree_level) AS ( \n"
	+ "      SELECT  j.id_institution, j.fk_parent, 0 -- given units                   \n"
	+ "        from  sdc_institution j\t\t\t\t\t\t\t\t\t\t\t\t \n"
	+ "        where j.id_institution in (:given_units_ids)                            \n"
	+ "      UNION ALL -- and its child units\t\t\t\t\t\t\t\t\t\t\t \n"
	+ "        SELECT j.id_institution, j.fk_parent, t.tree_level -1 \t\t\t\t\t \n"
	+ "        FROM  sdc_institution j, units_tree t\t\t\t\t\t\t\t\t\t \n"
	+ "        WHERE t.tree_id_institution = j.fk_parent\t\t\t\t\t\t\t\t \n"
	+ ") \n"
	;

    /**
     * This statement retrieves list of {@link InstitutionalVotingCard} which belongs to given institutions AND ALL
     * children of those institutions (i.e, returns INSTITUTION CARDS for whole given institution branch).
     */
	private static final String FIND_INST_CARDS_SQL = ""
	/* tree table */
	+INST_CARDS_UNITS_TREE_TABLE_SQL
	/* select */
	+"select distinct {ic.*}, {owner.*}, {voting.*}, {work.*}, {createdBy.*}, {person.*}, {boundedUser.*} \n"
	+"from   units_tree t,                                         \n"
	+"       sdc_voting_card ic                                    \n"
	+"       ,sdc_institution owner                                \n"
	+"       ,sdc_voting voting                                    \n"
	+"       ,sdc_work work                                        \n"
	+"       ,sdc_sedno_user createdBy                             \n"
    +"       ,sdc_person person\t\t                              \n"
    +"       ,sdc_sedno_user boundedUser\t\t                      \n"
	+"where  ic.vote = :cardStatus                                 \n"
	+"and    voting.voting_status = :votingStatus                  \n"
	+"and    ic.fk_card_owner_institution = t.tree_id_institution  \n"
	+"and    ic.fk_card_owner_institution = owner.id_institution   \n"
	+"and    ic.fk_voting = voting.id_voting                       \n"
	+"and    voting.fk_work = work.id_work                         \n"
	+"and    voting.fk_created_by = createdBy.id_sedno_user        \n"
    +"and    createdBy.fk_opi_person = person.id_person \t\t\t  \n"
    +"and    boundedUser.fk_opi_person = person.id_person \t      \n"
    /* sort and limit */
	+"order by voting.expiration_date ASC                          \n"
	+"limit " + CARDS_LIMIT +"\n"
	;

	/**
	 * Counts distinct card ids because UNION ALL in the tree query can list a unit twice. For
	 * example, if units 5 and 7 are both given and 7 is a child of 5, unit 7 appears twice, and a
	 * plain count would count its cards twice.
	 */
	private static final String GET_INST_CARDS_COUNT_SQL = ""
	/* tree table */
	+INST_CARDS_UNITS_TREE_TABLE_SQL
	/* select */
	+"select count(distinct ic.id_voting_card)                     \n"
	+"from   units_tree t,                                         \n"
	+"       sdc_voting_card ic                                    \n"
	+"       ,sdc_voting voting                                    \n"
	+"where  ic.vote = :cardStatus                                 \n"
	+"and    voting.voting_status = :votingStatus                  \n"
	+"and    ic.fk_voting = voting.id_voting                       \n"
	+"and    ic.fk_card_owner_institution = t.tree_id_institution  \n"
	;

	/**
	 * Takes the owner, vote and voting status as ?1, ?2 and ?3. It applies the same filters as the
	 * personal card list but has no row cap, so the count can exceed CARDS_LIMIT.
	 */
	private static final String GET_PERSONAL_VOTING_CARDS_COUNT_HQL = ""
	+ "select count(*) from " + PersonalVotingCard.class.getSimpleName() + " pc "
	+ "where  pc.cardOwner = ?1 "
	+ "and    pc.vote = ?2 "
	+ "and    pc.voting.votingStatus = ?3 ";

	/**
	 * Counts cards on one voting that already hold a vote other than EMPTY. The vote and status
	 * values are written into the query text, so only the owner (?1) and the voting id (?2) are
	 * bound.
	 */
	private static final String GET_PERSONAL_NOT_EMPTY_ACTIVE_VOTING_CARDS_FOR_PARTICULAR_VOTING_COUNT_HQL = ""
	+ "select count(*) from " + PersonalVotingCard.class.getSimpleName() + " pc "
	+ "where  pc.cardOwner = ?1 "
	+ "and    pc.vote != '" + Vote.EMPTY + "' "
	+ "and    pc.voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "' "
	+ "and    pc.voting.idVoting = ?2";


	/**
	 * Same check as the personal version, applied to institutional cards owned by the given
	 * institution.
	 */
	private static final String GET_INSTITUTIONAL_NOT_EMPTY_ACTIVE_VOTING_CARDS_FOR_PARTICULAR_VOTING_COUNT_HQL = ""
	+ "select count(*) from " + InstitutionalVotingCard.class.getSimpleName() + " pc "
	+ "where  pc.cardOwner = ?1 "
	+ "and    pc.vote != '" + Vote.EMPTY + "' "
	+ "and    pc.voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "' "
	+ "and    pc.voting.idVoting = ?2";

	/**
	 * Fetch joins load the owner, voting, work and creator in the same query. The left joins keep
	 * cards whose creator has no linked person, bound users or profile. Rows are ordered by
	 * soonest expiration first.
	 */
	private static final String FIND_PERSONAL_VOTING_CARDS_HQL = ""
	+ "select pc from " + PersonalVotingCard.class.getSimpleName() + " pc "
	+ "join fetch pc.cardOwner "
	+ "join fetch pc.voting voting "
	+ "join fetch voting.work "
	+ "join fetch voting.createdBy createdBy "
	+ "left join fetch createdBy.opiPerson person "
    + "left join fetch person.boundedUsers boundedUser "
    + "left join fetch boundedUser.profile profile "
	+ "where  pc.cardOwner = ?1 "
	+ "and    pc.vote = ?2 "
	+ "and    pc.voting.votingStatus = ?3 "
	+ "order by voting.expirationDate ASC \n";

	/**
	 * Single gateway for every HQL and entity lookup in this class.
	 */
	@Autowired
    private DataObjectDAO dataObjectDAO;


	/**
	 * @see WorkChangeRepository#getVoting(int)
	 */
	public Voting getVoting(int idRevision){
		// The voting is found through its revision property, so an id with no matching voting
		// yields null.
		Revision rev = dataObjectDAO.get(Revision.class, idRevision);
		Voting voting = dataObjectDAO.getOneByParameter(Voting.class, "revision", rev);
		if(voting!=null) {
			// Only a voting that was found is visited; a null result is returned unchanged.
			InitializeVisitor visitor = new InitializeVisitor();
			voting.accept(visitor);
		}

		return voting;
	}

	/**
	 * Returns the most recent voting of the given work.
	 */
    public Voting getLastVoting(int workId) {
        // The subquery picks the highest idVoting for the work, so "most recent" here means the
        // largest id, not the latest date.
        String hql = "select voting from Voting voting where voting.work.idWork = "+workId;
        hql = hql + " and voting.idVoting = (select max(voting2.idVoting) from Voting voting2 where voting2.work.idWork = "+workId + ")";
        Voting voting = dataObjectDAO.getOneByHQL(hql);

        if(voting != null) {
            InitializeVisitor visitor = new InitializeVisitor();
            voting.accept(visitor);
        }

        return voting;
    }

	/**
	 * @see WorkChangeRepository#getLastRevision(int)
	 */
	public Revision getLastRevision(int idWork) {
		// An id of 0 is treated as "no work" and returns null without touching the database.
		if(idWork==0) {
			return null;
		}
		Work w = dataObjectDAO.get(Work.class, idWork);

		return this.changeRequestManager.getLastRootRevision(w);
	}



	public List<PersonalVotingCard> findPersonalVotingCards(Person forUser) {
		Preconditions.checkNotNull(forUser);
		// Returns at most CARDS_LIMIT cards that still await this person's vote (vote EMPTY on an
		// IN_PROGRESS voting).
		List<PersonalVotingCard> ret = dataObjectDAO
				.findByHQLmax(FIND_PERSONAL_VOTING_CARDS_HQL,
						CARDS_LIMIT, forUser, Vote.EMPTY,
						VotingStatus.IN_PROGRESS);
		return ret;
	}

	public int getPersonalVotingCardsCount(Person forUser) {
		Preconditions.checkNotNull(forUser);
		// Uses the same filters as the list without a limit. If 150 cards match, this returns 150
		// while the list holds 100.
		return  dataObjectDAO
				.queryForInt(GET_PERSONAL_VOTING_CARDS_COUNT_HQL,
						forUser, Vote.EMPTY,
						VotingStatus.IN_PROGRESS);
	}

	@Override
	public int getPersonalNotEmptyVotingCardsCount(Person forUser, int votingId) {
		Preconditions.checkNotNull(forUser);
		return  dataObjectDAO
				.queryForInt(GET_PERSONAL_NOT_EMPTY_ACTIVE_VOTING_CARDS_FOR_PARTICULAR_VOTING_COUNT_HQL,
						forUser, votingId);
	}

	@Override
	public int getInstitutionalNotEmptyVotingCardsCount(Institution institution, int votingId) {
		Preconditions.checkNotNull(institution);
		return  dataObjectDAO
				.queryForInt(GET_INSTITUTIONAL_NOT_EMPTY_ACTIVE_VOTING_CARDS_FOR_PARTICULAR_VOTING_COUNT_HQL,
						institution, votingId);
	}

	public List<InstitutionalVotingCard> findInstitutionalVotingCards(
			Collection<Integer> institutionIds) {

		// A null or empty input returns a new empty list, so the IN clause is never built with no
		// values.
		if(CollectionUtils.isEmpty(institutionIds)) {
			return Lists.newArrayList();
		}

		// The set removes ids shared by several branches. With 5 and 7 given, and 7 a child of 5,
		// id 7 is bound only once.
		Set<Integer> allInstitutionIds = Sets.newHashSet();
		for (Integer baseInstitutionId : institutionIds) {
			allInstitutionIds.addAll(institutionRepository.getInstitutionAndChildrenIds(baseInstitutionId));
		}

		// Unlike the personal list, this query also requires an ACTIVE work and has no row cap.
		// Distinct keeps one card per row, because fetching the boundedUsers collection repeats a
		// card once per bound user.
		String hql = ""
				+ "select distinct ic from "  + InstitutionalVotingCard.class.getSimpleName() + " ic "
				+ " join fetch ic.cardOwner "
				+ " join fetch ic.voting voting "
				+ " join fetch voting.work work "
				+ " join fetch voting.createdBy createdBy "
				+ " left join fetch createdBy.opiPerson person "
			    + " left join fetch person.boundedUsers boundedUser "
				+ " left join fetch boundedUser.profile profile "
				+ " where  ic.cardOwner.idInstitution in (:institutionIds) "
				+ " and    ic.vote = '" + Vote.EMPTY + "' "
				+ " and    ic.voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "' "
				+ " and    work.dataObjectStatus = '" + DataObject.DataObjectStatus.ACTIVE + "' "
				+ " order by voting.expirationDate ASC \n";

		Map<String,Object> params = Maps.newHashMap();
		params.put("institutionIds", allInstitutionIds);
		return this.dataObjectDAO.findByHQLnamedParam(hql, params);
	}

	public int getInstitutionalVotingCardsCount(
			Collection<Integer> institutionIds) {

		// Null or empty input counts as zero without running a query.
		if(CollectionUtils.isEmpty(institutionIds)) {
			return 0;
		}

		// Expands the ids exactly as the list method does, so the count and the list cover the
		// same institutions.
		Set<Integer> allInstitutionIds = Sets.newHashSet();
		for (Integer baseInstitutionId : institutionIds) {
			allInstitutionIds.addAll(institutionRepository.getInstitutionAndChildrenIds(baseInstitutionId));
		}

		// Uses plain joins with no collection fetch, so rows are not multiplied and count(ic)
		// needs no distinct. The filters match the list query.
		String hql = ""
				+ "select count(ic) from "  + InstitutionalVotingCard.class.getSimpleName() + " ic "
				+ " join ic.cardOwner "
				+ " join ic.voting voting "
				+ " join voting.work work "
				+ " where  ic.cardOwner.idInstitution in (:institutionIds) "
				+ " and    ic.vote = '" + Vote.EMPTY + "' "
				+ " and    ic.voting.votingStatus = '" + VotingStatus.IN_PROGRESS + "' "
				+ " and    work.dataObjectStatus = '" + DataObject.DataObjectStatus.ACTIVE + "' ";

		Map<String,Object> params = Maps.newHashMap();
		params.put("institutionIds", allInstitutionIds);
		return this.dataObjectDAO.queryForIntNamed(hql, params);
	}

	@Override
	public List<Integer> getAllExpiredOpenVotings() {
		// Binds IN_PROGRESS as the status, so only votings still open past their expiration date
		// are returned, as ids.
		return this.dataObjectDAO.findByHQL(GET_ALL_EXPIRED_VOTINGS_HQL, VotingStatus.IN_PROGRESS);
	}

	/**
	 * @param revId ChangeRequest revision
	 * @return revisioned Work with resolved WorkMetadata dict references (if there is any)
	 */
	public Work getRevisionedWork(int revId) {
		// The shadow service rebuilds the data object as it stood at this revision. It may not be
		// a Work.
		Revision rev = workChangeService.loadRevisionForUI(revId);
		DataObject obj = this.crmShadowService.getShadow(rev);
		if(obj instanceof Work){
			Work work = (Work)obj;
			WorkMetadata metawork = work.getMetadata();
			// Hydration runs only when metadata exists and is not empty, and it fills in the
			// dictionary references taken from that metadata.
			if(metawork!=null && !metawork.isEmpty()){
				this.dictionaryRepository.hydrateDictStubs(metawork.extractDicts());
			}
			return work;
		}else{
			// Any shadow that is not a Work, including null, gives null.
			return null;
		}
	}


	/**
	 * This a query builder which creates comma separated list of parent institution identifiers.
	 * Result of this method is provided as parameter onto {@link #INST_CARDS_UNITS_TREE_TABLE_SQL} query.
	 */
	private String buildParamGivenUnitsIds(List<Role> institutionalRoles) {
		// Keeps only BIBLIOGRAPHY_MANAGER roles and removes duplicate institutions. For example,
		// roles at institutions 3, 3 and 8 give "3,8", and the order of the ids follows the
		// HashSet, so it is not guaranteed.
		Set<Integer> givenRolesInstIdentifiers = Sets.newHashSet();
		for (Role instRole : institutionalRoles) {
			if (!RoleName.BIBLIOGRAPHY_MANAGER.equals(instRole.getName())) {
				continue;
			}
			givenRolesInstIdentifiers.add(instRole.getInstitutionContext().getId());
		}
		return StringUtils.join(givenRolesInstIdentifiers, ",");
	}

}
