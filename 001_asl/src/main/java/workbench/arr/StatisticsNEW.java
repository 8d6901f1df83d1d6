/*
 * Counts, for each classification at the analysis's selected level, how a secondary annotation set
 * compares with a primary one across all documents, and derives ratio measures from the counts.
 * All counting happens in the constructor. Each (document, class) pair is matched against the
 * primary and secondary annotation states, and at most one of four outcomes is recorded in a
 * per-class counter, a per-class document-name list and a run-wide total. Every other method reads
 * those tables afterwards. The constructor also stores the instance in a static field read by the
 * nested comparator, so building an instance must come before sorting with that comparator.
 */
package workbench.arr;

import annotation.EVAnnotation;

import onyx.document.document.Document;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import onyx.utilities.HUtils;
import onyx.utilities.VUtils;

public class StatisticsNEW{
    
    /**
     * Document names per outcome, keyed by classification name; absent keys mean no document has
     * reached that outcome for the class.
     */
    Hashtable< String, Vector<String> > documentTruePositiveHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > documentTrueNegativeHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > documentFalsePositiveHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > documentFalseNegativeHash = new Hashtable< String, Vector<String> >();
    
    /**
     * Outcome counters keyed by classification name, updated via HUtils.incrementCount and queried
     * via HUtils.getCount.
     */
    Hashtable< String, Vector<String> > conceptTruePositiveCountHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > conceptTrueNegativeCountHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > conceptFalsePositiveCountHash = new Hashtable< String, Vector<String> >();
    Hashtable< String, Vector<String> > conceptFalseNegativeCountHash = new Hashtable< String, Vector<String> >();
    
    /**
     * Totals across all classifications, incremented in step with the per-class counters.
     */
    int totalTruePositive = 0;
    int totalFalsePositive = 0;
    int totalTrueNegative = 0;
    int totalFalseNegative = 0;
    
    /**
     * Shared instance used by ErrorSorter; overwritten on every construction.
     */
    public static StatisticsNEW statistics = null;
    
    public StatisticsNEW(AnnotationAnalysis analysis){
        // Set before the null check, so a null analysis still makes this empty instance the shared
        // one.
        statistics = this;
        if(analysis == null){
            return;
        }
        
        for(Document document: analysis.getAllDocuments()){
            // Documents lacking an annotation event are skipped entirely.
            AnnotationEvent ae = analysis.getAnnotationEvent(document);
            if(ae == null){
                continue;
            }
            
            for(String cname: analysis.getClassifications()){
                // The primary and secondary lookups share the selected level, so the counts
                // reflect only that level.
                EVAnnotation primaryAnnotation = ae.getPrimaryAnnotationCollection().getAnnotation(analysis.getSelectedLevel(), cname);
                EVAnnotation secondaryAnnotation = ae.getSecondaryAnnotationCollection().getAnnotation(analysis.getSelectedLevel(), cname);
                
                ////////////////////////////////////////////////////////////////////////
                if(primaryAnnotation == null){
                    // With no primary, only a present or absent secondary is counted; any other
                    // secondary state is dropped.
                    if(secondaryAnnotation == null){
                        // nothing to count
                    } else if(secondaryAnnotation.isPresent()){
                       // this is not a TP state so it must be a FP
                       HUtils.incrementCount(conceptFalsePositiveCountHash, cname);
                       VUtils.pushIfNotHashVector(documentFalsePositiveHash, cname, document.getName());
                       ++totalFalsePositive;
                    } else if(secondaryAnnotation.isAbsent()) {
                       // absent is not a TP state so it must be a FN
                       HUtils.incrementCount(conceptFalseNegativeCountHash, cname);
                       VUtils.pushIfNotHashVector(documentFalseNegativeHash, cname, document.getName());
                       ++totalFalseNegative;
                    }
                ////////////////////////////////////////////////////////////////////////
                } else if(primaryAnnotation.isPresent()){
                    // A secondary outside the present, absent and null states falls through, so
                    // this pair adds nothing.
                    if(secondaryAnnotation == null){
                        // a gold standard level that is present and an absent secondary classification must be false (FN)
                        HUtils.incrementCount(conceptFalseNegativeCountHash, cname);
                        VUtils.pushIfNotHashVector(documentFalseNegativeHash, cname, document.getName());
                        ++totalFalseNegative;
                    } else if(secondaryAnnotation.isPresent()) {
                        // a gold standard level that is present and an present secondary classification is true (TP)
                        HUtils.incrementCount(conceptTruePositiveCountHash, cname);
                        VUtils.pushIfNotHashVector(documentTruePositiveHash, cname, document.getName());
                        ++totalTruePositive;
                    } else if(secondaryAnnotation.isAbsent() || secondaryAnnotation.isNull()) {
                        // a gold standard level that is present and an absent (or null) secondary classification is false (FN)
                        HUtils.incrementCount(conceptFalseNegativeCountHash, cname);
                        VUtils.pushIfNotHashVector(documentFalseNegativeHash, cname, document.getName());
                        ++totalFalseNegative;
                    }
                ////////////////////////////////////////////////////////////////////////
                } else if(primaryAnnotation.isAbsent()){
                    // A missing secondary counts as absent, matching its FN treatment when the
                    // primary is present.
                    if(secondaryAnnotation == null || secondaryAnnotation.isAbsent() || secondaryAnnotation.isNull()){
                        // an absent gold standard classification and absent (or null) secondary is true (TN)
                        HUtils.incrementCount(conceptTrueNegativeCountHash, cname);
                        VUtils.pushIfNotHashVector(documentTrueNegativeHash, cname, document.getName());
                        ++totalTrueNegative;
                    } else if(secondaryAnnotation.isPresent()){
                        // an absent gold standard classification and present secondary classification is false (FP)
                        HUtils.incrementCount(conceptFalsePositiveCountHash, cname);
                        VUtils.pushIfNotHashVector(documentFalsePositiveHash, cname, document.getName());
                        ++totalFalsePositive;
                    }
                ////////////////////////////////////////////////////////////////////////
                } else { // primaryAnnotation.isNull()
                   // gold standard level is uncertain so document is left out of all measures
                }
            }
        }
    }
    
    
    /**
     * Divides by all counted outcomes for the class; float arithmetic returns NaN rather than
     * throwing when that is zero.
     */
    public float getAccuracy(String cname){
        int tpcount = getTruePositive(cname);
        int fncount = getFalseNegative(cname);
        int ttcount = getTotalTrue(cname);
        int tfcount = getTotalFalse(cname);
        float accuracy = new Float(tpcount+fncount)/new Float(ttcount+tfcount);

        return accuracy;
    }

