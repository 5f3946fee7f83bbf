-- The database the app ships: the build turns this file into res/raw/db_1 with sqlite3.
-- Recipe, pasta, ingredient and class ids differ between languages ("it" 1.., "en" 101..),
-- since passo, nutrizionale, pasta_ricetta and ingrediente_ricetta carry no language.

CREATE TABLE ricetta (id_ricetta INTEGER, id_lingua TEXT, id_grado INTEGER, porzioni INTEGER,
  tempoPreparazione INTEGER, titolo TEXT, img_small TEXT, descrizione TEXT, vino TEXT, note TEXT);
CREATE TABLE nutrizionale (id_ricetta INTEGER, kjoule INTEGER, kcal INTEGER, grassi REAL,
  proteine REAL, carboidrati REAL, fibre REAL, sodio REAL, colesterolo REAL);
CREATE TABLE passo (id_ricetta INTEGER, posizione INTEGER, descrizione TEXT);
CREATE TABLE evento (id_evento INTEGER, id_lingua TEXT, descrizione TEXT);
CREATE TABLE evento_ricetta (id_evento INTEGER, id_ricetta INTEGER, id_lingua TEXT);
CREATE TABLE regione (id_regione INTEGER, descrizione TEXT, id_lingua TEXT);
CREATE TABLE regione_ricetta (id_regione INTEGER, id_ricetta INTEGER);
CREATE TABLE italia (idregione INTEGER, latitude REAL, longitude REAL);
CREATE TABLE colore (id_colore INTEGER, colore TEXT);
CREATE TABLE colore_ricetta (id_colore INTEGER, id_ricetta INTEGER);
CREATE TABLE lineadipasta (id_linea INTEGER, id_lingua TEXT, nome TEXT, payoff TEXT, image TEXT,
  fontsize INTEGER, priority INTEGER, ricette_associate INTEGER);
CREATE TABLE lineadipasta_pasta (id_linea INTEGER, id_pasta INTEGER);
CREATE TABLE pasta (id_pasta INTEGER, id_lingua TEXT, nome TEXT, image TEXT, tempocottura INTEGER,
  ricette_associate INTEGER, timer_available INTEGER);
CREATE TABLE pasta_ricetta (id_pasta INTEGER, id_ricetta INTEGER, quantita REAL, unita TEXT, def INTEGER);
CREATE TABLE ingrediente (id_ingrediente INTEGER, id_lingua TEXT, nome TEXT, classe TEXT);
CREATE TABLE ingrediente_ricetta (id_ricetta INTEGER, id_ingrediente INTEGER, quantita REAL, unita TEXT,
  attributo TEXT, id_ingrediente_alternativo INTEGER, attributo_alternativo TEXT);
CREATE TABLE classe (id_classe INTEGER, classe TEXT);
CREATE TABLE classe_ingrediente (id_classe INTEGER, id_ingrediente INTEGER);

