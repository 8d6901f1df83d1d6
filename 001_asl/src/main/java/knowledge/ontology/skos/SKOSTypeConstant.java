/*
 * Type constants that carry concept data: compiled regex patterns, a preferred CUI and label, and
 * lists of alternate CUIs and labels. Each constructed instance is appended to a static list
 * shared by the class, and SKOSOntology reads that list to decide whether it is initialized.
 * create lowercases the name and reuses an existing TypeConstant of that name before building a
 * new one.
 */
package knowledge.ontology.skos;

import asl.expression.Expression;

import java.util.Vector;
import java.util.regex.Pattern;

import knowledge.ontology.TypeConstant;

import utilities.VUtils;

public class SKOSTypeConstant extends TypeConstant{

	Vector<Pattern> patterns = null;
	String prefCUI = null;
	Vector<String> altCUIs = null;
	String prefLabel = null;
	Vector<String> altLabels = null;

	static Vector<SKOSTypeConstant> skosTypeConstants = null;
	
	public SKOSTypeConstant(Object name) {
	super(name);
	// Registration happens in the constructor rather than in create, so a direct construction is
	// recorded as well.
	skosTypeConstants = VUtils.add(skosTypeConstants, this);
	}
	
	static public Expression create(Object obj) {
	String name = obj.toString().toLowerCase();
	SKOSTypeConstant tc =
	(SKOSTypeConstant) TypeConstant.findByName(name);
	if(tc == null)
	tc = new SKOSTypeConstant(name);
	return tc;
	}
	
	public Vector<Pattern> getPatterns() {
	return patterns;
	}
	
	public void addPattern(String pattern){
	Pattern pat = null;
	try{
	pat = Pattern.compile(pattern);
	patterns = VUtils.add(patterns, pat);
	}catch(Exception e){
	System.out.println("Bad pattern:"+pattern);
	}
	}
	
	public void setPrefCUI(String pCUI){
	prefCUI = pCUI;
	}
	
	public String getPrefCUI(){
		return prefCUI;
	}
	
	public Vector<String> getAltCUIs(){
		return altCUIs;
	}
	
	public void addAltCUI(String aCUI){
		altCUIs = VUtils.add(altCUIs, aCUI);
	}
	
	public String getPrefLabel(){
		return prefLabel;
	}
	
	public void setPrefLabel(String pL){
		prefLabel = pL;
	}
	
	public Vector<String> getAltLabels(){
		return altLabels;
	}
	
	public void addAltLabel(String aL){
		altLabels = VUtils.add(altLabels, aL);
	}

	public static Vector getSkosTypeConstants() {
		return skosTypeConstants;
	}

	public static void setSkosTypeConstants(Vector skosTypeConstants) {
		SKOSTypeConstant.skosTypeConstants = skosTypeConstants;
	}

	public void setPatterns(Vector<Pattern> patterns) {
		this.patterns = patterns;
	}

	public void setAltCUIs(Vector<String> altCUIs) {
		this.altCUIs = altCUIs;
	}

	public void setAltLabels(Vector<String> altLabels) {
		this.altLabels = altLabels;
	}

	
}
