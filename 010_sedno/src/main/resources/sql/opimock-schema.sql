-- Tables of the OPI simulator (010_sedno). Run at every start of the simulator and of the CSV
-- loaders; creates only what is absent.
create table if not exists opm_orgunit (
    id integer primary key,
    name varchar(1000),
    streetno varchar(100),
    street varchar(500),
    postalcode varchar(50),
    country varchar(100),
    city varchar(500),
    base_unit boolean,
    kind varchar(100),
    status varchar(100),
    regon varchar(50),
    www varchar(500),
    email varchar(500),
    fax varchar(100),
    phone varchar(100),
    foundation_date date,
    liquidation_date date
);
create table if not exists opm_ou_parentship (
    child_id integer not null,
    parent_id integer not null,
    primary key (child_id, parent_id)
);
create table if not exists opm_person (
    id integer primary key,
    name varchar(500),
    surname varchar(500),
    pesel varchar(32),
    secondname varchar(500),
    surnameprefix varchar(100),
    moddate timestamp,
    lastop varchar(10),
    isstudent boolean,
    isemployee boolean,
    isadminemployee boolean
);
-- ids given in the persons CSV are stored as they are; ids of persons added by addPerson start high
create sequence if not exists opm_person_seq start with 1000000;
create table if not exists opm_pers_quals (
    person_id integer not null,
    name varchar(500) not null
);
create table if not exists opm_pers_empls (
    person_id integer not null,
    orgunit_id integer not null,
    empl_from date,
    empl_to date
);
-- login service: password_md5 = md5(password || '{' || id || '}'), as the clients send it
create table if not exists opm_user (
    id bigint primary key,
    email varchar(500) not null unique,
    password_md5 varchar(32) not null,
    active boolean not null default true
);
create table if not exists opm_user_role (
    user_id bigint not null,
    role_name varchar(200) not null,
    institute_id bigint
);
