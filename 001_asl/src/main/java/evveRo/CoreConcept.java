/*
 * Represents one concept found in a document as a first-order-logic object constant whose value is
 * absent, acute or chronic. The full constructors register it in the Analysis, assert its type_of
 * and value facts into the Analysis KB, and derive its text span and value from its annotations.
 * findViaFOLQuery later finds concepts by name through that KB. A concept is exported either as an
 * EV DocumentAnnotation with one component per annotation or as a finding_name XML element.
 */
package evveRo;

import annotation.AnnotationCollection;
import annotation.EVAnnotation;

import onyx.asl.KB;
import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.form.sentence.Sentence;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.UserObject;

import onyx.document.document.Document;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

public class CoreConcept extends ObjConstant {
	/**
	 * Starts as "absent"; the annotation constructor may raise it to "acute" or "chronic".
	 */
	String value = "absent";
	Analysis analysis = null;
	Document document = null;
	String CUI = null;
	String concept = null;
	int textStart = 0;
	int textEnd = 0;
	Vector<Annotation> annotations = null;
	EVAnnotation evAnnotation = null;
	
	public CoreConcept() {}
	
	public CoreConcept(Document document,
			Analysis analysis) {
		this.document = document;
		this.analysis = analysis;
		// Every concept built through this constructor, including by way of the longer ones, is
		// added to analysis.coreConcepts.
		analysis.coreConcepts = VUtils.add(analysis.coreConcepts, this);
	}
	
	public CoreConcept(Document document,
			Analysis analysis,
			String CUI, String concept) {
		this(document, analysis);

		this.CUI = CUI;
		this.concept = concept;
		// The concept name also becomes this constant's type.
		setType((TypeConstant) TypeConstant.create(concept));
		// Asserts the type_of fact, with the concept's name, that findViaFOLQuery searches, plus a
		// fact named after the current value; the value fact is always "absent" because later value
		// changes do not update the KB.
		RelSent rs = new RelSent("type_of", this, new UserObject(concept));
		analysis.kb.initializeAndAddForm(rs);
		rs = new RelSent(getValue(), this);
		analysis.kb.initializeAndAddForm(rs);
	}
	
	public CoreConcept(Document document,
			Analysis analysis,
			String CUI, String concept,
			Vector<Annotation> annotations) {
		this(document, analysis, CUI, concept);

		// Sorts the caller's vector in place by token index, so the first element starts the span
		// and the last ends it.
		Collections.sort(annotations, new Annotation.TokenIndexSorter());
		Annotation first = annotations.firstElement();
		Annotation last = annotations.lastElement();
		textStart = first.getTextStart();
		textEnd = last.getTextEnd();
		this.annotations = annotations;
		// An affirmed, recent patient annotation sets acute; an affirmed, historical one sets
		// chronic only while the value is not acute, so acute wins in any order: historical then
		// recent gives chronic then acute, and recent then historical stays acute.
		for (Annotation annotation : annotations) {
			if (annotation.isAffirmed() && annotation.isRecent() &&
					annotation.isPatient()) {
				setValue("acute");
				continue;
			}
			if (annotation.isAffirmed() && annotation.isHistorical() &&
					annotation.isPatient() && !isAcute()) {
				setValue("chronic");
				continue;
			}
		}
	}
	
	public String toString() {
		String result = "<Concept=" + getConcept()
				+ ",CUI=" + getCUI()
				+ ",Value=" + getValue()
				+ ">";
		return result;
	}
	
	public static Vector<CoreConcept> findViaFOLQuery(KB kb, String concept) {
		// Matches the type_of facts asserted by the constructor, with ?cc bound to the concept;
		// element 0 of each result row is returned, or null when the query yields null.
		String qstr = "(type_of ?cc \"" + concept + "\")";
		Vector results = Query.getQueryResultsVector(kb, qstr, null, -1);
		if (results != null) {
			return VUtils.gatherNthElements(results, 0);
		}
		return null;
	}
	
