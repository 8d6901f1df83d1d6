/*
 * JCas wrapper for one annotation type that adds a sentence reference, a token type string, a
 * string and an integer token index to the inherited begin/end span. Each getter or setter first
 * checks, when featOkTst is on, that the feature exists in the loaded type system, then reads or
 * writes the value at this object's CAS address. The feature codes it uses are cached in
 * UTopazToken_Type, so that type object must exist before any accessor runs.
 */
package uima.topaz.document;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class UTopazToken extends Annotation {
  /**
   * Registered once when the class loads; getTypeIndexID hands this value back so the JCas can
   * pair the class with its _Type object.
   */
  public final static int typeIndexID = JCasRegistry.register(UTopazToken.class);
  public final static int type = typeIndexID;
  public int getTypeIndexID() {return typeIndexID;}
 
  protected UTopazToken() {/* intentionally empty block */}
    
  /**
   * Called by the generator in UTopazToken_Type to wrap a feature structure that already sits at
   * addr; no new CAS storage is made here.
   */
  public UTopazToken(int addr, TOP_Type type) {
    super(addr, type);
    readObject();
  }
  public UTopazToken(JCas jcas)
  {
    super(jcas);
    readObject();   
  } 
  /**
   * super(jcas) allocates the structure before begin and end are set; it is not visible in any
   * index until addToIndexes is called.
   */
  public UTopazToken(JCas jcas, int begin, int end)
  {
    super(jcas);
    setBegin(begin);
    setEnd(end);
    readObject();
  }    
  private void readObject() {/*default - does nothing empty block */}     
  /**
   * The CAS keeps only an int reference in this slot, so ll_getFSForRef turns it back into a Java
   * object before the cast.
   */
  public UTopazSentence getUTopazSentence() {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_UTopazSentence == null)
      jcasType.jcas.throwFeatMissing("UTopazSentence", "uima.topaz.document.UTopazToken");
    return (UTopazSentence)(jcasType.ll_cas.ll_getFSForRef(jcasType.ll_cas.ll_getRefValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_UTopazSentence)));}
    
  public void setUTopazSentence(UTopazSentence v) {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_UTopazSentence == null)
      jcasType.jcas.throwFeatMissing("UTopazSentence", "uima.topaz.document.UTopazToken");
    // The reverse of the getter: v is reduced to its int reference with ll_getFSRef before being
    // stored.
    jcasType.ll_cas.ll_setRefValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_UTopazSentence, jcasType.ll_cas.ll_getFSRef(v));}
    
  public String getTokenType() {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_TokenType == null)
      jcasType.jcas.throwFeatMissing("TokenType", "uima.topaz.document.UTopazToken");
    return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_TokenType);}
    
  public void setTokenType(String v) {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_TokenType == null)
      jcasType.jcas.throwFeatMissing("TokenType", "uima.topaz.document.UTopazToken");
    jcasType.ll_cas.ll_setStringValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_TokenType, v);}
    
  public String getString() {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.document.UTopazToken");
    return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_string);}
    
  public void setString(String v) {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.document.UTopazToken");
    jcasType.ll_cas.ll_setStringValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_string, v);}
    
  public int getTokenIndex() {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_TokenIndex == null)
      jcasType.jcas.throwFeatMissing("TokenIndex", "uima.topaz.document.UTopazToken");
    return jcasType.ll_cas.ll_getIntValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_TokenIndex);}
    
  public void setTokenIndex(int v) {
    if (UTopazToken_Type.featOkTst && ((UTopazToken_Type)jcasType).casFeat_TokenIndex == null)
      jcasType.jcas.throwFeatMissing("TokenIndex", "uima.topaz.document.UTopazToken");
    jcasType.ll_cas.ll_setIntValue(addr, ((UTopazToken_Type)jcasType).casFeatCode_TokenIndex, v);}
    
  
}
