-- Onyx knowledge base: the tables that the program reads and writes.
--
-- Names are lower case; the server runs with lower_case_table_names=1, so the SQL that names
-- NODES, NETINSTANCES, CASE_GROUPS... reaches these tables. Columns are in the order that the
-- `select *` readers take by position (id first, then name, ...). Ids are written by the program
-- itself (select MAX(id) + 1), so no column is AUTO_INCREMENT. An id column that names a row of
-- another table holds -1 for none.
--
-- Note: `offset` is a reserved word of MariaDB (10.6 and later) and is quoted here and in the
-- program's own SQL.

CREATE TABLE IF NOT EXISTS forms (
  id INT NOT NULL,
  type VARCHAR(64) NOT NULL,          -- simple_ontology, grammar, phrasestats
  content LONGTEXT,                   -- read with getClob
  PRIMARY KEY (id),
  UNIQUE KEY forms_type (type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS annotators (
  id INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS domains (
  id INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS documents (
  id INT NOT NULL,
  name VARCHAR(255),
  description TEXT,
  filepath VARCHAR(1024),             -- null or empty: the text is stored in the row
  domain INT NOT NULL,                -- domains.id
  text LONGTEXT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dictionary (
  word VARCHAR(255) NOT NULL,
  base VARCHAR(255),                  -- the word's base form, a word of this table
  parts_of_speech VARCHAR(255),       -- comma-separated: noun,adj,verb,prep,det,conj,adv,...
  form_types VARCHAR(255),            -- comma-separated
  form_values VARCHAR(255),           -- comma-separated, one per form type
  variants TEXT,                      -- comma-separated words
  spelling_variants TEXT,             -- comma-separated words
  source_type INT DEFAULT 0,
  PRIMARY KEY (word)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Concept models: a network (BNLite) of nodes (BNNode) with states (BNState).
CREATE TABLE IF NOT EXISTS networks (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  type INT NOT NULL DEFAULT -1,       -- a type id; -1: the type is found by type_name
  type_name VARCHAR(255),             -- the ontology type the network instantiates
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS nodes (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL,         -- a leading '*' makes a concept node, else a word node
  network INT NOT NULL,               -- networks.id
  parentid INT NOT NULL DEFAULT -1,   -- nodes.id of the parent; -1 for the root
  `offset` INT NOT NULL,              -- position in the network: 0 for the root, then 1, 2...
  source INT NOT NULL DEFAULT -1,     -- nodes.id of a stub's source node
  PRIMARY KEY (id),
  KEY nodes_network (network)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS states (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL,         -- concept states start with '*'; "null"/"*null" is no state
  nodeid INT NOT NULL,                -- nodes.id
  `offset` INT NOT NULL,              -- position in the node
  synonyms TEXT,                      -- comma-separated
  PRIMARY KEY (id),
  KEY states_nodeid (nodeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Training cases: a case group is an annotated span of a document, a case (netinstance) the
-- states of one network, one state id per node in node offset order.
CREATE TABLE IF NOT EXISTS case_groups (
  id INT NOT NULL,
  annotator INT NOT NULL,             -- annotators.id
  document INT NOT NULL,              -- documents.id
  textstart INT NOT NULL DEFAULT -1,
  textend INT NOT NULL DEFAULT -1,
  comment TEXT,
  sources TEXT,                       -- disagreement groups only: sorted id string
  annotators TEXT,                    -- disagreement groups only: sorted id string
  invalidateGS TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY case_groups_annotator (annotator)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS netinstances (
  id INT NOT NULL,
  network INT NOT NULL,               -- networks.id
  casegroup INT NOT NULL,             -- case_groups.id
  states TEXT,                        -- comma-separated states.id, one per node, in node order
  `offset` INT NOT NULL DEFAULT 0,    -- position of the case in its group
  sources TEXT,                       -- disagreement cases only
  disagreements TEXT,                 -- disagreement cases only: node ids
  textstart INT NOT NULL DEFAULT -1,
  textend INT NOT NULL DEFAULT -1,
  isrule TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY netinstances_network (network),
  KEY netinstances_casegroup (casegroup)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS case_relations (
  id INT NOT NULL,
  typerelation INT NOT NULL DEFAULT -1,   -- a type relation id; -1: typerelationstring is used
  subjectcase INT NOT NULL DEFAULT -1,    -- netinstances.id
  modifiercase INT NOT NULL DEFAULT -1,   -- netinstances.id
  casegroup INT NOT NULL,                 -- case_groups.id
  typerelationstring VARCHAR(255),        -- "relation:subjecttype:modifiertype"
  PRIMARY KEY (id),
  KEY case_relations_casegroup (casegroup)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS type_relations (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL,         -- the relation, e.g. condition_at_location
  subjecttype INT NOT NULL,
  modifiertype INT NOT NULL,
  parent INT NOT NULL DEFAULT -1,     -- the top level type relation it expands
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- UMLS: phrases with their concept (CUI) and semantic type (TUI), and the UMLS MRSTY table
-- (semantic types of concepts).
CREATE TABLE IF NOT EXISTS cui_phrase (
  words VARCHAR(255) NOT NULL,        -- comma-separated words of the phrase
  domain INT NOT NULL,                -- domains.id
  cui VARCHAR(16) NOT NULL,
  tui VARCHAR(16) NOT NULL,
  KEY cui_phrase_cui (cui)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS mrsty (
  cui CHAR(8) NOT NULL,
  tui CHAR(4) NOT NULL,
  stn VARCHAR(100),
  sty VARCHAR(50),
  atui VARCHAR(11),
  cvf INT,
  KEY mrsty_cui (cui)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