	public void addEVAnnotation(AnnotationCollection ac) {
		EVAnnotation ev = ac.createAnnotation("DocumentAnnotation");
		ev.setId(null);
		ev.setClassification(getConcept());
		ev.setAttribute("cui", getCUI());
		ev.setAttribute("state", getValue());
		if (getAnnotations() != null) {
			// Each annotation becomes a component of the document annotation, linked by a
			// component_of relation, and adds its text range as a span.
			for (Annotation snippet : getAnnotations()) {
				EVAnnotation cev = snippet.createEVAnnotation(ac);
				ev.setRelation("component_of", cev);
				ev.addComponent(cev);
				ev.addSpan(snippet.getTextStart(), snippet.getTextEnd());
			}
		}
		setEvAnnotation(ev);
	}
	
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<finding_name identifying_code=\"");
		sb.append(getCUI());
		sb.append("\" name=\"");
		sb.append(getConcept());
		sb.append("\">\n   ");
		sb.append("<state type=\"");
		sb.append(getValue());
		sb.append("\"/>\n   ");
		sb.append("<certainty level=\"certain\"/>");
		sb.append("  <calibration level=\"high_confidence\"/>\n   ");
		sb.append("<evidence>\n      <text_instantiation>\n         ");
		if (annotations != null) {
			for (Annotation snippet : getAnnotations()) {
				sb.append("<snippet end_offset=\"");
				// End offsets are written one past textEnd and start offsets as they are, so a
				// snippet on characters 10 to 14 is written as start 10, end 15.
				sb.append(snippet.getTextEnd()+1);
				sb.append("\" start_offset=\"");
				sb.append(snippet.getTextStart());
				sb.append("\">\n         ");
				sb.append(snippet.getString());
				sb.append("\n         <snippet_feature directionality=\"");
				sb.append(snippet.getDirectionality());
				sb.append("\"  experiencer=\"");
				sb.append(snippet.getExperiencer());
				sb.append("\" temporality=\"");
				sb.append(snippet.getTemporality());
				sb.append("\"/>\n         ");
				sb.append("</snippet>\n      ");
			}
		}
		sb.append("</text_instantiation>\n   </evidence>\n</finding_name>\n");
		return sb.toString();
	}

	public boolean isAcute() {
		return "acute".equals(value);
	}

	public boolean isChronic() {
		return "chronic".equals(value);
	}

	public boolean isMissing() {
		return "missing".equals(value);
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCUI() {
		return CUI;
	}

	public void setCUI(String cUI) {
		CUI = cUI;
	}

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public Vector<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(Vector<Annotation> annotations) {
		this.annotations = annotations;
	}

	public int getTextStart() {
		return textStart;
	}

	public void setTextStart(int textStart) {
		this.textStart = textStart;
	}

	public int getTextEnd() {
		return textEnd;
	}

	public void setTextEnd(int textEnd) {
		this.textEnd = textEnd;
	}

	public EVAnnotation getEvAnnotation() {
		return evAnnotation;
	}

	public void setEvAnnotation(EVAnnotation evAnnotation) {
		this.evAnnotation = evAnnotation;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Loads the shiga_fol_rules file from the resource directory by evaluating a quoted loadfile
	 * form and running the result as a Sentence; a JLispException only prints a message and leaves
	 * the rules unloaded.
	 */
	public static void loadDomainFOLRules(Analysis analysis) {
		try {
			String ruleDir = analysis.getResourceDirectory() + "/shiga_fol_rules";
			String command = "'(loadfile \"" + ruleDir + "\")";
			Sexp sexp = (Sexp) JLisp.getJLisp().evalString(command);
			Sentence sent = (Sentence) Form.create(sexp);
			sent.eval();
		} catch (JLispException e) {
			System.out.println(
			"QueryFOL:  Rule file has bad Lisp form, e.g. mismatched parenthesis");
		}
	}
	public static class CoreConceptSorter
			implements Comparator {
		
		public int compare(Object o1, Object o2) {
			CoreConcept cc1 = (CoreConcept) o1;
			CoreConcept cc2 = (CoreConcept) o2;
			// Orders by concept name; both concepts need a non-null name, since compareTo is
			// called on one and given the other.
			return cc1.concept.compareTo(cc2.concept);
		}
	}

}
