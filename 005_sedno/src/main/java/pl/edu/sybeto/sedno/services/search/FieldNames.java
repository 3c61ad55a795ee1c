/*
 * String constants naming index fields for works, books, articles, chapters, journals, persons and
 * institutions, so mapping and search code refer to the same keys. Constants whose values end in
 * an underscore are prefixes: a suffix such as a role, identifier type or affiliation type must be
 * appended before they name a real field. Because they are static final String constants, Java
 * inlines their values into referencing classes, so changing a value requires recompiling every
 * class that uses it. Changing a value also changes the field name everywhere the constant is
 * referenced.
 */
package pl.edu.sybeto.sedno.services.search;

/**
 * Field Names constants, use in mapping and searching
 */
public class FieldNames {

    // META fields
    public final static String F_ALL = "all";
    /**
     * Meta field values carry no entity prefix, unlike all the other values here, which begin with
     * work, book, article, chapter, journal, person or institution.
     */
    public final static String F_DTYPE = "dtype";
    public final static String F_OMIT = "omit";

    /** ***************************************************************************
     * Work
     ***************************************************************************** */
    public final static String F_WORK_PBN_ID = "workPbnId";
    /**
     * Constant names and their string values differ in case style, so trace index data by the
     * value, not the constant name.
     */
    public final static String F_WORK_TITLE = "workTitle";

    /**
     * Interactive search field, suffixed with the role
     */
    public final static String F_WORK_CONTRIBUTOR_FULLNAME_WITH_ROLE = "workContributorFullName_withRole_";

    /**
     * Interactive search dependency field
     */
    public final static String F_WORK_CONTRIBUTOR_PBN_ID_WITH_ROLE = "workContributorPbnId_withRole_";

    /**
     * Unsuffixed counterparts of the _withRole_ prefixes above: these are used as they stand,
     * while the prefixes name a field only once a role is appended.
     */
    public final static String F_WORK_CONTRIBUTOR_FULLNAME = "workContributorFullName";
    public final static String F_WORK_CONTRIBUTOR_PUB_NAME = "workContributorPubName";
    public final static String F_WORK_CONTRIBUTOR_PBN_ID = "workContributorPbnId";
    public final static String F_WORK_CONTRIBUTOR_ROLES = "workContributorRoles";

    public final static String F_WORK_PUBLICATION_DATE = "workPublicationDate";
    /**
     * The AFFINST group covers affiliated institutions: a plain field, a published name, a PBN id
     * and two id hierarchies.
     */
    public final static String F_WORK_AFFINST = "workAffInst";

    public final static String F_WORK_AFFINST_PUB_NAME = "workAffInstPubName";

    public final static String F_WORK_AFFINST_PBN_ID = "workAffInstPbnId";

    /**
     * Affiliated institution id hierarchy in 'paths'
     */
    public final static String F_WORK_AFFINST_PBN_ID_HIERARCHY = "workAffInstPbnIdHierarchy";
    /**
     * OPI-id counterpart of the PBN-id hierarchy field above, following the same 'path' style.
     */
    public final static String F_WORK_AFFINST_OPI_ID_HIERARCHY = "workAffInstOpiIdHierarchy";

    /**
     * Prefix of the interactive search fields regarding external ids
     */
    public final static String F_WORK_EXTERNAL_ID_PREFIX = "workExternalId_";
    /**
     * Keyword, abstract and conference name take the plain 'work' prefix with no suffix.
     */
    public final static String F_WORK_KEYWORD = "workKeyword";
    public final static String F_WORK_ABSTRACT = "workAbstract";
    public final static String F_WORK_CONFERENCE_NAME = "workConferenceName";

    /**
     * Institutions are split into confirmed and unconfirmed states, each with a names field and an
     * ids field, so a query can target a single confirmation state.
     */
    public final static String F_WORK_CONFIRMED_INSTITUTION_NAMES = "workConfirmedInstitutionNames";
    public final static String F_WORK_CONFIRMED_INSTITUTION_IDS = "workConfirmedInstitutionIds";
    public final static String F_WORK_UNCONFIRMED_INSTITUTION_NAMES = "workUnconfirmedInstitutionNames";
    public final static String F_WORK_UNCONFIRMED_INSTITUTION_IDS = "workUnconfirmedInstitutionIds";

    /**
     * Contributions follow the same confirmed and unconfirmed split, again as a pair of name and
     * id fields for each state.
     */
    public final static String F_WORK_CONFIRMED_CONTRIBUTIONS = "workConfirmedContributions";
    public final static String F_WORK_CONFIRMED_CONTRIBUTION_IDS = "workConfirmedContributionIds";
    public final static String F_WORK_UNCONFIRMED_CONTRIBUTIONS = "workUnconfirmedContributions";
    public final static String F_WORK_UNCONFIRMED_CONTRIBUTION_IDS = "workUnconfirmedContributionIds";

    
    /**
     * Interactive search field regarding confirmed contributors, suffixed with the role
     */
    public final static String F_WORK_CONFIRMED_CONTRIBUTOR_NAME_WITH_ROLE = "workConfirmedContributorName_withRole_";