    /**
     * Worked case: TP=3, FP=1, TN=4, FN=2 gives (4*7 + 6*3) / (10*10) = 46/100 = 0.46.
     */
    public float getPROE(String cname){
        float pos = new Float(getTotalPositive(cname));
        float correct = new Float(getTotalTrue(cname));
        float neg = new Float(getTotalNegative(cname));
        float wrong = new Float(getTotalFalse(cname));
        float proe = ((pos*correct)+(neg*wrong))/((correct+wrong)*(correct+wrong));
        return proe;
    }

    /**
     * If PROE equals 1 the division is by zero, giving infinity or NaN instead of an exception.
     */
    public float getKappa(String cname){
        float proe = getPROE(cname);
        return (getAccuracy(cname) - proe) / (1 - proe);
    }

    /**
     * Yields NaN when TP and TN are both zero.
     */
    public float getPositiveRecall(String cname){
        float posrec = new Float(getTruePositive(cname))/new Float(getTotalTrue(cname));
        return posrec;
    }

    public float getNegativeRecall(String cname){
        float negwrong = new Float(getFalseNegative(cname));
        float wrong = new Float(getTotalFalse(cname));
        float negrec = negwrong/wrong;
        return negrec;
    }

    /**
     * Yields NaN when TP and FP are both zero.
     */
    public float getPositivePrecision(String cname){
        float pospre = new Float(getTruePositive(cname))/new Float(getTotalPositive(cname));
        return pospre;
    }

    public float getNegativePrecision(String cname){
        float negwrong = new Float(getFalseNegative(cname));
        float neg = new Float(getTotalNegative(cname));
        float negpre = negwrong/neg;
        return negpre;
    }

    /**
     * These per-class sums feed every ratio method and are recomputed from the counters on each
     * call.
     */
    public int getTotalTrue(String cname){
        return getTruePositive(cname) + getTrueNegative(cname);
    }

    public int getTotalFalse(String cname){
        return getFalsePositive(cname) + getFalseNegative(cname);
    }

    public int getTotalPositive(String cname){
        return getTruePositive(cname) + getFalsePositive(cname);
    }

    public int getTotalNegative(String cname){
        return getTrueNegative(cname) + getFalseNegative(cname);
    }
    
    /**
     * Uses the run-wide fields, unlike the per-class overload, so every classification is
     * included.
     */
    public int getTotalPositive(){
       return totalTruePositive + totalFalsePositive;
    }
    
    public int getTotalNegative(){
       return totalTrueNegative + totalFalseNegative;
    }
    
    public int getTruePositive(String cname){
        int count = HUtils.getCount(conceptTruePositiveCountHash, cname);
        return count;
    }
    
    public int getTrueNegative(String cname){
        int count = HUtils.getCount(conceptTrueNegativeCountHash, cname);
        return count;
    }
    
    public int getFalsePositive(String cname){
       return HUtils.getCount(conceptFalsePositiveCountHash, cname);
    }
    
    public int getFalseNegative(String cname){
       return HUtils.getCount(conceptFalseNegativeCountHash, cname);
    }
    
    /**
     * Sorts the stored list in place and hands back that same object, not a copy; null when the
     * class never reached this outcome.
     */
    public Vector getTruePositiveReports(String cname){
        Vector<String> reports = documentTruePositiveHash.get(cname);
        if(reports != null)
        	Collections.sort(reports);
        return reports;
    }
    
    public Vector getTrueNegativeReports(String cname){
        Vector<String> reports = documentTrueNegativeHash.get(cname);
        if(reports != null)
        	Collections.sort(reports);
        return reports;
    }

    public Vector getFalsePositiveReports(String cname){
        Vector<String> reports = documentFalsePositiveHash.get(cname);
        if(reports != null)
        	Collections.sort(reports);
        return reports;    
    }
    
    public Vector getFalseNegativeReports(String cname){
        Vector<String> reports = documentFalseNegativeHash.get(cname);
        if(reports != null)
        	Collections.sort(reports);
        return reports;
    }
    
    /**
     * Sorts classification names by descending FP+FN count from the shared instance, because
     * compare returns the second total minus the first. It throws NullPointerException if no
     * instance has been built.
     */
    public static class ErrorSorter implements Comparator
    {
    	public int compare(Object o1, Object o2){
    		String cname1 = (String)o1;
    		String cname2 = (String)o2;
    		return statistics.getTotalFalse(cname2) - statistics.getTotalFalse(cname1);
    	}
    }
}
