/*
 * Holds a two-way lookup between lower-case concept names and upper-case codes, built from a fixed
 * table. initialize must run before any lookup: it fills the shared map in both directions,
 * collects the sorted distinct names and codes, and passes each name to TypeConstant.create. Until
 * then getCUI and getName return null, and getCUIs and getConcepts return null. All state is
 * static and shared by every caller.
 */
package evveRo;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import onyx.asl.ontology.TypeConstant;

public class AnnotationIntegrationMaps {
	
	/**
	 * One table for both directions: name keys are lower case and code keys upper case, so names
	 * and codes sit in the same Hashtable. A later put for the same key replaces the earlier
	 * value.
	 */
	public static Hashtable<String,String> map = new Hashtable<String,String> ();
	/**
	 * Null until initialize runs; then sorted lists of the distinct codes and names.
	 */
	public static Vector<String> uniqueCUIs = null;
	public static Vector<String> uniqueConcepts = null;

	/**
	 * Pairs of concept name and code. Names and codes repeat across the table, and because
	 * initialize processes rows in order, the last row for a key decides the lookup: "syncope"
	 * first maps to "syn:Syncope" and later to "C0039070", so getCUI("syncope") returns
	 * "C0039070", while getName("SYN:SYNCOPE") still returns "syncope". Several names share one
	 * code, so getName returns only the last such name; for "C0085593" that is "chill", since its
	 * final row comes after both "chills" rows.
	 */
	static String[][] cuiStrings = {
		{"anorexia",                "C0003123"},
		{"bacterial infection",     "C0004623"},
		{"chest pain", 	 	 	    "C0008031"},     
		{"chill",                   "C0085593"}, 
		{"conjunctivitis", 	        "C0009763"},     	 
		{"cough", 	 	 	    	"C0010200"},     	 
		{"cyanosis", 	 	 	    "COO10520"},     	 
		{"diarrhea", 	 	 	    "C0011991"},     	 
		{"dyspnea", 	 	 	    "C0013404"},     
		{"fatigue", 	 	 	   	"C0015672"},     	 
		{"fever", 	 	 	    	"C0015967"},     	 
		{"flu", 	 	 	    	"BC0021400"},     
		{"headache",  	 	 	    "C0018681"},     
		{"hemoptysis", 	 	 	    "C0019079"},     
		{"hoarseness", 	 	 	    "C0019825"},     	 
		{"ili", 	 	 	    	"C0521839"},     	 
		{"lab confirmed flu",       "C0021400"},
		{"lab order nasal swab",    "C0420679"}, 
		{"malaise", 	 	 	    "C0231218"},     	 
		{"myalgias", 	 	 	    "C0231528"},     
		{"nausea", 	 	 	        "C0027497"},     	 
		{"pain on eye movement",	"C0239430"}, 
		{"photophobia",	            "C0085636"}, 
		{"pneumonia", 	 	 	    "C0032285"},     	 
		{"rhinorrhea",  	 	 	"C1260880"},
		{"sore throat", 	 	 	"C0242429"},     	 
		{"suspected flu",           "IC0021400"},
		{"viral infection", 	 	"C0521026"},     	 
		{"viral syndrome", 	 	 	"C0042740"},     	 
		{"wheezing", 	 	 	    "C0043144"},
		{"prostration",             "C0277794"},
		{"substernal discomfort or burning",	"C0235710"},
		{"coryza",                  "C0009443"},
		{"nasal obstruction",       "C0027429"},
		{"persistent nonproductive cough","C0850149"},
		{"asthenia",                "C0004093"},
		{"cervical adenopathy",     "C0497156"},
		{"rales",                   "C0034642"},
		{"chills",                  "C0085593"},
		{"abdominal cramps or pains",       "C0000729"},
		{"diarrhea watery",         "C0239182"},
		{"headache",                "C0018681"},
		{"tenesmus",                "C0232726"},
		{"rectal urgency",          "C0426636"},
		{"hematorrhea",             "C1321898"},
		{"convulsions",             "C0009951"},
		{"bacteremia",              "C0004610"},
		{"conjunctivitis",          "C0009763"},
		{"malaise",                 "C0231218"},
		{"abdominal tenderness",    "C0232498"},
		{"hematochezia",            "C0018932"},
		{"dehydration",             "C0011175"},
		{"shigella",                "C0013371"},
		{"chills",                  "C0085593"},
		{"night sweat",             "C0028081"},
		{"ili",                     "C0521839"},
		{"nonproductive cough",     "C0850149"},
		{"chest pain",              "C0008031"},
		{"dyspnea",                 "C0013404"},
		{"fatigue",                 "C0015672"},
		{"myalgia",                 "C0231528"},
		{"sore throat",             "C0242429"},
		{"difficult swallowing",    "C0011168"},
		{"enlarged lymph nodes",        "C0497156"}, 
		{"headache",                    "C0018681"}, 
		{"nausea",                 	    "C0027497"}, 
		{"loss of appetite",            "C1971624"}, 
		{"abdominal stress",            "C0235295"}, 
		{"vomiting",  	 	 	        "C0042963"},     
		{"diarrhea", 	 	 	        "C0011991"},     
		{"widened mediastinum", 	    "C0746459"}, 
		{"gram positive rods", 	 	 	"C0085498"},     	 
		{"insomnia", 	 	 	        "C0917801"},     
		{"tachycardia", 	 	        "C2029900"},     	 
		{"hypotension", 	 	        "C0020649"},  
		{"hemoptysis", 	 	 	        "C0019079"},     
		{"rhinorrhea", 	 	 	        "C1260880"},     	 
		{"stridor", 	 	 	        "C0038450"},
		{"cyanosis", 	 	 	        "C0010520"},     	 
		{"confusion", 	 	 	        "C0009676"},     	 
		{"syncope", 	 	 	        "syn:Syncope"},     	 
		{"meningitis", 	 	 	        "C0025289"},     	 
		{"subcutaneous edema", 	 	 	"C0013604"},     	 
		{"abdominal distress",			"C0235295"},
		{"abdominal pain",               "C0000737"},
		{"abdominal tenderness",         "C0232498"},
		{"arthralgia",                   "C0003862"},
		{"asthenia",                     "C0004093"},
		{"bacteremia",                   "C0004610"},
		{"bacteria",                     "C0004611"},
		{"bacterial gastroenteritis",    "C0558348"},
		{"cervical adenopathy",          "C0497156"},
		{"cervical lymphadenoma",        "C0235592"},
		{"chest pain",                   "C0008031"},
		{"chill",                        "C0085593"},
		{"colitis",                      "C0009319"},
		{"confusion",                    "C0009676"},
		{"conjunctivitis",               "C0009763"},
		{"convulsions",                  "C0009951"},
		{"coryza",                       "C0009443"},
		{"cough",                        "C0010200"},
		{"cough  nonproductive",         "C0850149"},
		{"cyanosis",                     "C0010520"},
		{"dehydration" ,                 "C0011175"},
		{"desquamation",                 "C0237849"},
		{"diarrhea",                     "C0011991"},
		{"diarrhea, bloody",             "C0151594"},
		{"diarrhea, small volume",       "C0011991"},
		{"diarrhea, watery",             "C0239182"},
		{"difficult swallowing",         "C0011168"},
		{"dyspnea",                      "C0013404"},
		{"encephalitis",                 "C0014038"},
		{"fatigue",                      "C0015672"},
		{"food poisoning",               "C0016479"},
		{"gastroenteritis",              "C0017160"},
		{"gram positive rods",           "C0085498"},
		{"headache",                     "C0018681"},
		{"hematorrhea",                  "C1321898"},
		{"hemoccult",                    "C0201811"},
		{"hemoptysis",                   "C0019079"},
		{"hoarseness",                   "C0019825"},
		{"ili",                          "C0521839"},
		{"influenza",                    "C0021400"},
		{"insomnia",                     "C0917801"},
		{"koplik spots",                 "C0221200"},
		{"lab confirmed influenza",      "C0021400"},
		{"lab confirmed shigellosis",    "C0036953"},
		{"loss of appetite",             "C1971624"},
		{"maculopapular rash",           "C0423791"},
		{"malaise",                      "C0231218"},
		{"meningitis meningismus",       "C0025289"},
		{"myalgia",                      "C0231528"},
		{"nasal obstruction",            "C0027429"},
		{"nasal swab order",             "C0420679"},
		{"nausea",                       "C0027497"},
		{"night sweat",                  "C0028081"}, 
		{"pain on eye movement",         "C0239430"},
		{"periorbital edema",            "C0151205"},
		{"photophobia",	                 "C0085636"}, 
		{"pneumonia",                    "C0032285"},
		{"prostration",                  "C0277794"},
		{"rales",                        "C0034642"},
		{"rectal hemorrhage",            "C0267596"},   
		{"rectal urgency",               "C0426636"},
		{"rhinorrhea",  	 	 	     "C1260880"},
		{"saline solution",              "C0036082"},
		{"shiga toxin",                  "C0074447"},
		{"shigellosis",                  "C0013371"},
		{"shock",                        "C0020649"},
		{"sore throat",                  "C0242429"},
		{"stool order",                  "C0202010"},
		{"stridor",                      "C0038450"},
		{"subcutaneous edema of head and neck","C0013604"},
		{"substernal discomfort or burning","C0235710"},
		{"suspected influenza",          "C0021400"},
		{"suspected shigellosis",        "C0013371"},
		{"syncope",                      "C0039070"},
		{"tachycardia",                  "C2029900"},
		{"tenesmus",                     "C0232726"}, 
		{"viral infection",              "C0521026"},
		{"viral syndrome",               "C0042740"}, 
		{"vomiting",                     "C0042963"},
		{"weakness",                     "C1883552"},
		{"wheezing",                     "C0043144"},
		{"widened mediastinum",          "C0746459"},
	};
	
