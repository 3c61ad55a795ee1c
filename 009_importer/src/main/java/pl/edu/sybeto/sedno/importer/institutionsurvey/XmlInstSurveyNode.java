/*
 * Holds the element names and paths of the institution survey XML, as constants only. The three
 * list types prefix the item paths, so the item paths are built by joining names; for example,
 * NODE_BOOK_BOOK is "monografie_jednostki/monografie/monografia". Field names within an item are
 * bare and relative, and several repeat across types, such as "id", "icm_id", "tytul", "wykaz" and
 * "objetosc". Author and editor paths carry no type prefix, so they can sit under any item.
 */
package pl.edu.sybeto.sedno.importer.institutionsurvey;

public class XmlInstSurveyNode {

	public static final String TYPE_LIST_OF_ARTICLES = "publikacje_jednostki";
	public static final String TYPE_LIST_OF_CHAPTERS = "rozdzialy_monografii_jednostki";
	public static final String TYPE_LIST_OF_BOOKS = "monografie_jednostki";

	/**
	 * These three start with "/", unlike the item paths, which start with a list type name.
	 */
	public static final String NODE_INSTITUTION = "/jednostka";
	public static final String NODE_INSTITUTION_ID = "/POLON_instytucja_id";
	public static final String NODE_INSTITUTION_NAME = "/instytucja_nazwa";

	/**
	 * Resolves to "publikacje_jednostki/publikacje/publikacja" for one article.
	 */
	public static final String NODE_ARTICLE_ARTICLES_LIST = TYPE_LIST_OF_ARTICLES + "/publikacje";
	public static final String NODE_ARTICLE_ARTICLE = NODE_ARTICLE_ARTICLES_LIST + "/publikacja";
	public static final String NODE_ARTICLE_ID = "id";
	public static final String NODE_ARTICLE_ICM_ID = "icm_id";
	public static final String NODE_ARTICLE_LISTING = "wykaz";
	public static final String NODE_ARTICLE_JOURNAL_ID = "wykaz_czasopism_id";
	public static final String NODE_ARTICLE_JOURNAL_TITLE = "nazwa_czasopisma";
	public static final String NODE_ARTICLE_TITLE = "tytul";
	public static final String NODE_ARTICLE_LANGUAGE = "jezyk";
	public static final String NODE_ARTICLE_YEAR = "rok";
	public static final String NODE_ARTICLE_VOLUME = "tom";
	public static final String NODE_ARTICLE_PAGES = "strony";
	public static final String NODE_ARTICLE_NUMBER_OF_SHEETS = "objetosc";
	public static final String NODE_ARTICLE_WWW = "WWW";
	public static final String NODE_ARTICLE_DOI = "DOI";
	public static final String NODE_ARTICLE_NUMBER_OF_OTHER_AUTHORS = "liczba_autorow_spoza_jednostki";

	/**
	 * Resolves to "rozdzialy_monografii_jednostki/rozdzialy_monografii/rozdzial" for one chapter.
	 */
	public static final String NODE_CHAPTER_CHAPTERS_LIST = TYPE_LIST_OF_CHAPTERS + "/rozdzialy_monografii";
	public static final String NODE_CHAPTER_CHAPTER = NODE_CHAPTER_CHAPTERS_LIST + "/rozdzial";
	public static final String NODE_CHAPTER_ID = "id";
	public static final String NODE_CHAPTER_ICM_ID = "icm_id";
	public static final String NODE_CHAPTER_LISTING = "wykaz";
	public static final String NODE_CHAPTER_BOOK_ID = "monografie_id";
	public static final String NODE_CHAPTER_TITLE = "tytul";
	public static final String NODE_CHAPTER_LANGUAGE = "jezyk";
	public static final String NODE_CHAPTER_NUMBER_OF_SHEETS = "objetosc";
	public static final String NODE_CHAPTER_NUMBER_OF_OTHER_AUTHORS = "liczba_autorow_spoza_jednostki";

	public static final String NODE_BOOK_BOOKS_LIST = TYPE_LIST_OF_BOOKS + "/monografie";
	public static final String NODE_BOOK_BOOK = NODE_BOOK_BOOKS_LIST + "/monografia";
	public static final String NODE_BOOK_ID = "id";
	public static final String NODE_BOOK_ICM_ID = "icm_id";
	public static final String NODE_BOOK_LISTING = "wykaz";
	public static final String NODE_BOOK_PUBLISHER = "wydawca";
	public static final String NODE_BOOK_TITLE = "tytul";
	public static final String NODE_BOOK_LANGUAGE = "jezyk";
	/**
	 * Books use "rok_wydania" for the year, while articles use "rok".
	 */
	public static final String NODE_BOOK_YEAR = "rok_wydania";
	public static final String NODE_BOOK_NUMBER_OF_SHEETS = "objetosc";
	public static final String NODE_BOOK_ISBN = "isbn";
	public static final String NODE_BOOK_NUMBER_OF_OTHER_AUTHORS = "liczba_autorow_spoza_jednostki";

	/**
	 * NODE_AUTHOR is "autorzy/autor", relative to the item that contains it.
	 */
	public static final String NODE_AUTHORS_LIST = "autorzy";
	public static final String NODE_AUTHOR = NODE_AUTHORS_LIST + "/autor";
	public static final String NODE_AUTHOR_ID = "POLON_osoby_id";
	public static final String NODE_AUTHOR_NAME_1 = "imie1";
	public static final String NODE_AUTHOR_NAME_2 = "imie2";
	public static final String NODE_AUTHOR_LASTNAME = "nazwisko";
	public static final String NODE_AUTHOR_ACADEMIC_TITLE = "stopien_tytul";
	public static final String NODE_AUTHOR_IS_EMPLOYEE = "czy_jest_pracownikiem_jednostki";
	public static final String NODE_AUTHOR_IS_FROM_INSTITUTION = "czy_afiliowal_jednostke";

	/**
	 * Editor fields reuse the author field names but have no employee or affiliation flags.
	 */
	public static final String NODE_EDITORS_LIST = "redaktorzy";
	public static final String NODE_EDITOR = NODE_EDITORS_LIST + "/redaktor";
	public static final String NODE_EDITOR_ID = "POLON_osoby_id";
	public static final String NODE_EDITOR_NAME_1 = "imie1";
	public static final String NODE_EDITOR_NAME_2 = "imie2";
	public static final String NODE_EDITOR_LASTNAME = "nazwisko";
	public static final String NODE_EDITOR_ACADEMIC_TITLE = "stopien_tytul";
}
