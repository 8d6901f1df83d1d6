package onyx.parser.parse.sentence;

import onyx.function.classifier.conceptmodel.BNTree;

import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

/**
 * Serves as a wrapper for vectors of string definitional objects.
 * 
 * Interpretations may have phrase types, such as "np" (noun phrase), "ap"
 * (adjective phrase) or "advp" (adverb phrase) associated with the
 * interpretation. Or, they may be associated with a type from the state
 * model -- "e.g., @bleeding-type".
 * 
 * Strings may also have BN state variables (e.g., @state:bleeding-type:++qsa-1:+
 * ++qsa-2:-)
 * 
 */
public class LinearPhraseInterp {

	public BNTree bntree = null;
	
	public Vector stringdefs = null;
	public Vector wrappedStates = null;
	
	public String ptype = null;
	public TypeConstant stype = null;

	/**
	 * Is there a preposition in the phrase?
	 */
	public boolean containsPreposition = false;
	
	/**
	 * Constructor
	 * 
	 * @param sd
	 */
	public LinearPhraseInterp(BNTree bntree, StringDef sd) {
		this.bntree = bntree;
		// Both constructors take the semantic type from the tree; a null tree throws here.
		stype = bntree.getType();

		stringdefs = VUtils.listify(sd);
		// The state vector is shared with the string def, not copied.
		wrappedStates = sd.states;
		
		if(sd.isPreposition()) this.containsPreposition = true;
	}

	/**
	 * Extends an existing interpretation by one string def; the word list is cloned so the
	 * original interpretation is unchanged.
	 */
	public LinearPhraseInterp(BNTree bntree, LinearPhraseInterp interp, StringDef sd) {
		this.bntree = bntree;
		stype = bntree.getType();

		stringdefs = VUtils.clone(interp.stringdefs);
		stringdefs.add(sd);
		
		wrappedStates = interp.wrappedStates;
		if(sd.states != null)
			wrappedStates = VUtils.append(wrappedStates != null ? VUtils.clone(wrappedStates) : null, sd.states);
		
		// The flag is copied from interp and also set from the added def.
		this.containsPreposition = interp.containsPreposition;
		if(sd.isPreposition()) this.containsPreposition = true;
		
	}

	public String toString() {
		return "<" + ptype + ":" + bntree + ":" + stringdefs
				+ ">";
	}

	/**
	 * Standard call ... will typically register the phrase type in the
	 * interpretation.
	 * 
	 */
	public void determineType() {
		// Yields null when the words fit none of the np, ap or advp patterns.
		ptype = StringDef.determineType(stringdefs);
	}
}
