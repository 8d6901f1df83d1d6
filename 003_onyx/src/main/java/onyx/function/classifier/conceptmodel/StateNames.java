/*
 * Maps abbreviated state names, in which vowels are removed, to their full forms through a static
 * lookup table. initialize must run before getStateName, because the table behind the lookup is
 * null until then.
 */
package onyx.function.classifier.conceptmodel;

import java.util.Hashtable;

public class StateNames {

	/**
	 * Filled by initialize from the array below; it stays null until initialize runs.
	 */
	public static Hashtable <String,String> pulmonaryVowelReplacementNameHash = null; 

	/**
	 * Each row pairs a vowel-stripped key in column 0 with its full name in column 1.
	 */
	public static String[][] pulmonaryVowelReplacementNames = {
		{"*bltrl dphrgmtc lvtn", 	"*bilateral diaphragmatic elevation" },
		{"*chrnc bstrctv plmnry dss", 	"*chronic obstructive pulmonary disease" },
		{"*clcfd smll wll dmrktd pcty", 	"*calcified small well demarkated opacity" },
		{"*crdl prcrdl bnrmlty", 	"*cardial pericardial abnormality" },
		{"*dffs dpthc plmnry fbrss", 	"*diffuse idiopathic pulmonary fibrosis" },
		{"*gnrlzd ntrsttl nfltrt", 	"*generalized interstitial infiltrate" },
		{"*lclzd lwr lb bnrmlty ns", 	"*localized lower lobe abnormality ns" },
		{"*lclzd lwr lb nfltrt", 	"*localized lower lobe infiltrate" },
		{"*lclzd ppr lb nfltrt", 	"*localized upper lobe infiltrate" },
		{"*lclzd prnchyml bnrmlty ns", 	"*localized parenchymal abnormality ns" },
		{"*lng sprtd frm chst wll", 	"*lingula separated from chest wall" },
		{"*lrg wll mrgntd pcty mss", 	"*large well marginated opacity mass" },
		{"*nlrgmnt f th plmnry vssls", 	"*enlargement of the pulmonary vessels" },
		{"*nltrl dphrgmtc lvtn", 	"*unilateral diaphragmatic elevation" },
		{"*ntrsttl pcty ntrsttl nfltrt", 	"*interstitial opacity / interstitial infiltrate" },
		{"*plmnry lctn nnspcfc", 	"*pulmonary location nonspecific" },
		{"*plmnry rtrl hyprtnsn", 	"*pulmonary arterial hypertension" },
		{"*plmnry vns hyprtnsn", 	"*pulmonary venous hypertension" },
		{"*plmnry vsclr rdstrbtn", 	"*pulmonary vascular redistribution" },
		{"*prly mrgntd lnr pcty tlctss", 	"*poorly marginated linear opacity / atelectasis" },
		{"*prly mrgntd pcty nfltrt", 	"*poorly marginated opacity / infiltrate" },
		{"*pst prtv stt thrcc srgry", 	"*post operative status thoracic surgery" },
		{"*r vsbl n th brnchl tr", 	"*or visible in the bronchial tree" },
		{"*sb dphrgmtc bnrmlty", 	"*sub diaphragmatic abnormality" },
		{"*sgmntl sbsgmntl plmnry pcfct", 	"*segmental / subsegmental pulmonary opacification" },
		{"*smll wll mrgntd pcty ndl", 	"*small well margined opacity <ndl?>" },
		{"*systmc rtrl bnrmlty", 	"*systemic arterial abnormality" },
		{"*thr prts f bltrl lngs", 	"*other parts of the bilateral lungs" },
		{"*thr rdgrphc bnrmlty", 	"*other radiographic abnormality" },
		{"*vlm rfrnc t prvs rcrd", 	"*volume reference to previous record" }
	};

	// returns the full name for a vowel-stripped name, or the name itself if unknown
	public static String getStateName(String name) {
		// Before initialize this throws NullPointerException. A name that has no entry, including
		// one that differs only in case, comes back unchanged.
		String equiv = (String) pulmonaryVowelReplacementNameHash.get(name);
		if (equiv != null)
			return equiv;
		else
			return name;
	}

	public static void initialize() {
		// Builds a new table on every call, so calling initialize again rebuilds the table from
		// the array.
		pulmonaryVowelReplacementNameHash = new Hashtable<String,String>();

		for (int i=0; i<pulmonaryVowelReplacementNames.length; i++) {
			String [] equivs = pulmonaryVowelReplacementNames[i];
			// If two rows shared a key, the later row's full name would replace the earlier one.
			pulmonaryVowelReplacementNameHash.put(equivs[0], equivs[1]);
		}
	}

}