	/**
	 * Running it twice re-puts the same pairs into map and rebuilds both lists, and
	 * TypeConstant.create is called again for every name.
	 */
	public static void initialize(){
		
		Hashtable<String,String> cuihash = new Hashtable<String,String>(); // to get unique CUIs
		Hashtable<String,String> concepthash = new Hashtable<String,String>(); // to get unique concepts
		
		for (String [] entry: cuiStrings){
			// Case is normalised here so getCUI and getName can match input of any case.
			String name = entry[0].toLowerCase();
			String cui = entry[1].toUpperCase();
			
			map.put(name,  cui);
			// Reverse entry, which later rows sharing this code overwrite.
			map.put(cui, name);
			
			// Hashtables used as sets: repeated rows collapse to one key, so each name and code
			// appears once in the lists.
			cuihash.put(cui, cui);
			concepthash.put(name, name);
			
			// Called once per row, so a name that repeats in the table is passed more than once.
			TypeConstant.create(name);
		}
		
		// store the concepts and CUIs and sort them
		uniqueCUIs = new Vector<String>(cuihash.keySet());
		uniqueConcepts = new Vector<String>(concepthash.keySet());
		
		// Plain String order, so codes sort by character value, e.g. "BC0021400" before
		// "C0000729".
		Collections.sort(uniqueCUIs);
		Collections.sort(uniqueConcepts);
	}
	
	/**
	 * Lower-cases the name before lookup; a null name throws NullPointerException, and a name the
	 * table lacks gives null. A code passed here is lower-cased and so never matches its
	 * upper-case key.
	 */
	public static String getCUI(String name){
		return map.get(name.toLowerCase());
	}
	/**
	 * Upper-cases the code before lookup, so "c0015967" finds "fever"; a name passed here is
	 * upper-cased and never matches its lower-case key.
	 */
	public static String getName(String cui){
		return map.get(cui.toUpperCase());
	}
	/**
	 * Returns the shared vector itself, not a copy, so a caller that changes it changes it for
	 * everyone.
	 */
	public static Vector<String> getCUIs(){
		return uniqueCUIs;
	}
	public static Vector<String> getConcepts(){
		return uniqueConcepts;
	}


}
