-- Tables of the 2004 and 2010 unit surveys (ankiety jednostek), as read and written by
-- kejn/mein ImportSurvey2010, mein ExportMeinSurvey2004/2010 (mein.dao.PublicationDAO),
-- mein.GenerateTestSet and 006 HMM.main.HMMYearVolPage. Columns are the ones their SQL names.
CREATE TABLE IF NOT EXISTS s_jednostki_ankiet (
    id integer PRIMARY KEY,
    id_jednostki integer,
    nazwa varchar(1000),
    ulica varchar(255),
    numer varchar(50),
    kod_pocztowy varchar(20),
    miasto varchar(255),
    nazwa1 varchar(1000),
    nazwa2 varchar(1000)
);
CREATE TABLE IF NOT EXISTS s_monografia (
    id integer PRIMARY KEY,
    id_jednostki integer,
    rok integer,
    grupa varchar(50),
    wydawca varchar(1000),
    tytul varchar(4000),
    tytul_rozdzialu varchar(4000),
    autorzy varchar(4000),
    miejsce_rok_tom_str varchar(1000),
    liczba_punktow real,
    tom varchar(255),
    strony varchar(255)
);
CREATE TABLE IF NOT EXISTS s_publikacje (
    id integer PRIMARY KEY,
    id_jednostki integer,
    rok integer,
    grupa varchar(50),
    czasopismo varchar(1000),
    tytul varchar(4000),
    czasopismo_mein varchar(1000),
    autorzy varchar(4000),
    rok_tom_str varchar(1000),
    liczba_autorow integer,
    liczba_autorow_jednostki real,
    max_liczba_punktow real,
    liczba_punktow real,
    tom varchar(255),
    strony varchar(255)
);
CREATE TABLE IF NOT EXISTS s_jednostki2004 (
    id integer PRIMARY KEY,
    nazwa varchar(1000)
);
CREATE TABLE IF NOT EXISTS s_publikacje2004 (
    id integer PRIMARY KEY,
    id_jednostki integer,
    rok varchar(10),
    czasopismo varchar(1000),
    tytul varchar(4000),
    autorzy varchar(4000)
);
CREATE TABLE IF NOT EXISTS s_monografie2004 (
    id integer PRIMARY KEY,
    id_jednostki integer,
    rok varchar(10),
    wydawca varchar(1000),
    tytul varchar(4000),
    autorzy varchar(4000)
);
