-- Tables of the uwbiblio database that uwbiblio.dao.PublicationDAOImpl reads (MySQL/MariaDB: its
-- SQL uses IF()). Columns are the ones its queries name.
CREATE TABLE IF NOT EXISTS jezyki (
    id_jezyka integer PRIMARY KEY,
    oznaczenie varchar(10)
);
CREATE TABLE IF NOT EXISTS wydawcy (
    id_wydawcy integer PRIMARY KEY,
    nazwa varchar(500),
    adres varchar(500)
);
CREATE TABLE IF NOT EXISTS czasopisma (
    id_czasopisma integer PRIMARY KEY,
    nazwa varchar(500),
    issn varchar(20),
    id_wydawcy integer,
    wydawca varchar(500)
);
CREATE TABLE IF NOT EXISTS dokonania (
    id_dokonania integer PRIMARY KEY,
    id_typu_dokonania integer,
    nazwa varchar(2000),
    rok_sprawozdawczy integer,
    data_publikacji date,
    nr_publikacji varchar(50),
    tom varchar(50),
    oznaczenie_wydania varchar(500),
    tytul_serii varchar(500),
    tytul_ksiazki varchar(2000),
    nr_zeszytu varchar(50),
    strony_od varchar(20),
    strony_do varchar(20),
    id_jezyka integer,
    id_czasopisma integer,
    nazwa_wydawcy varchar(500),
    miejsce_wydania varchar(200)
);
CREATE TABLE IF NOT EXISTS jednostki (
    id_jednostki integer PRIMARY KEY,
    nazwa varchar(500),
    id_nadrzedna integer
);
CREATE TABLE IF NOT EXISTS rodzaje_rol (
    id_rodzaju_roli integer PRIMARY KEY,
    oznaczenie varchar(10)
);
CREATE TABLE IF NOT EXISTS autorstwa (
    id_dokonania integer,
    id_pracownika integer,
    id_jednostki integer,
    imie varchar(100),
    nazwisko varchar(100),
    jednostka varchar(500),
    id_rodzaju_roli integer
);