INSERT INTO ricetta VALUES
 (1, 'it', 1, 4, 20, 'Spaghetti alla puttanesca', '142_spaghetti_puttanesca', 'Un classico napoletano con pomodoro, olive e capperi.', 'Falanghina del Sannio', 'Non salate troppo: acciughe e capperi sono già saporiti.'),
 (2, 'it', 2, 4, 30, 'Spaghetti all''amatriciana', '10_bucatini_amatriciana_buco', 'Guanciale croccante, pomodoro e pecorino.', 'Cesanese del Piglio', 'Il guanciale va rosolato senza olio.'),
 (3, 'it', 2, 4, 45, 'Penne alla boscaiola', '108_penne_boscaiola', 'Funghi porcini e salsiccia.', 'Chianti Classico', 'Con funghi secchi, ammollateli prima.'),
 (4, 'it', 1, 4, 30, 'Rigatoni alla napoletana', '130_rigatoni_napoli', 'Sugo di pomodoro e basilico.', 'Lacryma Christi', 'Aggiungete il basilico a fuoco spento.'),
 (5, 'it', 1, 4, 20, 'Spaghetti alla caprese', '138_spaghetti_caprese', 'Pomodoro, mozzarella e basilico.', 'Greco di Tufo', 'La mozzarella va aggiunta alla fine.'),
 (6, 'it', 3, 4, 60, 'Fusilli broccoli e pecorino', '000_fusilli_integrali_broccoli_pecorino_standard', 'Broccoli saltati e pecorino.', 'Castel del Monte', 'Cuocete la pasta nell''acqua dei broccoli.'),
 (101, 'en', 1, 4, 20, 'Spaghetti puttanesca', '142_spaghetti_puttanesca', 'A Neapolitan classic with tomato, olives and capers.', 'Falanghina del Sannio', 'Go easy on salt: anchovies and capers are salty.'),
 (102, 'en', 2, 4, 30, 'Spaghetti amatriciana', '10_bucatini_amatriciana_buco', 'Crisp guanciale, tomato and pecorino.', 'Cesanese del Piglio', 'Brown the guanciale without oil.'),
 (103, 'en', 2, 4, 45, 'Penne woodsman style', '108_penne_boscaiola', 'Porcini mushrooms and sausage.', 'Chianti Classico', 'Soak dried mushrooms first.'),
 (104, 'en', 1, 4, 30, 'Neapolitan rigatoni', '130_rigatoni_napoli', 'Tomato sauce and basil.', 'Lacryma Christi', 'Add the basil off the heat.'),
 (105, 'en', 1, 4, 20, 'Caprese spaghetti', '138_spaghetti_caprese', 'Tomato, mozzarella and basil.', 'Greco di Tufo', 'Add the mozzarella at the end.'),
 (106, 'en', 3, 4, 60, 'Fusilli with broccoli and pecorino', '000_fusilli_integrali_broccoli_pecorino_standard', 'Sauteed broccoli and pecorino.', 'Castel del Monte', 'Cook the pasta in the broccoli water.');

INSERT INTO nutrizionale VALUES
 (1, 2100, 502, 14.5, 15.2, 78.1, 5.1, 1.2, 8), (2, 2700, 645, 24.3, 22.8, 80.4, 4.2, 1.5, 45),
 (3, 2500, 598, 21.0, 21.5, 79.3, 5.6, 1.1, 40), (4, 1900, 454, 9.8, 13.9, 80.2, 5.0, 0.8, 2),
 (5, 2200, 526, 16.2, 19.7, 76.5, 4.4, 0.9, 30), (6, 2000, 478, 12.1, 18.3, 74.0, 9.2, 0.7, 20),
 (101, 2100, 502, 14.5, 15.2, 78.1, 5.1, 1.2, 8), (102, 2700, 645, 24.3, 22.8, 80.4, 4.2, 1.5, 45),
 (103, 2500, 598, 21.0, 21.5, 79.3, 5.6, 1.1, 40), (104, 1900, 454, 9.8, 13.9, 80.2, 5.0, 0.8, 2),
 (105, 2200, 526, 16.2, 19.7, 76.5, 4.4, 0.9, 30), (106, 2000, 478, 12.1, 18.3, 74.0, 9.2, 0.7, 20);

