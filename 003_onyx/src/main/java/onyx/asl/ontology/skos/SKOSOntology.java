package onyx.asl.ontology.skos;

public class SKOSOntology {

    public SKOSOntology() {
        populate("file:/Users/someuser/Desktop/SKOSOntology.txt");
    }

    /**
     * True once any SKOSTypeConstant has been constructed, since each constructor call adds itself
     * to the shared list.
     */
    static public boolean SKOSOntologyIsInitialized() {
        if (SKOSTypeConstant.getSkosTypeConstants() != null) {
            return true;
        }
        return false;
    }


    void populate(String filename) {
    }



}