    /**
     * Interactive search dependency field
     */
    public final static String F_WORK_CONFIRMED_CONTRIBUTOR_ID_WITH_ROLE = "workConfirmedContributorId_withRole_";
    
    /**
     * Interactive search field regarding unconfirmed contributors, suffixed with the role
     */
    public final static String F_WORK_UNCONFIRMED_CONTRIBUTOR_NAME_WITH_ROLE = "workUnconfirmedContributorName_withRole_";

    /**
     * Interactive search dependency field
     */
    public final static String F_WORK_UNCONFIRMED_CONTRIBUTOR_ID_WITH_ROLE = "workUnconfirmedContributorId_withRole_";

    
    /**
     * Roles of confirmed and unconfirmed contributors
     */
    public final static String F_WORK_CONFIRMED_CONTRIBUTOR_ROLES = "workConfirmedContributorRoles";
    /**
     * Role fields mirror the confirmed and unconfirmed split without a role suffix, unlike the
     * _withRole_ prefixes above.
     */
    public final static String F_WORK_UNCONFIRMED_CONTRIBUTOR_ROLES = "workUnconfirmedContributorRoles";





    /**
     * Interactive search field telling whether the contributor is confirmed
     */
    public final static String F_WORK_CONTRIBUTOR_IS_CONFIRMED = "workContributorIsConfirmed";
    
    /**
     * Person affiliations (of all persons who contributed to the work) on the work
     */
    public final static String F_WORK_PERSON_AFFILIATIONS = "workPersonAffiliations";

    /**
     * ***************************************************************************
     * Book
     * *****************************************************************************
     */
    public final static String F_BOOK_PUBLISHER_NAME = "bookPublisherName";
    /**
     * Book fields all begin with 'book': the collective flag and ISBN sit beside the publisher
     * name.
     */
    public final static String F_BOOK_IS_COLLECTIVE = "bookIsCollective";
    public final static String F_BOOK_ISBN = "bookIsbn";

    /**
     * ***************************************************************************
     * Article
     * *****************************************************************************
     */
    public final static String F_ART_VOLUME = "articleVolume";
    /**
     * Article constants use the F_ART_ prefix in Java but 'article' in their values.
     */
    public final static String F_ART_ISSUE = "articleIssue";
    public final static String F_ART_JOURNAL_TITLE = "articleJournalTitle";
    public final static String F_ART_JOURNAL_ID = "articleJournalId";
    /**
     * Score list segment as seen on an article's journal; it differs from
     * F_JOURNAL_SCORE_LIST_SEGMENT, which is a prefix needing a suffix.
     */
    public final static String F_ART_JOURNAL_SCORE_LIST_SEGMENT = "articleJournalScoreListSegment";


    /**
     * ***************************************************************************
     * Chapter
     * *****************************************************************************
     */
    public final static String F_CHAPTER_BOOK_TITLE = "chapterBookTitle";
    /**
     * Chapter fields refer to the enclosing book both by title and by id.
     */
    public final static String F_CHAPTER_BOOK_ID = "chapterBookId";


    /**
     * ***************************************************************************
     * Journal
     * *****************************************************************************
     */


    public final static String F_JOURNAL_TITLE = "journalTitle";

    /**
     * The questionnaire fields hold a count and two dates for the journal.
     */
    public final static String F_JOURNAL_NUMBER_OF_QUESTIONNAIRES = "journalNumberOfQuestionnaires";

    public final static String F_JOURNAL_FIRST_QUESTIONNAIRE_DATE = "journalFirstQuestionnaireDate";

    public final static String F_JOURNAL_BINDING_QUESTIONNAIRE_DATE = "journalBindingQuestionnaireDate";

    /**
     * The constant is named HAS_PRC but its value is 'journalPrcAssigned', so searching the index
     * for the constant name finds nothing.
     */
    public final static String F_JOURNAL_HAS_PRC = "journalPrcAssigned";

    /**
     * Displayed current title of the journal
     */
    public final static String F_JOURNAL_TITLE_CURR_STOR = "journalCurrentTitleDisp";

    /**
     * Displayed previous titles of the journal
     */
    public final static  String F_JOURNAL_TITLE_PREV_STOR = "journalPreviousTitleDisp";
    /**
     * Publisher name is indexed on the journal as well as on books, under separate field names.
     */
    public final static String F_JOURNAL_PUBLISHER_NAME = "journalPublisherName";

    /**
     * ISSN and eISSN values; used in interactive search
     */
    public final static String F_JOURNAL_ISSNEISSN = "journalIssnEissn";


    /**
     * The _STOR constants keep ISSN and eISSN apart, beside the combined journalIssnEissn field
     * used in interactive search.
     */
    public final static String F_JOURNAL_ISSN_STOR = "journalIssn";
    public final static String F_JOURNAL_EISSN_STOR = "journalEIssn";


