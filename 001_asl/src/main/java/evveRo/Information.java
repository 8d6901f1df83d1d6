package evveRo;

import java.io.Serializable;
import java.util.Vector;

import jess.Fact;
import jess.JessException;
import jess.Rete;
import jess.Value;

import onyx.jlisp.JLUtils;
import onyx.jlisp.JLisp;
import onyx.jlisp.Sexp;

/**
 * Base for analysis objects that can be mirrored as Jess facts.
 */
public abstract class Information
	extends onyx.asl.expression.Information
	implements Serializable {
	public Analysis analysis = null;
	/**
	 * Shared by all instances and not synchronised.
	 */
	static long informationID = 0;
	
	static String DIRECTIONALITY_AFFIRMED = "affirmed";
	static String DIRECTIONALITY_ABSENT = "absent";
	static String TEMPORALITY_RECENT = "recent";
	static String TEMPORALITY_HISTORICAL = "historical";
	static String EXPERIENCER_PATIENT = "patient";
	static String EXPERIENCER_OTHER = "other";
	
	public Information() {}
	
	public Information(Analysis analysis, Vector pattern) {
		super(pattern);
		this.analysis = analysis;
	}
	
	/**
	 * Add a Jess Fact version of this Information to the Jess working memory -
	 * Fact has class name as 'template', and single 'OBJECT' slot containing
	 * this Information object.
	 */
	void addJessFact() {
		try {
			Rete rete = analysis.rete;
			// The template name is the runtime simple class name, so each subclass needs its own
			// Jess template with an OBJECT slot.
			String name = getClass().getSimpleName();
			Fact fact = new Fact(name, rete);
			fact.setSlotValue("OBJECT", new Value(this));
			rete.assertFact(fact);
		}
		catch (JessException e) { e.printStackTrace(); }
	}
	
	/**
	 * Loads class-wide defaults from the "defaults" Lisp file of the current analysis's resource
	 * directory; failures are only printed, leaving the defaults unset.
	 */
	public static void initialize() {
		try {
			Vector defaultList = null;
			Sexp sexp = (Sexp) JLisp.jLisp.loadFile(Analysis.getCurrentAnalysis().getResourceDirectory() + "/defaults");
			defaultList = JLUtils.convertSexpToJVector(sexp);
			setDefaults(defaultList);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
