package onyx.parser.discourse.dental;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.KB;
import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.operation.Query;
import onyx.asl.expression.term.UserObject;
import onyx.document.document.Annotator;
import onyx.document.document.Document;
import onyx.document.document.Sentence;
import onyx.function.classifier.conceptmodel.BNTemplate;
import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;
import onyx.parser.onyx.Onyx;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.FUtils;
import onyx.utilities.VUtils;

public class DentalReportFOL {
	Document document = null;
	Annotator annotator = null;
	KB kb = null;
	String xmlResult = null;
	Hashtable < String, Vector < Condition > > conditionHash = new Hashtable(); 
	
	static String conditionAtLocationQuery = "(and (is_condition ?c) (at_tooth_location ?c ?l) (sentence_of ?c ?sent))";
	static String conditionStateQuery = "(condition_has_state ?c ?s)";
	static String locationPartQuery = "(location_has_part ?c ?p)";
	static String locationSurfaceQuery = "(location_has_surface ?c ?s)";
	
	public DentalReportFOL(Annotator annotator, Document document) {
		this.annotator = annotator;
		this.document = document;
		
		kb = new KB();
		loadDentalRules();
		document.analyzeSentencesNoHeader();
		document.populateSymbolicKB(kb,false);
		Vector <Vector> results = Query.getQueryResultsVector(kb,conditionAtLocationQuery,null,-1,false);
		if (results != null) {
			for (Vector result : results) {
				if ((result.elementAt(0) instanceof UserObject) && 
						((UserObject)result.elementAt(0)).getObject() instanceof BNTemplate && 
						(result.elementAt(1) instanceof UserObject) && 
						((UserObject)result.elementAt(1)).getObject() instanceof BNTemplate &&
						(result.elementAt(2) instanceof Sentence)) {						
					UserObject o1 = (UserObject)result.elementAt(0);
					UserObject o2 = (UserObject)result.elementAt(1);
					Sentence sentence = (Sentence) result.elementAt(2);
					BNTemplate condition = (BNTemplate) o1.getObject();
					BNTemplate location = (BNTemplate) o2.getObject();
					if (condition.getSummary() != null && location.getSummary() != null) {
						Condition c = new Condition(sentence,condition,location);
						VUtils.pushHashVector(conditionHash,c.condition,c);
						UserObject[] objects = { o1, null };
						Vector vbinds = VUtils.arrayToVector(objects);
						Vector < BNTemplate > mresults = Query.getQueryResultsVector(kb,conditionStateQuery,vbinds,1);
						if (mresults != null) {
							c.addState((BNTemplate)mresults.firstElement());
						}
						UserObject[] objects1 = { o2, null };
						vbinds = VUtils.arrayToVector(objects1);
						mresults = Query.getQueryResultsVector(kb,locationSurfaceQuery,vbinds,1);
						c.addModifiers(mresults);
						mresults = Query.getQueryResultsVector(kb,locationPartQuery,vbinds,1);
						c.addModifiers(mresults);
						c.getTextStartEnd();
					}
				}
			}
		}
		
		document.removeSentenceParses();
	}
	
	public static void storeARRXML(Annotator annotator, Document document) {
		String outputDirectory = (String) Onyx.ONYX.getProperties().get("output_directory");
		if (outputDirectory != null && annotator != null && document != null && document.getName() != null && document.getText() != null) {
			DentalReportFOL drfol = new DentalReportFOL(annotator, document);
			String xml = drfol.toARRXML();
			// write out text file first
			String fname = outputDirectory + File.separator + document.getName();
			FUtils.writeFile(fname,document.getText());
			fname = document.getName() + "<" + annotator.getName() + ">" + ".xml";
			fname = outputDirectory + File.separator + fname;
			FUtils.writeFile(fname,xml);
		}
	}
	
