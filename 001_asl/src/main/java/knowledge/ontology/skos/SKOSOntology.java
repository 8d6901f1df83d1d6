/*
 * Reports the ontology as initialized once SKOSTypeConstant's shared list is non-null; its
 * constructor only calls an empty populate step.
 */
package knowledge.ontology.skos;

public class SKOSOntology {


	public SKOSOntology() {
		populate("file:/Users/someuser/Desktop/SKOSOntology.txt");
	}
	
	static public boolean SKOSOntologyIsInitialized(){
		
		if(SKOSTypeConstant.getSkosTypeConstants() != null)
			return true;
		else
			return false;
		
	}
	
	

	// loading the ontology file is currently disabled
	void populate(String filename){
	}
	
}
