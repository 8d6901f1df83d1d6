/*
 * Adds to TypeConstant the SKOS-style data: a preferred label and CUI, lists of alternate labels
 * and CUIs, and compiled regex patterns. Instances are normally obtained through create, which
 * lowercases the name and returns an existing TypeConstant of that name before constructing a new
 * one. Every construction appends the instance to a static list shared by the whole class. The
 * list fields stay null until the first add or set, grow through VUtils.add, and are replaced
 * wholesale by the setters.
 */
package onyx.asl.ontology.skos;

import java.util.Vector;
import java.util.regex.Pattern;

import onyx.asl.ontology.TypeConstant;
import onyx.utilities.VUtils;

public class SKOSTypeConstant extends TypeConstant {

    /**
     * Stays null until addPattern or setPatterns runs, so getPatterns can return null.
     */
    Vector<Pattern> patterns = null;
    String prefCUI = null;
    Vector<String> altCUIs = null;
    String prefLabel = null;
    Vector<String> altLabels = null;


    /**
     * SKOSOntology.SKOSOntologyIsInitialized treats a non-null value here as loaded.
     */
    static Vector<SKOSTypeConstant> skosTypeConstants = null;

    public SKOSTypeConstant(Object name) {
        super(name);
        skosTypeConstants = VUtils.add(skosTypeConstants, this);

    }

    // We are building TypeContants lazily.
    // So, create them as needed.
    static public SKOSTypeConstant create(Object name) {
        String nameStr = name.toString().toLowerCase();
        // For example, both "Fever" and "FEVER" look up "fever". The cast throws if a TypeConstant
        // that is not a SKOSTypeConstant already owns that name.
        SKOSTypeConstant tc = (SKOSTypeConstant) TypeConstant.findByName(nameStr);
        if (tc == null) {
            tc = new SKOSTypeConstant(nameStr);
        }
        return tc;
    }

    public Vector<Pattern> getPatterns() {
        return patterns;
    }

    /**
     * A pattern that fails to compile is printed and dropped, so the list holds only compiled
     * patterns and later adds still proceed.
     */
    public void addPattern(String patternStr) {
        try {
            Pattern p = Pattern.compile(patternStr);
            patterns = VUtils.add(patterns, p);
        } catch (Exception e) {
            System.out.println("Bad pattern:" + patternStr);
            // Bad pattern. Ignore it.
        }
    }

    public void setPrefCUI(String patCUI) {
        this.prefCUI = patCUI;
    }

    public String getPrefCUI() {
        return prefCUI;
    }

    public Vector<String> getAltCUIs() {
        return altCUIs;
    }

    public void addAltCUI(String altCUI) {
        altCUIs = VUtils.add(altCUIs, altCUI);
    }

    public String getPrefLabel() {
        return prefLabel;
    }

    public void setPrefLabel(String prefLabel) {
        this.prefLabel = prefLabel;
    }

    public Vector<String> getAltLabels() {
        return altLabels;
    }

    public void addAltLabel(String altLabel) {
        altLabels = VUtils.add(altLabels, altLabel);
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

    public void setAltCUIs(Vector<String> patCUIs) {
        altCUIs = patCUIs;
    }

    public void setAltLabels(Vector<String> altLabels) {
        this.altLabels = altLabels;
    }

    /**
     * Delegates to create, only widening the return type to TypeConstant.
     */
    public static TypeConstant create_2(Object name) {
        return create(name);
    }
}
