-- Onyx knowledge base: the plainest working data (see db/schema.sql for the tables).
-- Loaded by db/setup.sh after schema.sql; it replaces every row, so loading it again is safe.

SET NAMES utf8mb4;
DELETE FROM forms;
DELETE FROM annotators;
DELETE FROM domains;
DELETE FROM documents;
DELETE FROM dictionary;
DELETE FROM networks;
DELETE FROM nodes;
DELETE FROM states;
DELETE FROM case_groups;
DELETE FROM netinstances;
DELETE FROM case_relations;
DELETE FROM type_relations;
DELETE FROM cui_phrase;
DELETE FROM mrsty;

-- Annotators: M+ is the program's own annotator (its cases never train the networks);
-- demo_user owns the training cases below and is the one startup.properties names.
INSERT INTO annotators (id, name) VALUES (1, 'M+');
INSERT INTO annotators (id, name) VALUES (2, 'demo_user');

-- Domains. Types of domain nodomain (the ontology's default) belong to every domain.
INSERT INTO domains (id, name) VALUES (1, 'pulmonary');
INSERT INTO domains (id, name) VALUES (2, 'dental');

-- Forms. simple_ontology is read by onyx.asl.ontology.Ontology.createFromLisp: a quoted list
-- of the ontology's name, one (defltype type domain [(parent ...)]) per type, and one
-- (relation subjecttype modifiertype) per relation, which holds for the subtypes too.
INSERT INTO forms (id, type, content) VALUES (1, 'simple_ontology', '''(onyx
  (defltype condition nodomain)
  (defltype location nodomain)
  (defltype state nodomain)
  (defltype pulmfinding pulmonary (condition))
  (defltype pulmloc pulmonary (location))
  (defltype dentcond nodomain (condition))
  (defltype toothloc nodomain (location))
  (defltype part nodomain)
  (defltype surface nodomain)
  (condition_at_location condition location)
  (condition_has_state condition state)
  (location_has_part location part)
  (location_has_surface location surface))
');

-- grammar is read by onyx.parser.grammar.Grammar(String): a quoted list of rules
-- ("ptoken" (ptype p) [(stype t)] (comp component...) [(flags ...)]). A component is
-- (?ptype [(roles role...)]); ?string components list the strings they match. Rules of
-- ptype beaux make the inflection phrases (infl) that Parse gathers.
INSERT INTO forms (id, type, content) VALUES (2, 'grammar', '''(
  ("np-np" (ptype np) (comp (?noun (roles head))))
  ("ap-np" (ptype np) (comp (?ap) (?np (roles head))))
  ("np-det" (ptype np) (comp (?det) (?np (roles head))))
  ("np-pp" (ptype np) (comp (?np (roles head)) (?pp)))
  ("np-conj" (ptype np) (comp (?np (roles head)) (?conj) (?np)) (flags conj))
  ("np-noun-np" (ptype np) (comp (?noun) (?np (roles head))))
  ("ap-adj" (ptype ap) (comp (?adj (roles head))))
  ("pp" (ptype pp) (comp (?prep) (?np (roles head))))
  ("beaux" (ptype beaux) (comp (?string "is" "are" "was" "were")))
  ("vp-ap" (ptype vp) (comp (?infl) (?ap (roles head))))
  ("vp-np" (ptype vp) (comp (?infl) (?np (roles head))))
  ("vp-s" (ptype s) (comp (?np (roles head)) (?vp)))
  ("s-np" (ptype s) (comp (?np (roles head))))
)
');

-- Documents: the training text of each domain, and the storage document of each domain
-- (it holds the case groups of documents that are not stored).
INSERT INTO documents (id, name, description, filepath, domain, text) VALUES (1, 'pulmonary training', 'training sentences of the pulmonary concept models', NULL, 1, 'Pneumonia. Multifocal pneumonia. Bronchopneumonia. Consolidation. Patchy consolidation. Diffuse consolidation. Patchy diffuse consolidation. Infiltrate. Patchy infiltrates. Atelectasis. Focal atelectasis. Normal. Normal heart. Airspace disease. Opacity. Patchy opacities. Effusion. Effusions. Subpulmonic effusion. Cardiomegaly. The heart is enlarged. The aorta is dilated. The aorta is ectatic. Pneumothorax. Congestive heart failure. Lung. Lungs. Left lung. Right lung. Bilateral lungs. Right middle lobe. Right lower lobe. Right lower lung. Left lower lobe. Right hemidiaphragm. Left hemidiaphragm. Pneumonia in the left lung. Patchy consolidation in the right lower lobe. Present. No. Not. Without. Possible. Probable. No pneumothorax. Possible effusion.');
INSERT INTO documents (id, name, description, filepath, domain, text) VALUES (2, 'dental training', 'training sentences of the dental concept models', NULL, 2, 'Caries. Decay. Recurrent caries. Fracture. Abscess. Crown. Root. Roots. Mesial. Distal. Occlusal. Buccal. Lingual. Tooth number one. Tooth number two. Tooth number three. Tooth number four. Tooth number five. Tooth number six. Tooth number seven. Tooth number eight. Tooth number nine. Tooth number ten. Tooth number eleven. Tooth number twelve. Tooth number thirteen. Tooth number fourteen. Tooth number fifteen. Tooth number sixteen. Tooth number seventeen. Tooth number eighteen. Tooth number nineteen. Tooth number twenty. Tooth number twenty one. Tooth number twenty two. Tooth number twenty three. Tooth number twenty four. Tooth number twenty five. Tooth number twenty six. Tooth number twenty seven. Tooth number twenty eight. Tooth number twenty nine. Tooth number thirty. Tooth number thirty one. Tooth number thirty two. Number one. Number two. Number three. Number four. Number five. Number six. Number seven. Number eight. Number nine. Number ten. Number eleven. Number twelve. Number thirteen. Number fourteen. Number fifteen. Number sixteen. Number seventeen. Number eighteen. Number nineteen. Number twenty. Number twenty one. Number twenty two. Number twenty three. Number twenty four. Number twenty five. Number twenty six. Number twenty seven. Number twenty eight. Number twenty nine. Number thirty. Number thirty one. Number thirty two. Caries on tooth number three. Fracture on tooth number fourteen. Caries on the crown.');
INSERT INTO documents (id, name, description, filepath, domain, text) VALUES (3, 'storage', 'case groups of unstored pulmonary documents', NULL, 1, '');
INSERT INTO documents (id, name, description, filepath, domain, text) VALUES (4, 'storage', 'case groups of unstored dental documents', NULL, 2, '');

-- Dictionary (onyx.document.lexicon.Lexicon.createFromMySQL): comma-separated lists.
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('a', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('abscess', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('accompanying', NULL, 'verb', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('airspace', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('also', NULL, 'adv', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('an', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('and', NULL, 'conj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('aorta', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('are', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('at', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('atelectasis', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('be', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('been', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('bilateral', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('bronchopneumonia', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('buccal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('cardiomegaly', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('caries', NULL, 'noun', NULL, NULL, 'decay', NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('chest', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('comparison', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('congestive', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('consideration', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('consolidation', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('crown', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('decay', NULL, 'noun', NULL, NULL, 'caries', NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('diffuse', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('dilated', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('disease', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('distal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('ectatic', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('effusion', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('effusions', 'effusion', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('eight', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('eighteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('elevated', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('eleven', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('enlarged', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('entire', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('examination', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('failure', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('fifteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('finding', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('findings', 'finding', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('five', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('focal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('for', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('four', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('fourteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('fracture', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('from', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('given', NULL, 'verb', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('heart', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('hemidiaphragm', NULL, 'noun', NULL, NULL, NULL, 'hemi-diaphragm', 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('impression', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('in', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('infiltrate', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('infiltrates', 'infiltrate', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('involvement', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('involving', NULL, 'verb', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('is', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('it', NULL, 'pron', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lateral', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('left', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lingual', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lobe', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lower', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lung', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('lungs', 'lung', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('mesial', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('middle', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('multifocal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('nine', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('nineteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('no', NULL, 'det,adv', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('normal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('not', NULL, 'adv', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('number', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('numbers', 'number', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('occlusal', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('of', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('on', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('one', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('opacities', 'opacity', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('opacity', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('or', NULL, 'conj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('pa', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('patchy', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('pneumonia', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('pneumothorax', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('possible', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('presence', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('present', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('probable', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('recurrent', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('right', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('root', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('roots', 'root', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('seven', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('seventeen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('six', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('sixteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('subpulmonic', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('suggest', NULL, 'verb', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('suggests', NULL, 'verb', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('surface', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('surfaces', 'surface', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('teeth', 'tooth', 'noun', 'number', 'plural', NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('ten', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('that', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('the', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('there', NULL, 'pron', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('these', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('thirteen', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('thirty', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('this', NULL, 'det', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('three', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('throughout', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('to', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('tooth', NULL, 'noun', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('twelve', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('twenty', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('two', NULL, 'noun,adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('upper', NULL, 'adj', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('was', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('were', NULL, 'verb,aux', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('with', NULL, 'prep', NULL, NULL, NULL, NULL, 0);
INSERT INTO dictionary (word, base, parts_of_speech, form_types, form_values, variants, spelling_variants, source_type) VALUES ('without', NULL, 'prep', NULL, NULL, NULL, NULL, 0);

-- Concept models (BNLite.readMySQL): each network has a concept root node (offset 0) whose
-- states are the concepts, and word nodes under it whose states are the words (or word
-- sequences) of the text; the first word node is the head. Every node has its null state.
-- Networks are loaded when their type's domain is the startup domain or nodomain.

-- network 1: pulmonary finding (type pulmfinding)
INSERT INTO networks (id, name, type, type_name) VALUES (1, 'pulmonary finding', -1, 'pulmfinding');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (100, '*pulmonary finding', 1, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10000, '*null', 100, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10001, '*pneumonia', 100, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10002, '*bronchopneumonia', 100, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10003, '*consolidation', 100, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10004, '*infiltrate', 100, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10005, '*atelectasis', 100, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10006, '*normal', 100, 6, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10007, '*airspace disease', 100, 7, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10008, '*opacity', 100, 8, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10009, '*effusion', 100, 9, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10010, '*cardiomegaly', 100, 10, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10011, '*pneumothorax', 100, 11, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10012, '*congestive heart failure', 100, 12, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10013, '*aortic ectasia', 100, 13, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (101, 'finding term', 1, 100, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10100, 'null', 101, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10101, 'pneumonia', 101, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10102, 'bronchopneumonia', 101, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10103, 'consolidation', 101, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10104, 'infiltrate', 101, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10105, 'atelectasis', 101, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10106, 'normal', 101, 6, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10107, 'airspace disease', 101, 7, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10108, 'opacity', 101, 8, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10109, 'effusion', 101, 9, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10110, 'cardiomegaly', 101, 10, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10111, 'pneumothorax', 101, 11, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10112, 'congestive heart failure', 101, 12, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10113, 'infiltrates', 101, 13, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10114, 'opacities', 101, 14, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10115, 'effusions', 101, 15, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (102, 'finding pattern', 1, 100, 2, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10200, 'null', 102, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10201, 'patchy', 102, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10202, 'focal', 102, 2, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (103, 'finding distribution', 1, 100, 3, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10300, 'null', 103, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10301, 'diffuse', 103, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10302, 'multifocal', 103, 2, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (104, 'finding position', 1, 100, 4, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10400, 'null', 104, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10401, 'subpulmonic', 104, 1, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (105, 'finding anatomy', 1, 100, 5, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10500, 'null', 105, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10501, 'heart', 105, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10502, 'aorta', 105, 2, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (106, 'finding change', 1, 100, 6, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10600, 'null', 106, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10601, 'enlarged', 106, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10602, 'dilated', 106, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (10603, 'ectatic', 106, 3, '');

-- network 2: pulmonary location (type pulmloc)
INSERT INTO networks (id, name, type, type_name) VALUES (2, 'pulmonary location', -1, 'pulmloc');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (200, '*pulmonary location', 2, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20000, '*null', 200, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20001, '*lung', 200, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20002, '*left lung', 200, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20003, '*right lung', 200, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20004, '*bilateral lungs', 200, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20005, '*right middle lobe', 200, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20006, '*right lower lobe', 200, 6, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20007, '*left lower lobe', 200, 7, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20008, '*right hemidiaphragm', 200, 8, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20009, '*left hemidiaphragm', 200, 9, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (201, 'location term', 2, 200, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20100, 'null', 201, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20101, 'lung', 201, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20102, 'lungs', 201, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20103, 'lobe', 201, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20104, 'hemidiaphragm', 201, 4, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (202, 'location side', 2, 200, 2, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20200, 'null', 202, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20201, 'left', 202, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20202, 'right', 202, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20203, 'bilateral', 202, 3, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (203, 'location level', 2, 200, 3, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20300, 'null', 203, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20301, 'middle', 203, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (20302, 'lower', 203, 2, '');

-- network 3: state (type state)
INSERT INTO networks (id, name, type, type_name) VALUES (3, 'state', -1, 'state');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (300, '*state', 3, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30000, '*null', 300, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30001, '*present', 300, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30002, '*absent', 300, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30003, '*possible', 300, 3, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (301, 'state term', 3, 300, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30100, 'null', 301, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30101, 'present', 301, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30102, 'no', 301, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30103, 'not', 301, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30104, 'without', 301, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30105, 'possible', 301, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (30106, 'probable', 301, 6, '');

-- network 4: dental condition (type dentcond)
INSERT INTO networks (id, name, type, type_name) VALUES (4, 'dental condition', -1, 'dentcond');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (400, '*dental condition', 4, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40000, '*null', 400, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40001, '*caries', 400, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40002, '*fracture', 400, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40003, '*abscess', 400, 3, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (401, 'condition term', 4, 400, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40100, 'null', 401, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40101, 'caries', 401, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40102, 'decay', 401, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40103, 'fracture', 401, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40104, 'abscess', 401, 4, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (402, 'condition modifier', 4, 400, 2, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40200, 'null', 402, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (40201, 'recurrent', 402, 1, '');

-- network 5: tooth location (type toothloc)
INSERT INTO networks (id, name, type, type_name) VALUES (5, 'tooth location', -1, 'toothloc');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (500, '*tooth location', 5, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50000, '*null', 500, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50001, '*number one', 500, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50002, '*number two', 500, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50003, '*number three', 500, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50004, '*number four', 500, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50005, '*number five', 500, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50006, '*number six', 500, 6, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50007, '*number seven', 500, 7, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50008, '*number eight', 500, 8, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50009, '*number nine', 500, 9, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50010, '*number ten', 500, 10, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50011, '*number eleven', 500, 11, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50012, '*number twelve', 500, 12, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50013, '*number thirteen', 500, 13, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50014, '*number fourteen', 500, 14, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50015, '*number fifteen', 500, 15, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50016, '*number sixteen', 500, 16, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50017, '*number seventeen', 500, 17, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50018, '*number eighteen', 500, 18, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50019, '*number nineteen', 500, 19, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50020, '*number twenty', 500, 20, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50021, '*number twenty one', 500, 21, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50022, '*number twenty two', 500, 22, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50023, '*number twenty three', 500, 23, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50024, '*number twenty four', 500, 24, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50025, '*number twenty five', 500, 25, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50026, '*number twenty six', 500, 26, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50027, '*number twenty seven', 500, 27, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50028, '*number twenty eight', 500, 28, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50029, '*number twenty nine', 500, 29, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50030, '*number thirty', 500, 30, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50031, '*number thirty one', 500, 31, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50032, '*number thirty two', 500, 32, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (501, 'tooth number', 5, 500, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50100, 'null', 501, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50101, 'number one', 501, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50102, 'number two', 501, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50103, 'number three', 501, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50104, 'number four', 501, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50105, 'number five', 501, 5, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50106, 'number six', 501, 6, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50107, 'number seven', 501, 7, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50108, 'number eight', 501, 8, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50109, 'number nine', 501, 9, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50110, 'number ten', 501, 10, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50111, 'number eleven', 501, 11, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50112, 'number twelve', 501, 12, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50113, 'number thirteen', 501, 13, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50114, 'number fourteen', 501, 14, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50115, 'number fifteen', 501, 15, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50116, 'number sixteen', 501, 16, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50117, 'number seventeen', 501, 17, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50118, 'number eighteen', 501, 18, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50119, 'number nineteen', 501, 19, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50120, 'number twenty', 501, 20, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50121, 'number twenty one', 501, 21, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50122, 'number twenty two', 501, 22, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50123, 'number twenty three', 501, 23, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50124, 'number twenty four', 501, 24, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50125, 'number twenty five', 501, 25, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50126, 'number twenty six', 501, 26, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50127, 'number twenty seven', 501, 27, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50128, 'number twenty eight', 501, 28, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50129, 'number twenty nine', 501, 29, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50130, 'number thirty', 501, 30, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50131, 'number thirty one', 501, 31, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50132, 'number thirty two', 501, 32, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (502, 'anatomic term', 5, 500, 2, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50200, 'null', 502, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50201, 'tooth', 502, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (50202, 'teeth', 502, 2, '');

-- network 6: part (type part)
INSERT INTO networks (id, name, type, type_name) VALUES (6, 'part', -1, 'part');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (600, '*part', 6, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60000, '*null', 600, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60001, '*crown', 600, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60002, '*root', 600, 2, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (601, 'part term', 6, 600, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60100, 'null', 601, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60101, 'crown', 601, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60102, 'root', 601, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (60103, 'roots', 601, 3, '');

-- network 7: surface (type surface)
INSERT INTO networks (id, name, type, type_name) VALUES (7, 'surface', -1, 'surface');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (700, '*surface', 7, -1, 0, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70000, '*null', 700, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70001, '*mesial', 700, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70002, '*distal', 700, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70003, '*occlusal', 700, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70004, '*buccal', 700, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70005, '*lingual', 700, 5, '');
INSERT INTO nodes (id, name, network, parentid, `offset`, source) VALUES (701, 'surface term', 7, 700, 1, -1);
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70100, 'null', 701, 0, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70101, 'mesial', 701, 1, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70102, 'distal', 701, 2, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70103, 'occlusal', 701, 3, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70104, 'buccal', 701, 4, '');
INSERT INTO states (id, name, nodeid, `offset`, synonyms) VALUES (70105, 'lingual', 701, 5, '');

-- Training cases (BNCase.readMySQL): one case group per training sentence, annotated by
-- demo_user; a netinstance gives the state ids of one network, one per node in node order;
-- a case relation links two cases of a group by "relation:subjecttype:modifiertype".

-- Pneumonia.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (1, 2, 1, 0, 9, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (1, 1, 1, '10001,10101,10200,10300,10400,10500,10600', 0, NULL, NULL, 0, 9, 0);

-- Multifocal pneumonia.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (2, 2, 1, 11, 31, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (2, 1, 2, '10001,10101,10200,10302,10400,10500,10600', 0, NULL, NULL, 11, 31, 0);

-- Bronchopneumonia.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (3, 2, 1, 33, 49, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (3, 1, 3, '10002,10102,10200,10300,10400,10500,10600', 0, NULL, NULL, 33, 49, 0);

-- Consolidation.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (4, 2, 1, 51, 64, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (4, 1, 4, '10003,10103,10200,10300,10400,10500,10600', 0, NULL, NULL, 51, 64, 0);

-- Patchy consolidation.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (5, 2, 1, 66, 86, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (5, 1, 5, '10003,10103,10201,10300,10400,10500,10600', 0, NULL, NULL, 66, 86, 0);

-- Diffuse consolidation.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (6, 2, 1, 88, 109, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (6, 1, 6, '10003,10103,10200,10301,10400,10500,10600', 0, NULL, NULL, 88, 109, 0);

-- Patchy diffuse consolidation.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (7, 2, 1, 111, 139, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (7, 1, 7, '10003,10103,10201,10301,10400,10500,10600', 0, NULL, NULL, 111, 139, 0);

-- Infiltrate.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (8, 2, 1, 141, 151, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (8, 1, 8, '10004,10104,10200,10300,10400,10500,10600', 0, NULL, NULL, 141, 151, 0);

-- Patchy infiltrates.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (9, 2, 1, 153, 171, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (9, 1, 9, '10004,10113,10201,10300,10400,10500,10600', 0, NULL, NULL, 153, 171, 0);

-- Atelectasis.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (10, 2, 1, 173, 184, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (10, 1, 10, '10005,10105,10200,10300,10400,10500,10600', 0, NULL, NULL, 173, 184, 0);

-- Focal atelectasis.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (11, 2, 1, 186, 203, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (11, 1, 11, '10005,10105,10202,10300,10400,10500,10600', 0, NULL, NULL, 186, 203, 0);

-- Normal.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (12, 2, 1, 205, 211, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (12, 1, 12, '10006,10106,10200,10300,10400,10500,10600', 0, NULL, NULL, 205, 211, 0);

-- Normal heart.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (13, 2, 1, 213, 225, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (13, 1, 13, '10006,10106,10200,10300,10400,10501,10600', 0, NULL, NULL, 213, 225, 0);

-- Airspace disease.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (14, 2, 1, 227, 243, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (14, 1, 14, '10007,10107,10200,10300,10400,10500,10600', 0, NULL, NULL, 227, 243, 0);

-- Opacity.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (15, 2, 1, 245, 252, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (15, 1, 15, '10008,10108,10200,10300,10400,10500,10600', 0, NULL, NULL, 245, 252, 0);

-- Patchy opacities.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (16, 2, 1, 254, 270, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (16, 1, 16, '10008,10114,10201,10300,10400,10500,10600', 0, NULL, NULL, 254, 270, 0);

-- Effusion.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (17, 2, 1, 272, 280, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (17, 1, 17, '10009,10109,10200,10300,10400,10500,10600', 0, NULL, NULL, 272, 280, 0);

-- Effusions.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (18, 2, 1, 282, 291, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (18, 1, 18, '10009,10115,10200,10300,10400,10500,10600', 0, NULL, NULL, 282, 291, 0);

-- Subpulmonic effusion.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (19, 2, 1, 293, 313, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (19, 1, 19, '10009,10109,10200,10300,10401,10500,10600', 0, NULL, NULL, 293, 313, 0);

-- Cardiomegaly.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (20, 2, 1, 315, 327, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (20, 1, 20, '10010,10110,10200,10300,10400,10500,10600', 0, NULL, NULL, 315, 327, 0);

-- The heart is enlarged.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (21, 2, 1, 329, 350, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (21, 1, 21, '10010,10100,10200,10300,10400,10501,10601', 0, NULL, NULL, 329, 350, 0);

-- The aorta is dilated.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (22, 2, 1, 352, 372, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (22, 1, 22, '10013,10100,10200,10300,10400,10502,10602', 0, NULL, NULL, 352, 372, 0);

-- The aorta is ectatic.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (23, 2, 1, 374, 394, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (23, 1, 23, '10013,10100,10200,10300,10400,10502,10603', 0, NULL, NULL, 374, 394, 0);

-- Pneumothorax.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (24, 2, 1, 396, 408, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (24, 1, 24, '10011,10111,10200,10300,10400,10500,10600', 0, NULL, NULL, 396, 408, 0);

-- Congestive heart failure.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (25, 2, 1, 410, 434, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (25, 1, 25, '10012,10112,10200,10300,10400,10500,10600', 0, NULL, NULL, 410, 434, 0);

-- Lung.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (26, 2, 1, 436, 440, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (26, 2, 26, '20001,20101,20200,20300', 0, NULL, NULL, 436, 440, 0);

-- Lungs.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (27, 2, 1, 442, 447, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (27, 2, 27, '20001,20102,20200,20300', 0, NULL, NULL, 442, 447, 0);

-- Left lung.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (28, 2, 1, 449, 458, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (28, 2, 28, '20002,20101,20201,20300', 0, NULL, NULL, 449, 458, 0);

-- Right lung.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (29, 2, 1, 460, 470, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (29, 2, 29, '20003,20101,20202,20300', 0, NULL, NULL, 460, 470, 0);

-- Bilateral lungs.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (30, 2, 1, 472, 487, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (30, 2, 30, '20004,20102,20203,20300', 0, NULL, NULL, 472, 487, 0);

-- Right middle lobe.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (31, 2, 1, 489, 506, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (31, 2, 31, '20005,20103,20202,20301', 0, NULL, NULL, 489, 506, 0);

-- Right lower lobe.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (32, 2, 1, 508, 524, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (32, 2, 32, '20006,20103,20202,20302', 0, NULL, NULL, 508, 524, 0);

-- Right lower lung.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (33, 2, 1, 526, 542, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (33, 2, 33, '20006,20101,20202,20302', 0, NULL, NULL, 526, 542, 0);

-- Left lower lobe.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (34, 2, 1, 544, 559, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (34, 2, 34, '20007,20103,20201,20302', 0, NULL, NULL, 544, 559, 0);

-- Right hemidiaphragm.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (35, 2, 1, 561, 580, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (35, 2, 35, '20008,20104,20202,20300', 0, NULL, NULL, 561, 580, 0);

-- Left hemidiaphragm.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (36, 2, 1, 582, 600, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (36, 2, 36, '20009,20104,20201,20300', 0, NULL, NULL, 582, 600, 0);

-- Pneumonia in the left lung.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (37, 2, 1, 602, 628, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (37, 1, 37, '10001,10101,10200,10300,10400,10500,10600', 0, NULL, NULL, 602, 628, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (38, 2, 37, '20002,20101,20201,20300', 1, NULL, NULL, 602, 628, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (1, -1, 37, 38, 37, 'condition_at_location:pulmfinding:pulmloc');

-- Patchy consolidation in the right lower lobe.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (38, 2, 1, 630, 674, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (39, 1, 38, '10003,10103,10201,10300,10400,10500,10600', 0, NULL, NULL, 630, 674, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (40, 2, 38, '20006,20103,20202,20302', 1, NULL, NULL, 630, 674, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (2, -1, 39, 40, 38, 'condition_at_location:pulmfinding:pulmloc');

-- Present.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (39, 2, 1, 676, 683, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (41, 3, 39, '30001,30101', 0, NULL, NULL, 676, 683, 0);

-- No.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (40, 2, 1, 685, 687, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (42, 3, 40, '30002,30102', 0, NULL, NULL, 685, 687, 0);

-- Not.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (41, 2, 1, 689, 692, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (43, 3, 41, '30002,30103', 0, NULL, NULL, 689, 692, 0);

-- Without.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (42, 2, 1, 694, 701, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (44, 3, 42, '30002,30104', 0, NULL, NULL, 694, 701, 0);

-- Possible.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (43, 2, 1, 703, 711, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (45, 3, 43, '30003,30105', 0, NULL, NULL, 703, 711, 0);

-- Probable.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (44, 2, 1, 713, 721, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (46, 3, 44, '30003,30106', 0, NULL, NULL, 713, 721, 0);

-- No pneumothorax.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (45, 2, 1, 723, 738, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (47, 1, 45, '10011,10111,10200,10300,10400,10500,10600', 0, NULL, NULL, 723, 738, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (48, 3, 45, '30002,30102', 1, NULL, NULL, 723, 738, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (3, -1, 47, 48, 45, 'condition_has_state:pulmfinding:state');

-- Possible effusion.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (46, 2, 1, 740, 757, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (49, 1, 46, '10009,10109,10200,10300,10400,10500,10600', 0, NULL, NULL, 740, 757, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (50, 3, 46, '30003,30105', 1, NULL, NULL, 740, 757, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (4, -1, 49, 50, 46, 'condition_has_state:pulmfinding:state');

-- Caries.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (47, 2, 2, 0, 6, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (51, 4, 47, '40001,40101,40200', 0, NULL, NULL, 0, 6, 0);

-- Decay.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (48, 2, 2, 8, 13, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (52, 4, 48, '40001,40102,40200', 0, NULL, NULL, 8, 13, 0);

-- Recurrent caries.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (49, 2, 2, 15, 31, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (53, 4, 49, '40001,40101,40201', 0, NULL, NULL, 15, 31, 0);

-- Fracture.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (50, 2, 2, 33, 41, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (54, 4, 50, '40002,40103,40200', 0, NULL, NULL, 33, 41, 0);

-- Abscess.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (51, 2, 2, 43, 50, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (55, 4, 51, '40003,40104,40200', 0, NULL, NULL, 43, 50, 0);

-- Crown.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (52, 2, 2, 52, 57, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (56, 6, 52, '60001,60101', 0, NULL, NULL, 52, 57, 0);

-- Root.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (53, 2, 2, 59, 63, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (57, 6, 53, '60002,60102', 0, NULL, NULL, 59, 63, 0);

-- Roots.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (54, 2, 2, 65, 70, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (58, 6, 54, '60002,60103', 0, NULL, NULL, 65, 70, 0);

-- Mesial.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (55, 2, 2, 72, 78, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (59, 7, 55, '70001,70101', 0, NULL, NULL, 72, 78, 0);

-- Distal.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (56, 2, 2, 80, 86, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (60, 7, 56, '70002,70102', 0, NULL, NULL, 80, 86, 0);

-- Occlusal.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (57, 2, 2, 88, 96, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (61, 7, 57, '70003,70103', 0, NULL, NULL, 88, 96, 0);

-- Buccal.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (58, 2, 2, 98, 104, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (62, 7, 58, '70004,70104', 0, NULL, NULL, 98, 104, 0);

-- Lingual.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (59, 2, 2, 106, 113, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (63, 7, 59, '70005,70105', 0, NULL, NULL, 106, 113, 0);

-- Tooth number one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (60, 2, 2, 115, 131, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (64, 5, 60, '50001,50101,50201', 0, NULL, NULL, 115, 131, 0);

-- Tooth number two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (61, 2, 2, 133, 149, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (65, 5, 61, '50002,50102,50201', 0, NULL, NULL, 133, 149, 0);

-- Tooth number three.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (62, 2, 2, 151, 169, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (66, 5, 62, '50003,50103,50201', 0, NULL, NULL, 151, 169, 0);

-- Tooth number four.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (63, 2, 2, 171, 188, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (67, 5, 63, '50004,50104,50201', 0, NULL, NULL, 171, 188, 0);

-- Tooth number five.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (64, 2, 2, 190, 207, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (68, 5, 64, '50005,50105,50201', 0, NULL, NULL, 190, 207, 0);

-- Tooth number six.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (65, 2, 2, 209, 225, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (69, 5, 65, '50006,50106,50201', 0, NULL, NULL, 209, 225, 0);

-- Tooth number seven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (66, 2, 2, 227, 245, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (70, 5, 66, '50007,50107,50201', 0, NULL, NULL, 227, 245, 0);

-- Tooth number eight.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (67, 2, 2, 247, 265, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (71, 5, 67, '50008,50108,50201', 0, NULL, NULL, 247, 265, 0);

-- Tooth number nine.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (68, 2, 2, 267, 284, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (72, 5, 68, '50009,50109,50201', 0, NULL, NULL, 267, 284, 0);

-- Tooth number ten.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (69, 2, 2, 286, 302, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (73, 5, 69, '50010,50110,50201', 0, NULL, NULL, 286, 302, 0);

-- Tooth number eleven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (70, 2, 2, 304, 323, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (74, 5, 70, '50011,50111,50201', 0, NULL, NULL, 304, 323, 0);

-- Tooth number twelve.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (71, 2, 2, 325, 344, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (75, 5, 71, '50012,50112,50201', 0, NULL, NULL, 325, 344, 0);

-- Tooth number thirteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (72, 2, 2, 346, 367, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (76, 5, 72, '50013,50113,50201', 0, NULL, NULL, 346, 367, 0);

-- Tooth number fourteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (73, 2, 2, 369, 390, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (77, 5, 73, '50014,50114,50201', 0, NULL, NULL, 369, 390, 0);

-- Tooth number fifteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (74, 2, 2, 392, 412, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (78, 5, 74, '50015,50115,50201', 0, NULL, NULL, 392, 412, 0);

-- Tooth number sixteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (75, 2, 2, 414, 434, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (79, 5, 75, '50016,50116,50201', 0, NULL, NULL, 414, 434, 0);

-- Tooth number seventeen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (76, 2, 2, 436, 458, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (80, 5, 76, '50017,50117,50201', 0, NULL, NULL, 436, 458, 0);

-- Tooth number eighteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (77, 2, 2, 460, 481, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (81, 5, 77, '50018,50118,50201', 0, NULL, NULL, 460, 481, 0);

-- Tooth number nineteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (78, 2, 2, 483, 504, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (82, 5, 78, '50019,50119,50201', 0, NULL, NULL, 483, 504, 0);

-- Tooth number twenty.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (79, 2, 2, 506, 525, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (83, 5, 79, '50020,50120,50201', 0, NULL, NULL, 506, 525, 0);

-- Tooth number twenty one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (80, 2, 2, 527, 550, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (84, 5, 80, '50021,50121,50201', 0, NULL, NULL, 527, 550, 0);

-- Tooth number twenty two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (81, 2, 2, 552, 575, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (85, 5, 81, '50022,50122,50201', 0, NULL, NULL, 552, 575, 0);

-- Tooth number twenty three.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (82, 2, 2, 577, 602, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (86, 5, 82, '50023,50123,50201', 0, NULL, NULL, 577, 602, 0);

-- Tooth number twenty four.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (83, 2, 2, 604, 628, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (87, 5, 83, '50024,50124,50201', 0, NULL, NULL, 604, 628, 0);

-- Tooth number twenty five.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (84, 2, 2, 630, 654, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (88, 5, 84, '50025,50125,50201', 0, NULL, NULL, 630, 654, 0);

-- Tooth number twenty six.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (85, 2, 2, 656, 679, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (89, 5, 85, '50026,50126,50201', 0, NULL, NULL, 656, 679, 0);

-- Tooth number twenty seven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (86, 2, 2, 681, 706, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (90, 5, 86, '50027,50127,50201', 0, NULL, NULL, 681, 706, 0);

-- Tooth number twenty eight.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (87, 2, 2, 708, 733, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (91, 5, 87, '50028,50128,50201', 0, NULL, NULL, 708, 733, 0);

-- Tooth number twenty nine.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (88, 2, 2, 735, 759, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (92, 5, 88, '50029,50129,50201', 0, NULL, NULL, 735, 759, 0);

-- Tooth number thirty.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (89, 2, 2, 761, 780, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (93, 5, 89, '50030,50130,50201', 0, NULL, NULL, 761, 780, 0);

-- Tooth number thirty one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (90, 2, 2, 782, 805, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (94, 5, 90, '50031,50131,50201', 0, NULL, NULL, 782, 805, 0);

-- Tooth number thirty two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (91, 2, 2, 807, 830, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (95, 5, 91, '50032,50132,50201', 0, NULL, NULL, 807, 830, 0);

-- Number one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (92, 2, 2, 832, 842, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (96, 5, 92, '50001,50101,50200', 0, NULL, NULL, 832, 842, 0);

-- Number two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (93, 2, 2, 844, 854, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (97, 5, 93, '50002,50102,50200', 0, NULL, NULL, 844, 854, 0);

-- Number three.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (94, 2, 2, 856, 868, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (98, 5, 94, '50003,50103,50200', 0, NULL, NULL, 856, 868, 0);

-- Number four.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (95, 2, 2, 870, 881, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (99, 5, 95, '50004,50104,50200', 0, NULL, NULL, 870, 881, 0);

-- Number five.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (96, 2, 2, 883, 894, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (100, 5, 96, '50005,50105,50200', 0, NULL, NULL, 883, 894, 0);

-- Number six.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (97, 2, 2, 896, 906, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (101, 5, 97, '50006,50106,50200', 0, NULL, NULL, 896, 906, 0);

-- Number seven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (98, 2, 2, 908, 920, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (102, 5, 98, '50007,50107,50200', 0, NULL, NULL, 908, 920, 0);

-- Number eight.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (99, 2, 2, 922, 934, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (103, 5, 99, '50008,50108,50200', 0, NULL, NULL, 922, 934, 0);

-- Number nine.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (100, 2, 2, 936, 947, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (104, 5, 100, '50009,50109,50200', 0, NULL, NULL, 936, 947, 0);

-- Number ten.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (101, 2, 2, 949, 959, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (105, 5, 101, '50010,50110,50200', 0, NULL, NULL, 949, 959, 0);

-- Number eleven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (102, 2, 2, 961, 974, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (106, 5, 102, '50011,50111,50200', 0, NULL, NULL, 961, 974, 0);

-- Number twelve.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (103, 2, 2, 976, 989, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (107, 5, 103, '50012,50112,50200', 0, NULL, NULL, 976, 989, 0);

-- Number thirteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (104, 2, 2, 991, 1006, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (108, 5, 104, '50013,50113,50200', 0, NULL, NULL, 991, 1006, 0);

-- Number fourteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (105, 2, 2, 1008, 1023, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (109, 5, 105, '50014,50114,50200', 0, NULL, NULL, 1008, 1023, 0);

-- Number fifteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (106, 2, 2, 1025, 1039, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (110, 5, 106, '50015,50115,50200', 0, NULL, NULL, 1025, 1039, 0);

-- Number sixteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (107, 2, 2, 1041, 1055, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (111, 5, 107, '50016,50116,50200', 0, NULL, NULL, 1041, 1055, 0);

-- Number seventeen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (108, 2, 2, 1057, 1073, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (112, 5, 108, '50017,50117,50200', 0, NULL, NULL, 1057, 1073, 0);

-- Number eighteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (109, 2, 2, 1075, 1090, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (113, 5, 109, '50018,50118,50200', 0, NULL, NULL, 1075, 1090, 0);

-- Number nineteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (110, 2, 2, 1092, 1107, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (114, 5, 110, '50019,50119,50200', 0, NULL, NULL, 1092, 1107, 0);

-- Number twenty.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (111, 2, 2, 1109, 1122, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (115, 5, 111, '50020,50120,50200', 0, NULL, NULL, 1109, 1122, 0);

-- Number twenty one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (112, 2, 2, 1124, 1141, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (116, 5, 112, '50021,50121,50200', 0, NULL, NULL, 1124, 1141, 0);

-- Number twenty two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (113, 2, 2, 1143, 1160, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (117, 5, 113, '50022,50122,50200', 0, NULL, NULL, 1143, 1160, 0);

-- Number twenty three.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (114, 2, 2, 1162, 1181, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (118, 5, 114, '50023,50123,50200', 0, NULL, NULL, 1162, 1181, 0);

-- Number twenty four.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (115, 2, 2, 1183, 1201, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (119, 5, 115, '50024,50124,50200', 0, NULL, NULL, 1183, 1201, 0);

-- Number twenty five.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (116, 2, 2, 1203, 1221, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (120, 5, 116, '50025,50125,50200', 0, NULL, NULL, 1203, 1221, 0);

-- Number twenty six.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (117, 2, 2, 1223, 1240, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (121, 5, 117, '50026,50126,50200', 0, NULL, NULL, 1223, 1240, 0);

-- Number twenty seven.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (118, 2, 2, 1242, 1261, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (122, 5, 118, '50027,50127,50200', 0, NULL, NULL, 1242, 1261, 0);

-- Number twenty eight.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (119, 2, 2, 1263, 1282, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (123, 5, 119, '50028,50128,50200', 0, NULL, NULL, 1263, 1282, 0);

-- Number twenty nine.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (120, 2, 2, 1284, 1302, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (124, 5, 120, '50029,50129,50200', 0, NULL, NULL, 1284, 1302, 0);

-- Number thirty.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (121, 2, 2, 1304, 1317, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (125, 5, 121, '50030,50130,50200', 0, NULL, NULL, 1304, 1317, 0);

-- Number thirty one.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (122, 2, 2, 1319, 1336, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (126, 5, 122, '50031,50131,50200', 0, NULL, NULL, 1319, 1336, 0);

-- Number thirty two.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (123, 2, 2, 1338, 1355, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (127, 5, 123, '50032,50132,50200', 0, NULL, NULL, 1338, 1355, 0);

-- Caries on tooth number three.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (124, 2, 2, 1357, 1385, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (128, 4, 124, '40001,40101,40200', 0, NULL, NULL, 1357, 1385, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (129, 5, 124, '50003,50103,50201', 1, NULL, NULL, 1357, 1385, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (5, -1, 128, 129, 124, 'condition_at_location:dentcond:toothloc');

-- Fracture on tooth number fourteen.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (125, 2, 2, 1387, 1420, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (130, 4, 125, '40002,40103,40200', 0, NULL, NULL, 1387, 1420, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (131, 5, 125, '50014,50114,50201', 1, NULL, NULL, 1387, 1420, 0);
INSERT INTO case_relations (id, typerelation, subjectcase, modifiercase, casegroup, typerelationstring) VALUES (6, -1, 130, 131, 125, 'condition_at_location:dentcond:toothloc');

-- Caries on the crown.
INSERT INTO case_groups (id, annotator, document, textstart, textend, comment, sources, annotators, invalidateGS) VALUES (126, 2, 2, 1422, 1441, NULL, NULL, NULL, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (132, 4, 126, '40001,40101,40200', 0, NULL, NULL, 1422, 1441, 0);
INSERT INTO netinstances (id, network, casegroup, states, `offset`, sources, disagreements, textstart, textend, isrule) VALUES (133, 6, 126, '60001,60101', 1, NULL, NULL, 1422, 1441, 0);

-- UMLS phrases and semantic types (the umls* startup keys name this same database).
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('pneumonia', 1, 'C0032285', 'T047');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('effusion', 1, 'C0013687', 'T046');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('cardiomegaly', 1, 'C0018800', 'T019');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('pneumothorax', 1, 'C0032326', 'T047');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('atelectasis', 1, 'C0004144', 'T047');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('lung', 1, 'C0024109', 'T023');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('caries', 2, 'C0011334', 'T047');
INSERT INTO cui_phrase (words, domain, cui, tui) VALUES ('tooth', 2, 'C0040426', 'T023');
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0032285', 'T047', 'B2.2.1.2.1', 'Disease or Syndrome', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0013687', 'T046', 'B2.2.1.2', 'Pathologic Function', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0018800', 'T019', 'A1.2.2.1', 'Congenital Abnormality', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0032326', 'T047', 'B2.2.1.2.1', 'Disease or Syndrome', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0004144', 'T047', 'B2.2.1.2.1', 'Disease or Syndrome', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0024109', 'T023', 'A1.2.3.1', 'Body Part, Organ, or Organ Component', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0011334', 'T047', 'B2.2.1.2.1', 'Disease or Syndrome', NULL, NULL);
INSERT INTO mrsty (cui, tui, stn, sty, atui, cvf) VALUES ('C0040426', 'T023', 'A1.2.3.1', 'Body Part, Organ, or Organ Component', NULL, NULL);
