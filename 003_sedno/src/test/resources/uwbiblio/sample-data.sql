-- A few uwbiblio records (an article, a book, a chapter) for uwbiblio.Export.
INSERT INTO jezyki VALUES (1, 'pol'), (2, 'eng');
INSERT INTO wydawcy VALUES (1, 'Wydawnictwo Naukowe PWN', 'Warszawa');
INSERT INTO czasopisma VALUES (1, 'Acta Physica Polonica', '05874246', 1, NULL);
INSERT INTO jednostki VALUES (3996, 'Uniwersytet Warszawski', NULL), (10, 'Wydział Fizyki', 3996),
    (11, 'Instytut Fizyki Teoretycznej', 10), (99, 'Jednostka zewnetrzna', NULL);
INSERT INTO rodzaje_rol VALUES (1, 'wa'), (2, 'red'), (3, 'rec');
INSERT INTO dokonania VALUES
    (1, 1, 'Spin waves in thin films', 2008, '2008-03-15', '3', '113', NULL, NULL, NULL, '3', '45', '50', 2, 1, NULL, NULL),
    (2, 2, 'Fizyka ciała stałego', 2009, '2009-01-01', NULL, NULL, 'Wyd. 2, ISBN 978-83-01-14567-5', 'Biblioteka Fizyki', NULL, NULL, NULL, NULL, 1, NULL, 'PWN', 'Warszawa'),
    (3, 3, 'Fale spinowe', 2009, NULL, NULL, '2', 'ISBN 83-7181-510-x', NULL, 'Magnetyzm', NULL, '10', '25', 1, NULL, 'PWN', 'Warszawa');
INSERT INTO autorstwa VALUES
    (1, 501, 11, 'Jan', 'Kowalski', NULL, 1),
    (1, 502, 99, 'John', 'Smith', NULL, 1),
    (2, 501, 11, 'Jan', 'Kowalski', NULL, 1),
    (2, 503, 10, 'Anna', 'Nowak', NULL, 2),
    (2, 504, 10, 'Piotr', 'Zielinski', NULL, 3),
    (3, 503, 10, 'Anna', 'Nowak', NULL, 1);