INSERT INTO passo VALUES
 (1, 1, 'Soffriggete aglio, acciughe, olive e capperi.'), (1, 2, 'Unite i pomodori e cuocete 10 minuti.'), (1, 3, 'Scolate gli spaghetti e saltateli nel sugo.'),
 (2, 1, 'Rosolate il guanciale a listarelle.'), (2, 2, 'Aggiungete il pomodoro e cuocete 15 minuti.'), (2, 3, 'Condite la pasta con il sugo e il pecorino.'),
 (3, 1, 'Rosolate la salsiccia sbriciolata.'), (3, 2, 'Unite i funghi e il pomodoro.'), (3, 3, 'Saltate le penne nel condimento.'),
 (4, 1, 'Cuocete i pomodori con olio e aglio.'), (4, 2, 'Condite i rigatoni con il sugo e il basilico.'),
 (5, 1, 'Tagliate pomodori e mozzarella a cubetti.'), (5, 2, 'Condite gli spaghetti con pomodori, mozzarella e basilico.'),
 (6, 1, 'Lessate i broccoli in acqua salata.'), (6, 2, 'Cuocete i fusilli nella stessa acqua.'), (6, 3, 'Saltate tutto in padella e finite con il pecorino.'),
 (101, 1, 'Fry garlic, anchovies, olives and capers.'), (101, 2, 'Add the tomatoes and cook for 10 minutes.'), (101, 3, 'Drain the spaghetti and toss them in the sauce.'),
 (102, 1, 'Brown the guanciale strips.'), (102, 2, 'Add the tomato and cook for 15 minutes.'), (102, 3, 'Dress the pasta with the sauce and pecorino.'),
 (103, 1, 'Brown the crumbled sausage.'), (103, 2, 'Add the mushrooms and the tomato.'), (103, 3, 'Toss the penne in the sauce.'),
 (104, 1, 'Cook the tomatoes with oil and garlic.'), (104, 2, 'Dress the rigatoni with the sauce and basil.'),
 (105, 1, 'Dice the tomatoes and the mozzarella.'), (105, 2, 'Dress the spaghetti with tomatoes, mozzarella and basil.'),
 (106, 1, 'Boil the broccoli in salted water.'), (106, 2, 'Cook the fusilli in the same water.'), (106, 3, 'Toss everything in a pan and finish with pecorino.');

INSERT INTO evento VALUES
 (1, 'it', 'Cena con amici'), (2, 'it', 'Domenica in famiglia'), (3, 'it', 'Pranzo veloce'),
 (1, 'en', 'Dinner with friends'), (2, 'en', 'Family Sunday'), (3, 'en', 'Quick lunch');
INSERT INTO evento_ricetta VALUES
 (1, 1, 'it'), (1, 5, 'it'), (1, 2, 'it'), (1, 3, 'it'), (2, 3, 'it'), (2, 6, 'it'), (3, 1, 'it'), (3, 4, 'it'), (3, 5, 'it'),
 (1, 101, 'en'), (1, 105, 'en'), (1, 102, 'en'), (1, 103, 'en'), (2, 103, 'en'), (2, 106, 'en'), (3, 101, 'en'), (3, 104, 'en'), (3, 105, 'en');

INSERT INTO regione VALUES
 (1, 'Abruzzo', 'it'), (4, 'Campania', 'it'), (7, 'Lazio', 'it'), (13, 'Puglia', 'it'), (16, 'Toscana', 'it'),
 (1, 'Abruzzo', 'en'), (4, 'Campania', 'en'), (7, 'Lazio', 'en'), (13, 'Apulia', 'en'), (16, 'Tuscany', 'en');
INSERT INTO regione_ricetta VALUES
 (4, 1), (4, 4), (4, 5), (7, 2), (16, 3), (13, 6),
 (4, 101), (4, 104), (4, 105), (7, 102), (16, 103), (13, 106);
INSERT INTO italia VALUES
 (16, 43.0, 11.0), (7, 42.0, 12.0), (7, 42.0, 13.0), (1, 42.0, 14.0), (4, 41.0, 14.0), (13, 41.0, 16.0);

INSERT INTO colore VALUES
 (1, '#C0392B'), (2, '#27AE60'), (3, '#F1C40F'), (4, '#F5F5F5'), (5, '#8B5A2B'), (6, '#222222'), (7, '#E67E22'), (8, '#8E44AD');
INSERT INTO colore_ricetta VALUES
 (1, 1), (6, 1), (8, 1), (1, 2), (4, 2), (7, 2), (5, 3), (2, 3), (1, 4), (2, 4), (1, 5), (4, 5), (2, 6), (4, 6), (3, 6),
 (1, 101), (6, 101), (8, 101), (1, 102), (4, 102), (7, 102), (5, 103), (2, 103), (1, 104), (2, 104), (1, 105), (4, 105), (2, 106), (4, 106), (3, 106);

