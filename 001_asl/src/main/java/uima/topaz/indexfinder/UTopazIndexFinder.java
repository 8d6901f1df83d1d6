/*
 * JCas wrapper for an annotation type that adds two integers, TokenStart and TokenEnd, and three
 * strings, string, cui and concept, to the inherited begin/end span. Every accessor follows one
 * pattern: when featOkTst is on it checks that the feature handle cached in UTopazIndexFinder_Type
 * is not null and throws a feature-missing error otherwise, then reads or writes the value at this
 * object's address through the cached feature code. No accessor validates its argument, so any
 * ordering between TokenStart, TokenEnd, begin and end is left to the caller.
 */
package uima.topaz.indexfinder;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class UTopazIndexFinder extends Annotation {
  /**
   * Registered when the class loads; the JCas uses this index to find the UTopazIndexFinder_Type
   * object whose feature codes the accessors below cast jcasType to.
   */
  public final static int typeIndexID = JCasRegistry.register(UTopazIndexFinder.class);
  public final static int type = typeIndexID;
  public int getTypeIndexID() {return typeIndexID;}
 
  protected UTopazIndexFinder() {/* intentionally empty block */}
    
  /**
   * Wraps an existing structure at addr; readObject is an empty hook, so nothing beyond the
   * superclass setup happens.
   */
  public UTopazIndexFinder(int addr, TOP_Type type) {
    super(addr, type);
    readObject();
  }
  public UTopazIndexFinder(JCas jcas)
  {
    super(jcas);
    readObject();   
  } 
  /**
   * Sets the span after allocation; for example begin 10 and end 15 cover characters 10 to 14, and
   * the annotation is still unindexed until addToIndexes is called.
   */
  public UTopazIndexFinder(JCas jcas, int begin, int end)
  {
    super(jcas);
    setBegin(begin);
    setEnd(end);
    readObject();
  }    
  private void readObject() {/*default - does nothing empty block */}     
  /**
   * Returns whatever int was last stored, or the CAS default if none was set; nothing ties it to
   * begin or end.
   */
  public int getTokenStart() {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_TokenStart == null)
      jcasType.jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinder");
    return jcasType.ll_cas.ll_getIntValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_TokenStart);}
    
  public void setTokenStart(int v) {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_TokenStart == null)
      jcasType.jcas.throwFeatMissing("TokenStart", "uima.topaz.indexfinder.UTopazIndexFinder");
    jcasType.ll_cas.ll_setIntValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_TokenStart, v);}
    
  /**
   * Same lookup as getTokenStart but through the TokenEnd code; no check that it is at least
   * TokenStart.
   */
  public int getTokenEnd() {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_TokenEnd == null)
      jcasType.jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinder");
    return jcasType.ll_cas.ll_getIntValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_TokenEnd);}
    
  public void setTokenEnd(int v) {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_TokenEnd == null)
      jcasType.jcas.throwFeatMissing("TokenEnd", "uima.topaz.indexfinder.UTopazIndexFinder");
    jcasType.ll_cas.ll_setIntValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_TokenEnd, v);}
    
  /**
   * String features come back through ll_getStringValue; a value never set reads as null.
   */
  public String getString() {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinder");
    return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_string);}
    
  public void setString(String v) {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.indexfinder.UTopazIndexFinder");
    jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_string, v);}
    
  /**
   * The cui text is stored exactly as given; no case change or format check happens here.
   */
  public String getCui() {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_cui == null)
      jcasType.jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinder");
    return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_cui);}
    
  public void setCui(String v) {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_cui == null)
      jcasType.jcas.throwFeatMissing("cui", "uima.topaz.indexfinder.UTopazIndexFinder");
    jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_cui, v);}
    
  /**
   * Like the other string features, the error thrown names both the feature and the full type name
   * so a type system lacking it is easy to spot.
   */
  public String getConcept() {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_concept == null)
      jcasType.jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinder");
    return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_concept);}
    
  /**
   * Overwrites any earlier concept value at this address; null is passed straight to the CAS.
   */
  public void setConcept(String v) {
    if (UTopazIndexFinder_Type.featOkTst && ((UTopazIndexFinder_Type)jcasType).casFeat_concept == null)
      jcasType.jcas.throwFeatMissing("concept", "uima.topaz.indexfinder.UTopazIndexFinder");
    jcasType.ll_cas.ll_setStringValue(addr, ((UTopazIndexFinder_Type)jcasType).casFeatCode_concept, v);}
    
  
}
