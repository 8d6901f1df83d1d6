;; Rules of the evveRo analysis, read by Rete.batch. Each fact is a Java object that
;; Information.addJessFact asserts under its class name, in the slot OBJECT.
(import evveRo.*)

(deftemplate SentenceAnnotation (slot OBJECT))
(deftemplate NumberAnnotation (slot OBJECT))
(deftemplate TagAnnotation (slot OBJECT))
(deftemplate ConceptAnnotation (slot OBJECT))
(deftemplate CompoundWordAnnotation (slot OBJECT))
(deftemplate TaggedConceptAnnotation (slot OBJECT))
(deftemplate MeasurementAnnotation (slot OBJECT))
(deftemplate CompoundWordRule (slot OBJECT))
(deftemplate TagRule (slot OBJECT))
(deftemplate MeasurementRule (slot OBJECT))

;; a word rule whose word lists match the sentence gives its concept
(defrule compound-word
  (CompoundWordRule (OBJECT ?rule))
  (SentenceAnnotation (OBJECT ?sentence))
  (test (call ?rule ruleTest ?sentence))
  =>
  (new CompoundWordAnnotation ?rule ?sentence))

;; a tag within the window of a concept gives the concept with the tag rule's properties
(defrule tagged-compound-word
  (TagRule (OBJECT ?rule))
  (TagAnnotation (OBJECT ?tag))
  (CompoundWordAnnotation (OBJECT ?annotation))
  (test (call ?rule ruleTest ?tag ?annotation))
  =>
  (new TaggedConceptAnnotation ?rule ?tag ?annotation))

(defrule tagged-concept
  (TagRule (OBJECT ?rule))
  (TagAnnotation (OBJECT ?tag))
  (ConceptAnnotation (OBJECT ?annotation))
  (test (call ?rule ruleTest ?tag ?annotation))
  =>
  (new TaggedConceptAnnotation ?rule ?tag ?annotation))

;; a number after a measurement term, in the low or high range of the rule
(defrule measurement
  (MeasurementRule (OBJECT ?rule))
  (TagAnnotation (OBJECT ?term))
  (NumberAnnotation (OBJECT ?number))
  (test (call ?rule ruleTest ?term ?number))
  =>
  (new MeasurementAnnotation ?rule ?term ?number))
