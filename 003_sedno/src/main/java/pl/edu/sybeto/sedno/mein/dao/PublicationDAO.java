/*
 * Reads units, journal publications and books from SQL tables through a JdbcTemplate and turns
 * each row into a model object. setDataSource must run first, because every query goes through the
 * template it builds. The 2004 readers get title, year and pages packed into one text column, so
 * their row mappers split that text on the year and, for books, on an "in:" or "w:" style marker
 * before filling Publication or Book. The list readers cap the rows with a LIMIT clause built from
 * the int argument and keep only rows whose unit id joins a row of the unit table.
 */
package pl.edu.sybeto.sedno.mein.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.sedno.mein.model.Book;
import pl.edu.sybeto.sedno.mein.model.Institution;
import pl.edu.sybeto.sedno.mein.model.Publication;

public class PublicationDAO {

	/**
	 * Created by setDataSource; until then it is null and every query method fails with a
	 * NullPointerException.
	 */
	private JdbcTemplate jdbcTemplate;
	private static Logger logger = LoggerFactory.getLogger(PublicationDAO.class);

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Returns every row of s_jednostki_ankiet keyed by its id column; if two rows share an id, the
	 * later one in the result replaces the earlier. An empty table gives an empty map.
	 */
	public Map<Integer, Institution> getAllInstitutions() {
		Map<Integer, Institution> map = new HashMap<Integer, Institution>();
		List<Institution> list = this.jdbcTemplate.query("SELECT id, id_jednostki, nazwa FROM s_jednostki_ankiet",
				new RowMapper<Institution>() {
					@Override
					public Institution mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new Institution(rs.getInt("id"), rs.getInt("id_jednostki"), rs.getString("nazwa"));
					}
				});
		for (Institution i: list)
			map.put(i.getId(), i);
		return map;
		
	}
	
	public List<Publication> getAllPublications(int limit) {
		logger.debug("all publications getting");

		// The comma join with p.ID_JEDNOSTKI = j.ID drops publications whose unit id has no match;
		// j.ID_JEDNOSTKI is renamed OPI_ID so it does not clash with p.ID_JEDNOSTKI in the result.
		return this.jdbcTemplate
				.query(" SELECT p.LICZBA_PUNKTOW,        p.MAX_LICZBA_PUNKTOW,        p.LICZBA_AUTOROW_JEDNOSTKI,       p.LICZBA_AUTOROW,       p.CZASOPISMO_MEIN,       p.ROK_TOM_STR,        p.TOM, p.STRONY,       p.AUTORZY,       p.TYTUL, p.CZASOPISMO, p.GRUPA, p.ROK, p.ID_JEDNOSTKI,        p.ID, j.NAZWA, j.NAZWA1, j.NAZWA2        , j.ID_JEDNOSTKI OPI_ID FROM  s_publikacje as p, s_jednostki_ankiet j WHERE p.ID_JEDNOSTKI = j.ID  LIMIT "
						+ Integer.toString(limit),
						new RowMapper<Publication>() {
							@Override
							public Publication mapRow(ResultSet rs, int rowNum) throws SQLException {
								Publication publication = null;
								publication = new Publication();

								// ROK, ID, ID_JEDNOSTKI and LICZBA_AUTOROW are read as strings and
								// parsed, so a NULL or non-numeric value throws
								// NumberFormatException and ends the whole query; OPI_ID, read
								// with getInt, gives 0 for NULL instead.
								publication.setRok(Integer.parseInt(rs.getString("ROK")));
								publication.setAutorzy(rs.getString("AUTORZY"));
								publication.setCzasopismo(rs.getString("CZASOPISMO"));
								publication.setCzasopismoMein(rs.getString("CZASOPISMO_MEIN"));
								publication.setGrupa(rs.getString("GRUPA"));
								publication.setRokTomStrona(rs.getString("ROK_TOM_STR"));
								publication.setVolume(rs.getString("TOM"));
								publication.setPages(rs.getString("STRONY"));
								publication.setTytul(rs.getString("TYTUL"));
								publication.setNazwaJednostki(rs.getString("NAZWA"));
								publication.setNazwaJednostki1(rs.getString("NAZWA1"));
								publication.setNazwaJednostki2(rs.getString("NAZWA2"));
								publication.setId(Integer.parseInt(rs.getString("ID")));
								publication.setIdJednostki(Integer.parseInt(rs.getString("ID_JEDNOSTKI")));
								publication.setInstitutionNPId(rs.getInt("OPI_ID"));
								publication.setLiczbaAutorow(Integer.parseInt(rs.getString("LICZBA_AUTOROW")));
								// Read with getFloat, so non-integer values are kept, unlike the
								// int-parsed author count above.
								publication.setLiczbaAutorowJednostki(rs.getFloat("LICZBA_AUTOROW_JEDNOSTKI"));
								return publication;
							}
						});

	}

	public List<Publication> getAllPublications2004(int limit) {
		logger.debug("all publications 2004 getting");
		return this.jdbcTemplate.query(" SELECT  p.czasopismo,          p.autorzy,         p.tytul,          p.rok,          p.id_jednostki,          p.id, j.nazwa  FROM  s_publikacje2004 as p, s_jednostki2004 j WHERE p.id_jednostki = j.id  LIMIT "
				+ Integer.toString(limit), new RowMapper<Publication>() {
			@Override
			public Publication mapRow(ResultSet rs, int rowNum) throws SQLException {
				Publication publication = null;
				publication = new Publication();

				// The year must be parsed before the title split below, which searches the title
				// for the same year text.
				publication.setRok(Integer.parseInt(rs.getString("rok")));
				publication.setAutorzy(rs.getString("autorzy"));

				// The 2004 table has no separate year/volume/pages column, so the title is cut at
				// the first occurrence of the year text. For rok "2004" and title "Some title
				// 2004, 12-15", i is 11, tytul becomes "Some title " and rokTomStrona "2004,
				// 12-15". When the year is absent (i is -1) or starts the title (i is 0), the
				// whole title is kept and rokTomStrona is not set.
				String title = rs.getString("tytul");
				int i = 0;
				if (title != null && StringUtils.isNotBlank(rs.getString("rok")))
					i = title.indexOf(rs.getString("rok"));
				if (i > 0) {
					logger.debug("Split on {} position", i);
					publication.setTytul(title.substring(0, i));
					publication.setRokTomStrona(title.substring(i));
				} else {
					publication.setTytul(title);
				}
				publication.setCzasopismo(rs.getString("czasopismo"));

				publication.setNazwaJednostki(rs.getString("nazwa"));

				publication.setId(Integer.parseInt(rs.getString("id")));
				publication.setIdJednostki(Integer.parseInt(rs.getString("id_jednostki")));
				return publication;
			}
		});

	}


	public List<Book> getAllBooks(int limit) {
		logger.debug("all books getting");

		return this.jdbcTemplate
				.query("SELECT m.ID_JEDNOSTKI, m.ID, m.ROK, m.WYDAWCA, m.TYTUL, m.TYTUL_ROZDZIALU, m.AUTORZY, m.MIEJSCE_ROK_TOM_STR, m.TOM, m.STRONY, j.NAZWA, j.NAZWA1, j.NAZWA2 , j.ID_JEDNOSTKI OPI_ID FROM s_jednostki_ankiet j, s_monografia m WHERE m.ID_JEDNOSTKI = j.ID LIMIT "
						+ Integer.toString(limit),
						new RowMapper<Book>() {
							@Override
							public Book mapRow(ResultSet rs, int rowNum) throws SQLException {
								Book publication = null;
								publication = new Book();

								// The year is set before MIEJSCE_ROK_TOM_STR because
								// Book.setRokTomStrona builds its patterns from getRok();
								// reversing the order would match against whatever year the object
								// held before.
								publication.setRok(Integer.parseInt(rs.getString("ROK")));
								publication.setAutorzy(rs.getString("AUTORZY"));
								publication.setWydawca(rs.getString("WYDAWCA"));
								publication.setTytul(rs.getString("TYTUL"));
								publication.setTytulRozdzialu(rs.getString("TYTUL_ROZDZIALU"));
								publication.setRokTomStrona(rs.getString("MIEJSCE_ROK_TOM_STR"));
								publication.setVolume(rs.getString("TOM"));
								publication.setPages(rs.getString("STRONY"));

								publication.setNazwaJednostki(rs.getString("NAZWA"));
								publication.setNazwaJednostki1(rs.getString("NAZWA1"));
								publication.setNazwaJednostki2(rs.getString("NAZWA2"));

								publication.setId(Integer.parseInt(rs.getString("ID")));
								publication.setIdJednostki(Integer.parseInt(rs.getString("ID_JEDNOSTKI")));
								publication.setInstitutionNPId(rs.getInt("OPI_ID"));
								return publication;
							}
						});

	}

	public List<Book> getAllBooks2004(int limit) {
		logger.debug("all books getting");

		return this.jdbcTemplate.query(
				"SELECT m.id, id_jednostki, nazwa, rok, wydawca, autorzy, tytul FROM s_jednostki2004 j, s_monografie2004 m WHERE m.id_jednostki = j.id LIMIT "
						+ Integer.toString(limit),
				new RowMapper<Book>() {
					@Override
					public Book mapRow(ResultSet rs, int rowNum) throws SQLException {
						Book publication = null;
						publication = new Book();
						publication.setRok(Integer.parseInt(rs.getString("rok")));
						String title = rs.getString("tytul");
						// The untouched title is stored before it is cut up, so the full source
						// text stays available next to the split parts.
						publication.setOrginalTitle(title);

						/*
						 * w tytulach ksiazek najpierw nazwa i tytul rozdzialu, potem czcionka autorow. 
						 * Trudno to rozpoznac. Zaczynam od szukania In:, potem [w:], czasem [w], czasem tylko w:
						 * 
						 */
						int i = 0;
						// A null title leaves tytul, tytulRozdzialu and rokTomStrona unset, and
						// Book's parse statistics are not updated for this row.
						if (title != null) {
							if (StringUtils.isNotBlank(rs.getString("rok")))
								i = title.indexOf(rs.getString("rok"));
							// Only a year found after position 0 splits the text; the tail from
							// the year onward goes through Book's classifying setter, and the
							// marker search below works on the head only.
							if (i > 0) {
								// cos jest po tytule
								publication.setRokTomStrona(title.substring(i));
								title = title.substring(0, i);
							}
							// Markers are tried in a fixed order, case-insensitively, and only
							// when found after position 0; the search is a plain substring search,
							// so "in:" ending any word also counts. "[w:]" must be tested before
							// "w:", or it would be split at the inner "w:", leaving "[" on the
							// chapter title and "]" on the book title. Example: "Chapter In: Book
							// 2004, 5-9" with rok 2004 gives rokTomStrona "2004, 5-9",
							// tytulRozdzialu "Chapter " and tytul " Book "; neither part is
							// trimmed.
							if (title.toLowerCase().indexOf("in:")> 0) {
								i = title.toLowerCase().indexOf("in:");
								publication.setTytulRozdzialu(title.substring(0, i));
								publication.setTytul(title.substring(i+3));
							} else if (title.toLowerCase().indexOf("[w:]") >0) {
								i = title.toLowerCase().indexOf("[w:]");
								publication.setTytulRozdzialu(title.substring(0, i));
								publication.setTytul(title.substring(i+4));							
							} else if (title.toLowerCase().indexOf("w:") > 0) {
								i = title.toLowerCase().indexOf("w:");
								publication.setTytulRozdzialu(title.substring(0, i));
								publication.setTytul(title.substring(i+2));							
							} else if (title.toLowerCase().indexOf("[w]:") > 0) {
								i = title.toLowerCase().indexOf("[w]:");
								publication.setTytulRozdzialu(title.substring(0, i));
								publication.setTytul(title.substring(i+4));														
							} else {
								publication.setTytul(title);
							}
						}
						publication.setAutorzy(rs.getString("autorzy"));
						publication.setWydawca(rs.getString("wydawca"));
						publication.setNazwaJednostki(rs.getString("nazwa"));
						publication.setId(Integer.parseInt(rs.getString("id")));
						publication.setIdJednostki(Integer.parseInt(rs.getString("id_jednostki")));
						return publication;
					}
				});

	}

}