INSERT INTO lineadipasta VALUES
 (1, 'it', 'Classici', 'La pasta di tutti i giorni', '01_cover_classici', 20, 1, 4),
 (2, 'it', 'Regionali', 'I formati delle regioni', '04_cover_regionali', 18, 2, 3),
 (1, 'en', 'Classics', 'Everyday pasta', '01_cover_classici', 20, 1, 4),
 (2, 'en', 'Regional', 'Shapes from the regions', '04_cover_regionali', 18, 2, 3);
INSERT INTO lineadipasta_pasta VALUES
 (1, 1), (1, 2), (2, 3), (2, 4), (2, 5),
 (1, 101), (1, 102), (2, 103), (2, 104), (2, 105);
INSERT INTO pasta VALUES
 (1, 'it', 'Spaghetti', 'Classici Spaghetti', 9, 3, 1), (2, 'it', 'Penne rigate', 'Classici Penne-Rigate', 11, 1, 1),
 (3, 'it', 'Fusilli', 'classici_fusilli', 10, 1, 1), (4, 'it', 'Rigatoni', 'classici_rigatoni', 13, 1, 1),
 (5, 'it', 'Farfalle', 'classici_farfalle', 10, 0, 0),
 (101, 'en', 'Spaghetti', 'Classici Spaghetti', 9, 3, 1), (102, 'en', 'Penne rigate', 'Classici Penne-Rigate', 11, 1, 1),
 (103, 'en', 'Fusilli', 'classici_fusilli', 10, 1, 1), (104, 'en', 'Rigatoni', 'classici_rigatoni', 13, 1, 1),
 (105, 'en', 'Farfalle', 'classici_farfalle', 10, 0, 0);
INSERT INTO pasta_ricetta VALUES
 (1, 1, 320, 'g', 1), (1, 2, 320, 'g', 1), (2, 3, 320, 'g', 1), (4, 4, 320, 'g', 1), (1, 5, 320, 'g', 1), (3, 6, 320, 'g', 1),
 (2, 1, 320, 'g', 0), (1, 3, 320, 'g', 0), (1, 4, 320, 'g', 0), (2, 4, 320, 'g', 0),
 (101, 101, 320, 'g', 1), (101, 102, 320, 'g', 1), (102, 103, 320, 'g', 1), (104, 104, 320, 'g', 1), (101, 105, 320, 'g', 1), (103, 106, 320, 'g', 1),
 (102, 101, 320, 'g', 0), (101, 103, 320, 'g', 0), (101, 104, 320, 'g', 0), (102, 104, 320, 'g', 0);

INSERT INTO classe VALUES
 (1, 'Pomodoro'), (2, 'Formaggi'), (3, 'Verdure'), (4, 'Carne'), (5, 'Pesce'), (6, 'Aromi'),
 (101, 'Tomato'), (102, 'Cheese'), (103, 'Vegetables'), (104, 'Meat'), (105, 'Fish'), (106, 'Herbs');
INSERT INTO ingrediente VALUES
 (1, 'it', 'Pomodori pelati', 'Pomodoro'), (2, 'it', 'Olive nere', 'Verdure'), (3, 'it', 'Capperi', 'Aromi'),
 (4, 'it', 'Acciughe', 'Pesce'), (5, 'it', 'Guanciale', 'Carne'), (6, 'it', 'Pecorino romano', 'Formaggi'),
 (7, 'it', 'Funghi porcini', 'Verdure'), (8, 'it', 'Salsiccia', 'Carne'), (9, 'it', 'Mozzarella', 'Formaggi'),
 (10, 'it', 'Basilico', 'Aromi'), (11, 'it', 'Broccoli', 'Verdure'), (12, 'it', 'Olio extravergine', NULL),
 (13, 'it', 'Aglio', 'Aromi'),
 (101, 'en', 'Peeled tomatoes', 'Tomato'), (102, 'en', 'Black olives', 'Vegetables'), (103, 'en', 'Capers', 'Herbs'),
 (104, 'en', 'Anchovies', 'Fish'), (105, 'en', 'Guanciale', 'Meat'), (106, 'en', 'Pecorino romano', 'Cheese'),
 (107, 'en', 'Porcini mushrooms', 'Vegetables'), (108, 'en', 'Sausage', 'Meat'), (109, 'en', 'Mozzarella', 'Cheese'),
 (110, 'en', 'Basil', 'Herbs'), (111, 'en', 'Broccoli', 'Vegetables'), (112, 'en', 'Extra virgin olive oil', NULL),
 (113, 'en', 'Garlic', 'Herbs');
