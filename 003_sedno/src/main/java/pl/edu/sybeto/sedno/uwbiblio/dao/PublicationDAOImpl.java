/*
 * Reads publications, their contributors and unit names from a relational database through a
 * Spring JdbcTemplate, and maps the rows into Publication, Person and Unit objects. setDataSource
 * must be called before any query method, because the template is built only there. The
 * constructor fills the language map that the publication mapper depends on. getAllPublications
 * maps every row of one joined query, translating the language code and normalising the ISSN.
 * getPeople loads the contributors of one publication, maps their role codes through the static
 * role table, builds each unit's hierarchical name with further queries, and drops contributors
 * whose role has no mapping.
 */
package pl.edu.sybeto.sedno.uwbiblio.dao;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.uwbiblio.model.Person;
import pl.edu.sybeto.sedno.uwbiblio.model.Publication;
import pl.edu.sybeto.sedno.uwbiblio.model.Unit;

public class PublicationDAOImpl implements PublicationDAO{

    /**
     * The ISSN is kept only for type 1 records and is an empty string otherwise. Publisher name
     * and place come from the record itself when it has no journal and is not type 1. Otherwise
     * they come from the linked publisher row, or from the journal's own publisher text when no
     * publisher row is linked. The inner join on jezyki leaves out records with no matching
     * language row.
     */
    private static final String SQL_GET_ALL_PUBS =   
        "select d.nazwa as nazwa_publikacji, d.rok_sprawozdawczy as rok_sprawozdawczy, id_dokonania, "
                + "data_publikacji, nr_publikacji, tom, oznaczenie_wydania, tytul_serii, tytul_ksiazki, "
                + "nr_zeszytu, strony_od, strony_do, oznaczenie, "
                + "if(d.id_typu_dokonania=1,issn,'') as issn, "
                + "d.id_czasopisma, c.nazwa as nazwa_czasopisma, "
                + "d.id_typu_dokonania as id_typu_dokonania, "
                + "if(d.id_czasopisma is null and d.id_typu_dokonania<>1, "
                    +"d.nazwa_wydawcy, if(c.id_wydawcy is null,c.wydawca,w.nazwa)) as nazwa_wydawcy,"
                + "if(d.id_czasopisma is null and d.id_typu_dokonania<>1, d.miejsce_wydania, w.adres) as miejsce_wydania "
          + "from dokonania d"
                    + " inner join jezyki j on j.id_jezyka=d.id_jezyka"
                    + " left join czasopisma c on c.id_czasopisma=d.id_czasopisma"
                    + " left join wydawcy w on w.id_wydawcy=c.id_wydawcy";

    /**
     * Matches the name exactly; getUnitIdByName expects exactly one row.
     */
    private static final String SQL_GET_UNIT_ID_BY_NAME = "SELECT id_jednostki FROM jednostki WHERE nazwa = ?";
    
    /**
     * Ordering by role id returns contributors grouped by role, and the joined rodzaje_rol row
     * supplies the role code read from oznaczenie.
     */
    private static final String SQL_GET_PEOPLE_FOR_PUBLICATION = ""
        + "select id_pracownika,id_jednostki,imie,nazwisko,"
          + "jednostka,oznaczenie from autorstwa "
          + "join rodzaje_rol using (id_rodzaju_roli) where id_dokonania=? "
          + "ORDER BY id_rodzaju_roli";
      
    private static Logger logger = LoggerFactory.getLogger(PublicationDAOImpl.class);

    /**
     * Null until setDataSource runs, so any query made earlier fails.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * The language map must exist before getAllPublications maps any row, so it is built here
     * rather than on first use.
     */
    public PublicationDAOImpl(){
       loadLangMap();
    }
    