	public static String toXML(Annotator annotator, Document document) {
		DentalReportFOL drfol = new DentalReportFOL(annotator, document);
		return drfol.toXML();
	}
	
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<document name=\"" + document.getName() + "\">\n");
		Vector conditionNames = new Vector(conditionHash.keySet());
		if (conditionNames != null && !conditionNames.isEmpty()) {
			for (Object object : conditionNames) {
				String conditionName = (String) object;
				Vector < Condition > conditions = conditionHash.get(conditionName);
				for (Condition condition : conditions)
					sb.append(condition.toXML());
			}
		}
		sb.append("</document>\n");
		return sb.toString();
	}
	
	public String toARRXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		sb.append("<!DOCTYPE system_output SYSTEM \"system_output.dtd\"> ");
		sb.append("<system_output domain=\"ED\" nlp_system=\"" + annotator.getName() + "\" source_file=\"");
		sb.append(document.getName());
		sb.append("\">\n");
		Vector < String > conditionNames = new Vector(conditionHash.keySet());
		if (conditionNames != null && !conditionNames.isEmpty()) {
			for (String conditionName : conditionNames) {
				Vector < Condition > conditions = conditionHash.get(conditionName);
				String state = "absent";
				for (Condition condition : conditions) {
					if (condition.isPresent())
						state = "present";
				}
				sb.append("<finding_name identifying_code=\"");
				sb.append(conditionName);
				sb.append("\" name=\"" + conditionName + "\">\n");
				sb.append("<state type=\"" + state + "\"/>\n");
				sb.append("<certainty level=\"certain\"/>\n<calibration level=\"high_confidence\"/>\n");
				sb.append("<evidence>\n<text_instantiation>\n");
				for (Condition condition : conditions) {
					sb.append("<snippet start_offset=\"" + condition.textStart + "\" end_offset=\"" + (condition.textEnd + 1) + "\">\n");
					sb.append(condition.text + "\n");
					sb.append("<snippet_feature name=\"" + condition.condition + "\" ");
					sb.append("state=\"" + condition.getState() + "\" ");
					sb.append("location=\"" + condition.location + "\" ");
					if (condition.parts != null)
						for (String part : condition.parts)
							sb.append("part=\"" + part + "\" ");
					if (condition.surfaces != null)
						for (String surface : condition.surfaces)
							sb.append("surface=\"" + surface + "\" ");
					sb.append("/>\n</snippet>\n");
				}
				sb.append("</text_instantiation>\n</evidence>\n</finding_name>\n");
			}
		}
		sb.append("</system_output>");
		return sb.toString();
	}
	
	class Condition {
		Sentence sentence = null;
		String text = null;
		Vector < BNTemplate > templates = null;
		String condition = null;
		String location = null;
		String state = "InferredPresent";
		Vector < String > parts = null;
		Vector < String > surfaces = null;
		int textStart = 0;
		int textEnd = 0;
		
		Condition(Sentence sentence, BNTemplate condition, BNTemplate location) {
			this.sentence = sentence;
			templates = (Vector < BNTemplate >) VUtils.add(templates, condition);
			templates = (Vector < BNTemplate >) VUtils.add(templates, location);
			this.condition = condition.getSummaryState().getBNState().getName();
			this.location = location.getSummaryState().getBNState().getName();
		}

		void addState(BNTemplate state) {
			if (state != null) {
				templates = (Vector < BNTemplate >) VUtils.add(templates, state);
				this.state = state.getSummaryState().getBNState().getName();
			}
		}
		
		void addModifiers(Vector < BNTemplate > modifiers) {
			if (modifiers != null) {
				for (BNTemplate modifier : modifiers) {
					templates = (Vector < BNTemplate >) VUtils.add(templates, modifier);
					addModifier(modifier);
				}
			}
		}
		
		void addModifier(BNTemplate modifier) {
			if (modifier != null) {
				templates = (Vector < BNTemplate >) VUtils.add(templates, modifier);
				String netName = modifier.getBNlite().getName();
				String stateName = modifier.getSummaryState().getBNState().getName();
				if ("tooth location".equals(netName)) {
					location = stateName;
				} else if ("part".equals(netName)) {
					parts = (Vector < String >) VUtils.addIfNot(parts, stateName);
				} else if ("surface".equals(netName)) {
					surfaces = (Vector < String >) VUtils.addIfNot(surfaces, stateName);
				}
			}
		}
		
		/**
		 * find span of text of sentence containing specified template
		 */
		void getTextStartEnd() {
			int start = 1000;
			int end = 0;
			if (templates != null) {
				for (BNTemplate template : templates) {
					Vector < Phrase > phrases = (Vector < Phrase >) sentence.getParse().getInterpCoveringPhraseHash().get(template);
					if (phrases != null) {
						Phrase phrase = phrases.firstElement();
						int textStart =  phrase.getDocumentTextStart() - sentence.getStart();
						int textEnd =  phrase.getDocumentTextEnd() - sentence.getStart();
						if (textStart < start)
							start = textStart;
						if (textEnd > end)
							end = textEnd;
					}
				}
				if (start <= end) {
					textStart = sentence.getStart() + start;
					textEnd = sentence.getStart() + end;
					text = sentence.getDocument().getText().substring(textStart,textEnd + 1);
				}
			}
		}
		
		public String getState() {
			if ("*present".equals(state) || "InferredPresent".equals(state) || "*possible".equals(state))
				return "present";
			else
				return "absent";
		}
		
		public boolean isPresent() {
			return "present".equals(getState());
		}
		
		public String toString() {
			return "<Condition=" + condition + ",Location=" + location + ",State=" + state + 
				",Parts=" + parts + ",Surfaces=" + surfaces + ">";
		}
		
		String toXML() {
			StringBuffer sb = new StringBuffer();
			sb.append("<condition name=\"" + condition + "\"/>\n");
			sb.append("\t<location name=\"" + location + "\"/>\n");
			sb.append("\t<state name=\"" + getState() + "\"/>\n");
			if (parts != null)
				for (String part : parts)
					sb.append("\t<part name=\"" + part + "\"/>\n");
			if (surfaces != null)
				for (String surface : surfaces)
					sb.append("\t<surface name=\"" + surface + "\"/>\n");
			return sb.toString();
		}
	}
	
	public static void loadDentalRules() {
		try {
			Sexp sexp = (Sexp) JLisp.getJLisp().evalString("'(loadfile \"dental_rules\")");
			onyx.asl.expression.form.sentence.Sentence sent = (onyx.asl.expression.form.sentence.Sentence) Form.create(sexp);
			sent.eval();
		} catch (JLispException e) {
			System.out.println("QueryFOL:  Rule file has bad Lisp form, e.g. mismatched parenthesis");
		}
	}
}