INSERT INTO classe_ingrediente VALUES
 (1, 1), (3, 2), (6, 3), (5, 4), (4, 5), (2, 6), (3, 7), (4, 8), (2, 9), (6, 10), (3, 11), (6, 13),
 (101, 101), (103, 102), (106, 103), (105, 104), (104, 105), (102, 106), (103, 107), (104, 108), (102, 109), (106, 110), (103, 111), (106, 113);
INSERT INTO ingrediente_ricetta VALUES
 (1, 1, 400, 'g', NULL, NULL, NULL), (1, 2, 100, 'g', 'snocciolate', NULL, NULL), (1, 3, 1.5, 'cucchiai', NULL, NULL, NULL),
 (1, 4, 4, 'n°', NULL, NULL, NULL), (1, 12, 0, 'q.b.', NULL, NULL, NULL), (1, 13, 2, 'spicchi', NULL, NULL, NULL),
 (2, 1, 400, 'g', NULL, NULL, NULL), (2, 5, 150, 'g', NULL, NULL, NULL), (2, 6, 60, 'g', 'grattugiato', NULL, NULL),
 (3, 7, 300, 'g', NULL, NULL, NULL), (3, 8, 200, 'g', NULL, NULL, NULL), (3, 1, 200, 'g', NULL, NULL, NULL), (3, 12, 0, 'q.b.', NULL, NULL, NULL),
 (4, 1, 600, 'g', NULL, NULL, NULL), (4, 10, 6, 'foglie', NULL, NULL, NULL), (4, 13, 1, 'spicchi', NULL, NULL, NULL),
 (5, 1, 300, 'g', 'freschi', NULL, NULL), (5, 9, 250, 'g', NULL, NULL, NULL), (5, 10, 8, 'foglie', NULL, NULL, NULL),
 (6, 11, 500, 'g', NULL, NULL, NULL), (6, 6, 80, 'g', NULL, NULL, NULL), (6, 13, 1, 'spicchi', NULL, NULL, NULL), (6, 12, 0, 'q.b.', NULL, NULL, NULL),
 (101, 101, 400, 'g', NULL, NULL, NULL), (101, 102, 100, 'g', 'pitted', NULL, NULL), (101, 103, 1.5, 'tbsp', NULL, NULL, NULL),
 (101, 104, 4, 'n°', NULL, NULL, NULL), (101, 112, 0, 'q.b.', NULL, NULL, NULL), (101, 113, 2, 'cloves', NULL, NULL, NULL),
 (102, 101, 400, 'g', NULL, NULL, NULL), (102, 105, 150, 'g', NULL, NULL, NULL), (102, 106, 60, 'g', 'grated', NULL, NULL),
 (103, 107, 300, 'g', NULL, NULL, NULL), (103, 108, 200, 'g', NULL, NULL, NULL), (103, 101, 200, 'g', NULL, NULL, NULL), (103, 112, 0, 'q.b.', NULL, NULL, NULL),
 (104, 101, 600, 'g', NULL, NULL, NULL), (104, 110, 6, 'leaves', NULL, NULL, NULL), (104, 113, 1, 'cloves', NULL, NULL, NULL),
 (105, 101, 300, 'g', 'fresh', NULL, NULL), (105, 109, 250, 'g', NULL, NULL, NULL), (105, 110, 8, 'leaves', NULL, NULL, NULL),
 (106, 111, 500, 'g', NULL, NULL, NULL), (106, 106, 80, 'g', NULL, NULL, NULL), (106, 113, 1, 'cloves', NULL, NULL, NULL), (106, 112, 0, 'q.b.', NULL, NULL, NULL);