    public void setDataSource(DataSource dataSource) {
            this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

        
    /*
     * identyfikator, imie, nazwisko i afiliacja (jednostka)
     */
    
    @Override
    public List<Person> getPeople(Publication publication,final int skipUnit){
        
        // Runs one query for the publication's id, plus more queries per mapped row to build unit
        // names.
        List<Person> people =jdbcTemplate.query(SQL_GET_PEOPLE_FOR_PUBLICATION, new Object[] { publication.getId() }, 
            new RowMapper<Person>() {
                public Person mapRow(ResultSet rs, int rowNum) throws SQLException {
                    final Person person = new Person();
                    person.setId(rs.getInt("id_pracownika"));
                    person.setFirstName(rs.getString("imie"));
                    person.setLastName(rs.getString("nazwisko"));
                    
                    // getInt gives 0 for a SQL NULL, so wasNull tells a missing unit apart.
                    final int unitId = rs.getInt("id_jednostki");
                    // A missing unit and a unit equal to skipUnit both leave the person with no
                    // Unit. For example, with skipUnit 7, a row with id_jednostki 7 gets no unit.
                    if (!rs.wasNull() && unitId!=skipUnit){
                        final Unit unit = new Unit();
                        unit.setId(unitId);                        
                        // Issues at least one extra query for each contributor that has a unit.
                        unit.setName(getHierarchicalUnitName(unit.getId()));
                        person.setUnit(unit);
                    }
                    
                    
                    // Unknown or null codes map to UNDEFINED rather than null, so the filter below
                    // can call equals on any role.
                    person.setRole(mapRole(rs.getString("oznaczenie")));
                    return person;
                }

    });
        // Collections2.filter returns a view, so it is copied into a new ArrayList; contributors
        // with an UNDEFINED role are removed while the role order is kept.
        return Lists.newArrayList(Collections2.filter(people, new com.google.common.base.Predicate<Person>() {
            @Override
            public boolean apply(Person p) {
                return !p.getRole().equals(ContributorRole.UNDEFINED);
            }            
        }));
   }
    
    private String getHierarchicalUnitName(int id){
        final String SQL_GET_UPPER_UNIT_ID="SELECT id_nadrzedna "
                + "FROM jednostki "
                + "WHERE id_nadrzedna IS NOT NULL "
                + "AND id_jednostki = ?";
        final String SQL_GET_UNIT_NAME = "SELECT nazwa FROM jednostki "
                + "WHERE id_jednostki = ?";
        final String SEPARATOR=" - ";
        
        // Walks from the given unit up through its parents and prepends each name. For example,
        // unit 10 "Lab" with parent 20 "Institute" builds "Lab", then "Institute - Lab".
        int upperId = id;
        String complexName = "";
        int i=0;
        try {
            //step for upper units if exist; ends when a unit has no upper unit
            while (true) {
                // Throws if the id has no row, which ends the walk through the catch block and
                // keeps the name built so far.
                String name = jdbcTemplate.queryForObject(SQL_GET_UNIT_NAME, String.class, new Object[]{upperId});
               
                // I skip some top hierarchy elements   
                if (upperId != 3996 && upperId != 5676
                        && upperId != 4013 && upperId != 5678) {
                    // The separator goes in only between names, so a single name has none.
                    if (complexName.length() != 0) {
                        complexName = SEPARATOR + complexName;
                    }
                    complexName = name + complexName;
                }
                // The query filters on id_nadrzedna IS NOT NULL, so a unit without a parent gives
                // no row, the call throws, and the loop exits through the catch.
                upperId = jdbcTemplate.queryForInt(SQL_GET_UPPER_UNIT_ID, new Object[]{upperId});
                i++;
            }
        }catch (Exception ex){
            
        }
        // Empty when the very first unit lookup fails or every unit on the path is in the skipped
        // list.
        return complexName;
    }

    
    /**
     * Keys are the role codes read from the oznaczenie column of the contributor query; any other
     * code counts as undefined.
     */
    private static final Map<String, ContributorRole> ROLES = new HashMap<String, ContributorRole>();
    static {
        // author 
        ROLES.put("wa", ContributorRole.AUTHOR); // wklad w autorstwo
        ROLES.put("oryg", ContributorRole.AUTHOR); // tekst oryginalny

        // editor
        ROLES.put("red", ContributorRole.EDITOR); // redaktor naukowy
        ROLES.put("opr", ContributorRole.EDITOR); // opracowanie edytorskie
        
        // translator 
        ROLES.put("tl", ContributorRole.TRANSLATOR); // tlumaczenie
    }

    /** Map database role id to {@link ContributorRole} or {@link ContributorRole#UNDEFINED} if no reasonable
     * mapping is available */
    private static ContributorRole mapRole(String dbRoleId) {
        // A HashMap lookup, so a null code also gives null here and becomes UNDEFINED.
        ContributorRole r = ROLES.get(dbRoleId);
        if (r==null) r = ContributorRole.UNDEFINED;
        return r;
    }


    @Override
    public List<Publication> getAllPublications(){
        logger.debug("all publications getting");
        long startTime = System.currentTimeMillis();
        // Maps every row the joined query returns, without paging, and times the whole load for
        // the debug log.
        List<Publication> resultlist =jdbcTemplate.query(SQL_GET_ALL_PUBS,
                new RowMapper<Publication>(){
                    public Publication mapRow(ResultSet rs, int rowNum) throws SQLException {
                        Publication publication = new Publication();
                        publication.setName(rs.getString("nazwa_publikacji"));
                        publication.setId(rs.getInt("id_dokonania"));
                        publication.setDate(rs.getDate("data_publikacji"));
                        publication.setNum(rs.getString("nr_publikacji"));
                        publication.setVol(rs.getString("tom"));
                        publication.setEdition(rs.getString("oznaczenie_wydania"));
                        publication.setSeries(rs.getString("tytul_serii"));
                        publication.setIssue(rs.getString("nr_zeszytu"));
                        publication.setStartPage(rs.getString("strony_od"));
                        publication.setEndPage(rs.getString("strony_do"));
                        // Codes that are not in langMap, and null codes, give a null language.
                        publication.setLangCode(convertLangCode(rs.getString("oznaczenie")));
                        // The empty ISSN produced by the query for records that are not type 1
                        // stays empty, because it has no 8 characters to format.
                        publication.setIssn(formatIssn(rs.getString("issn")));
                        publication.setYear(rs.getInt("rok_sprawozdawczy"));
                        publication.setBookTitle(rs.getString("tytul_ksiazki"));
                        publication.setPublisherName(rs.getString("nazwa_wydawcy"));
                        publication.setPlaceOfPublishing(rs.getString("miejsce_wydania"));
                        publication.setJournalTitle(rs.getString("nazwa_czasopisma"));
                        publication.setType(rs.getInt("id_typu_dokonania"));
                        return publication;
                    }

        });
       long totalTime = System.currentTimeMillis()-startTime;
       logger.debug(resultlist.size()+ " publications loaded in " + totalTime + " ms");
       return resultlist;
    }

    /**  Cleans ISSN from bad characters and tries to format it as NNNN-NNNX */
    private static String formatIssn(String issn) {
        if (issn == null) return null;
        issn = issn.toUpperCase();
        // Keeps only digits and X after upper-casing. For example, "1234 567x" becomes "1234567X"
        // and is returned as "1234-567X".
        String digits = issn.replaceAll("[^0-9X]", "");
        if (digits.length() == 8) {
            return digits.substring(0, 4) + '-' + digits.substring(4);
        } else {
            // Input that does not reduce to exactly 8 characters comes back upper-cased but
            // otherwise unchanged. For example, "12345" is returned as "12345".
            return issn;
        }
     }

    @Override
    public int getUnitIdByName(String Name){        
        // Spring's queryForInt throws when no row or more than one row matches, so an unknown name
        // is reported through an exception rather than a sentinel value.
        return jdbcTemplate.queryForInt(SQL_GET_UNIT_ID_BY_NAME,new Object[] { Name });        
    }


    /**
     * Instance map filled once in the constructor and only read afterwards. It maps the database's
     * three-letter codes to the codes stored on Publication.
     */
    private Map<String, String> langMap;

    private String convertLangCode(String oldLangCode) {
        // Returns null for codes that have no entry.
        return this.langMap.get(oldLangCode);
    }

    /**
     * Replaces any previous map. The values are mostly two-letter codes, with three-letter ones
     * where the target language has no two-letter code.
     */
    private void loadLangMap() {
        this.langMap = new HashMap<String, String>();
        
        this.langMap.put("eng", "en");
        this.langMap.put("pol", "pl");
        this.langMap.put("fra", "fr");
        this.langMap.put("ger", "de");
        this.langMap.put("rus", "ru");
        this.langMap.put("arb", "ar"); //arabian language
        this.langMap.put("chi", "zh"); //chinese language
        this.langMap.put("cze", "cs"); //czech language
        this.langMap.put("egp", "egy"); // ancient egyptian language
        this.langMap.put("agr", "grc"); // ancient greek language
        this.langMap.put("gre", "el"); // greek language
        this.langMap.put("heb", "he"); // hebrew language
        this.langMap.put("hin", "hi"); // hindi language
        this.langMap.put("esp", "es"); // espanol
        this.langMap.put("jid", "yi"); // yiddish language
        this.langMap.put("lat", "la"); // language latin
        this.langMap.put("prt", "pt"); // portuguese
        this.langMap.put("slv", "sk"); // slovak language
        this.langMap.put("swe", "sv"); // swedish language
        this.langMap.put("tur", "tr"); // turkish language
        this.langMap.put("hun", "hu");
        this.langMap.put("itl", "it");
        this.langMap.put("rum", "ro");
        this.langMap.put("ukr", "uk");
        this.langMap.put("lit", "lt");
        this.langMap.put("nid", "nl");
        this.langMap.put("mac", "mk");
        this.langMap.put("lot", "lv");
        this.langMap.put("slo", "sl");
        this.langMap.put("blr", "be");
        this.langMap.put("srb", "sr");
        this.langMap.put("alb", "sq");
        this.langMap.put("jap", "ja");
        this.langMap.put("bul", "bg");
        this.langMap.put("vie", "vi");
        this.langMap.put("rsn", "sla");
        this.langMap.put("per", "fa");
        this.langMap.put("cro", "hr");
        this.langMap.put("mon", "mn");
        this.langMap.put("tib", "bo");
        this.langMap.put("trk", "tk");
        this.langMap.put("uzb", "uz");
        this.langMap.put("evk", "evn");
        this.langMap.put("skh", "sah");
        this.langMap.put("kdr", "tut");
    }
}