    /**
     * Journal identifiers, suffixed with the identifier type
     */
    public final static String F_JOURNAL_IDENTIFIERS_WITH_TYPE = "journalIdentifiers_withType_";

    /**
     * Complex field representing score value
     */
    public final static String F_JOURNAL_SCORE_SCORE = "journalScoreScore_";


    /**
     * Complex field representing score list segment
     */
    public final static String F_JOURNAL_SCORE_LIST_SEGMENT = "journalScoreListSegment_";

    
    /**
     * Scientific disciplines of a Journal
     */
    public final static String F_JOURNAL_SCIENTIFIC_DISCIPLINES = "journalScientificDisciplines";
    
	
	/**
     * Language codes of articles published in the journal
     */
    public final static String F_JOURNAL_ARTICLE_LANGUAGES = "journalArticleLanguages";
    /**
     * ***************************************************************************
     * Person
     * *****************************************************************************
     */
    public final static String F_PERSON_PBN_ID = "personPbnId";
    /**
     * Name parts are kept as separate fields alongside the combined full name and its two degree
     * variants.
     */
    public final static String F_PERSON_FIRST_NAME = "personFirstName";
    public final static String F_PERSON_LAST_NAME = "personLastName";

    public final static String F_PERSON_FULL_NAME = "personFullName";

    /**
     * EN and PL variants of the degree-bearing full name are separate fields, one per language.
     */
    public final static String F_PERSON_FULL_NAME_DEGREE_EN = "personFullNameDegreeEn";
    public final static String F_PERSON_FULL_NAME_DEGREE_PL = "personFullNameDegreePl";
    public final static String F_PERSON_WORK_COUNT = "personWorkCount";
    public final static String F_PERSON_LAST_EMPLOYMENT_NAME = "personLastEmploymentName";
    
    /**
     * Field only for interactive search
     */
    public final static String F_PERSON_LAST_EMPLOYMENT_PBN_ID = "personLastEmploymentPbnId";
    /**
     * Disciplines are also indexed per language, as one PL and one EN field.
     */
    public final static String F_PERSON_SCIENTIFIC_DISCIPLINES_PL = "personScientificDisciplinesPl";
    public final static String F_PERSON_SCIENTIFIC_DISCIPLINES_EN = "personScientificDisciplinesEn";
    /**
     * Parent institutions of the person's employment
     */
    public final static String F_PERSON_EMPLOYMENT_INST_PARENTS = "personEmploymentInstParents";

    /**
     * Multiple values representing  Institution ids where a person has affiliation
     */
    
    public final static String F_PERSON_AFFILIATION_INSTITUTION_IDS = "personAffiliationInstitutionIds";

    /**
     * Multiple values representing  Institution names where a person has affiliation
     */
    public final static String F_PERSON_AFFILIATION_INSTITUTION_NAMES = "personAffiliationInstitutionNames";
    /**
     * Multiple values representing number of person institutions categorized by affiliation type
     */

    public final static String F_PERSON_AFFILIATION_INSTITUTION_COUNT = "personAffiliationInstitutionCount_";

    /**
     * ***************************************************************************
     * Institution
     * ****************************************************************************
     */
    public final static String F_INSTITUTION_PBN_ID = "institutionPbnId";
    /**
     * Institution fields all begin with 'institution'.
     */
    public final static String F_INSTITUTION_CALC_ACRONYM = "institutionCalcAcronym";

    public final static String F_INSTITUTION_NAME = "institutionName";
    public final static String F_INSTITUTION_ENG_NAME = "institutionEngName";
    public final static String F_INSTITUTION_ALT_NAME = "institutionAltName";
    public final static String F_INSTITUTION_ADDRESS_CITY = "institutionAddressCity";

    public final static String F_INSTITUTION_ROOT_NODE_ID = "institutionRootNodeId";
    public final static String F_INSTITUTION_SOURCE_SYSTEM = "institutionSourceSystem";
    /**
     * The constant is named PARENT_PBN_ID but its value is 'institutionParentUnitPbnId'.
     */
    public final static String F_INSTITUTION_PARENT_PBN_ID = "institutionParentUnitPbnId";

    public final static String F_INSTITUTION_PARENT_DATA = "institutionParentData";

    /**
     * Parent path (full path), in 'path' fields style
     */
    public final static String F_INSTITUTION_FULL_PATH = "institutionFullPath";

    /**
     * Names and acronyms paths sit beside the id-based full path above.
     */
    public final static String F_INSTITUTION_NAMES_PATH = "institutionNamesPath";
    public final static String F_INSTITUTION_ACRONYMS_PATH = "institutionAcronymsPath";

    /**
     * Together with F_INSTITUTION_LEVEL, this flag describes the institution's place in the tree.
     */
    public final static String F_INSTITUTION_IS_TOP_LEVEL = "institutionIsTopLevel";

    /**
     * Level in the institution tree
     */
    public final static String F_INSTITUTION_LEVEL = "institutionLevel";





}
