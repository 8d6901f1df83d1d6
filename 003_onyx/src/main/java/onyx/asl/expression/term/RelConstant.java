package onyx.asl.expression.term;

import onyx.asl.expression.Expression;
import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.form.sentence.Sentence;

import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

import onyx.utilities.VUtils;

public class RelConstant extends Constant {

	boolean evalArgs = true;
	// Here you need to think about a way to represent the
	// parameters, and therefore whether evalArgs should
	// be true or false. For example, consider the following definition:
	//(defrel position (p o) (and (objinst p particle adj Inbond Ce) (objinst o outbond_ligand adj CN interm_occ_terminal)))
	// Are the parameters constants or types?
	
	Vector paramTypes = null;
	
	// number of parameters of the relation
	
	int arity = 0;
	
	// Store the JLisp definitions.
	// For example, consider the following definition:
	//(defrel position (p o) (and (objinst p particle adj Inbond Ce) (objinst o outbond_ligand adj CN interm_occ_terminal)))
	
	Sentence definition = null;
		
	// relation sentences that use this relation constant
	
	Vector relations = null;
	Vector types = null;
	
	// inference relationships
	
	Vector<RelConstant> inferenceChildRelConstants = null;
	Vector<RelConstant> inferenceParentRelConstants = null;
	
	// class-level attribute to store all known relation constants
	
	static Vector allRelConstants = null;
		
	public RelConstant() {
	}
	
	public RelConstant(Object o) {
		// Names are lower-cased before storing, so lookups must use lower case.
		String name = o.toString().toLowerCase();
		this.name = name;
		// Every constant built here is added to the shared list even if the name already exists;
		// create checks for an existing one first.
		allRelConstants = VUtils.add(allRelConstants, this);
		wrapup();
	}
	
	public void addRelation(RelSent rel) {
		relations = VUtils.addIfNot(relations, rel);
	}
	
	public void addType(TypeConstant tc) {
		types = VUtils.addIfNot(types, tc);
	}
	
	public boolean isSameName(RelConstant rc) {
		return this.name.equals(rc.name);
	}

	// old relation names mapped to their current names
		
	static String [][] nameReplacements = {
		{"partof", "location_has_part"},
		{"partsurface", "part_has_surface"},
		{"partlocation", "part_is_on_surface"},
		{"surfaceof", "location_has_surface"},
		{"at", "condition_at_location"},
		{"extentof", "condition_has_extent"},
		{"stateof", "condition_has_state"},
		{"sizeof", "condition_has_size"},
	};
	
	static Hashtable nameReplacementHash = new Hashtable();
	
	public static Expression create(Object o) {
		String name = o.toString().toLowerCase();
		// Old names are rewritten to their current names before lookup, so partof and
		// location_has_part yield the same constant.
		String replacement = (String)nameReplacementHash.get(name);
		if(replacement != null) {
			name = replacement;
		}
		RelConstant rc = findByName(name);
		if(rc == null) {
			rc = new RelConstant(name);
		}
		return rc;
	}

	public static RelConstant findByName(Object o) {
		// Plain relation constants are searched first, then JRelConstant ones.
		RelConstant rc = (RelConstant)Signature.get(RelConstant.class, o.toString());
		if(rc == null) {
			rc = (RelConstant)Signature.get(JRelConstant.class, o.toString());
		}
		return rc;
	}
	
	// add any RelConstant that we depend on:
	
	public void addInferenceChildRelConstants(RelConstant supporting) {
		inferenceChildRelConstants = VUtils.addIfNot(inferenceChildRelConstants, supporting);
	}

	public Vector<RelConstant> getImmediateInferenceChildRelConstants() {
		return inferenceChildRelConstants;
	}
	
	// this gets any child constants of the child constants of this:
	
	public Vector<RelConstant> getAllInferenceChildRelConstants() {
		// The result always starts with this constant itself. Duplicates are skipped, but a cycle
		// among child constants would recurse without end.
		Vector<RelConstant> allRCs = VUtils.listify(this);
		if(inferenceChildRelConstants != null) {
			for(RelConstant child : inferenceChildRelConstants) {
				if (!allRCs.contains(child))
					allRCs = VUtils.appendIfNot(allRCs, child.getAllInferenceChildRelConstants());
			}
			return allRCs;
		} else {
			return allRCs;
		}
	}
	
	// add any RelConstant that depends on us:
	
	public void addInferenceParentRelConstants(RelConstant parent) {
		inferenceParentRelConstants = VUtils.addIfNot(inferenceParentRelConstants, parent);
	}

	public Vector<RelConstant> getImmediateInferenceParentRelConstants() {
		return inferenceParentRelConstants;
	}
	
	// this gets any parent constants of the parent constants of this:
	
	public Vector<RelConstant> getAllInferenceParentRelConstants() {
		// Includes this constant; a parent already gathered (as a rule concluding its own relation
		// makes itself) is not walked again.
		Vector<RelConstant> allRCs = VUtils.listify(this);
		if(inferenceParentRelConstants != null) {
			for(RelConstant parent : inferenceParentRelConstants) {
				if (!allRCs.contains(parent))
					allRCs = VUtils.appendIfNot(allRCs, parent.getAllInferenceParentRelConstants());
			}
			return allRCs;
		} else {
			return allRCs;
		}
	}
	
	public static void initialize() {
		// Clears all known constants and their signatures, then rebuilds the name replacement
		// table; create needs this run first or no replacements apply.
		allRelConstants = null;
		Signature.removeClassSignatures(RelConstant.class);
		nameReplacementHash = new Hashtable();
		for(int i=0; i<nameReplacements.length; i++) {
			String from = nameReplacements[i][0];
			String to = nameReplacements[i][1];
			nameReplacementHash.put(from, to);
		}
	}
}
