/*
 * Companion type object for UTopazToken that looks up, once per JCas, the handle and int code of
 * each of its four features and registers the generator that turns CAS addresses into UTopazToken
 * objects. The address-based accessors here mirror the object accessors in UTopazToken, which read
 * these same cached codes. A lookup may yield null when featOkTst allows a missing feature; the
 * code is then INVALID_FEATURE_CODE and each accessor throws on use instead of touching that slot.
 */
package uima.topaz.document;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.FeatureImpl;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation_Type;

public class UTopazToken_Type extends Annotation_Type {
  protected FSGenerator getFSGenerator() {return fsGenerator;}
  /**
   * With useExistingInstance set, one Java object is cached per address in the JCas, so two
   * lookups of the same address give the identical instance; otherwise every call builds a new
   * wrapper.
   */
  private final FSGenerator fsGenerator = 
    new FSGenerator() {
      public FeatureStructure createFS(int addr, CASImpl cas) {
  			 if (UTopazToken_Type.this.useExistingInstance) {
  			   // Return eq fs instance if already created
  		     FeatureStructure fs = UTopazToken_Type.this.jcas.getJfsFromCaddr(addr);
  		     if (null == fs) {
  		       fs = new UTopazToken(addr, UTopazToken_Type.this);
  			   UTopazToken_Type.this.jcas.putJfsFromCaddr(addr, fs);
  			   return fs;
  		     }
  		     return fs;
        } else return new UTopazToken(addr, UTopazToken_Type.this);
  	  }
    };
  public final static int typeIndexID = UTopazToken.typeIndexID;
  /**
   * Read from the registry by type name; when false, the null checks in every accessor in this
   * type and in UTopazToken are skipped.
   */
  public final static boolean featOkTst = JCasRegistry.getFeatOkTst("uima.topaz.document.UTopazToken");
 
  final Feature casFeat_UTopazSentence;
  final int     casFeatCode_UTopazSentence;
  /**
   * Returns the raw int reference, not an object; UTopazToken.getUTopazSentence does the
   * conversion.
   */
  public int getUTopazSentence(int addr) {
        if (featOkTst && casFeat_UTopazSentence == null)
      jcas.throwFeatMissing("UTopazSentence", "uima.topaz.document.UTopazToken");
    return ll_cas.ll_getRefValue(addr, casFeatCode_UTopazSentence);
  }
  public void setUTopazSentence(int addr, int v) {
        if (featOkTst && casFeat_UTopazSentence == null)
      jcas.throwFeatMissing("UTopazSentence", "uima.topaz.document.UTopazToken");
    ll_cas.ll_setRefValue(addr, casFeatCode_UTopazSentence, v);}
    
  
 
  final Feature casFeat_TokenType;
  final int     casFeatCode_TokenType;
  public String getTokenType(int addr) {
        if (featOkTst && casFeat_TokenType == null)
      jcas.throwFeatMissing("TokenType", "uima.topaz.document.UTopazToken");
    return ll_cas.ll_getStringValue(addr, casFeatCode_TokenType);
  }
  public void setTokenType(int addr, String v) {
        if (featOkTst && casFeat_TokenType == null)
      jcas.throwFeatMissing("TokenType", "uima.topaz.document.UTopazToken");
    ll_cas.ll_setStringValue(addr, casFeatCode_TokenType, v);}
    
  
 
  final Feature casFeat_string;
  final int     casFeatCode_string;
  public String getString(int addr) {
        if (featOkTst && casFeat_string == null)
      jcas.throwFeatMissing("string", "uima.topaz.document.UTopazToken");
    return ll_cas.ll_getStringValue(addr, casFeatCode_string);
  }
  public void setString(int addr, String v) {
        if (featOkTst && casFeat_string == null)
      jcas.throwFeatMissing("string", "uima.topaz.document.UTopazToken");
    ll_cas.ll_setStringValue(addr, casFeatCode_string, v);}
    
  
 
  final Feature casFeat_TokenIndex;
  final int     casFeatCode_TokenIndex;
  public int getTokenIndex(int addr) {
        if (featOkTst && casFeat_TokenIndex == null)
      jcas.throwFeatMissing("TokenIndex", "uima.topaz.document.UTopazToken");
    return ll_cas.ll_getIntValue(addr, casFeatCode_TokenIndex);
  }
  public void setTokenIndex(int addr, int v) {
        if (featOkTst && casFeat_TokenIndex == null)
      jcas.throwFeatMissing("TokenIndex", "uima.topaz.document.UTopazToken");
    ll_cas.ll_setIntValue(addr, casFeatCode_TokenIndex, v);}
    
  



  public UTopazToken_Type(JCas jcas, Type casType) {
    super(jcas, casType);
    // From here on the CAS uses getFSGenerator to build UTopazToken objects for structures of this
    // type.
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl)this.casType, getFSGenerator());

 
    // Each lookup names the feature and its expected range type: a UTopazSentence reference here,
    // String or Integer for the three below.
    casFeat_UTopazSentence = jcas.getRequiredFeatureDE(casType, "UTopazSentence", "uima.topaz.document.UTopazSentence", featOkTst);
    // If the lookup gave null, INVALID_FEATURE_CODE is stored; otherwise the numeric code taken
    // from the FeatureImpl, which the ll_cas calls use as the slot key.
    casFeatCode_UTopazSentence  = (null == casFeat_UTopazSentence) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_UTopazSentence).getCode();

 
    casFeat_TokenType = jcas.getRequiredFeatureDE(casType, "TokenType", "uima.cas.String", featOkTst);
    casFeatCode_TokenType  = (null == casFeat_TokenType) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_TokenType).getCode();

 
    casFeat_string = jcas.getRequiredFeatureDE(casType, "string", "uima.cas.String", featOkTst);
    casFeatCode_string  = (null == casFeat_string) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_string).getCode();

 
    casFeat_TokenIndex = jcas.getRequiredFeatureDE(casType, "TokenIndex", "uima.cas.Integer", featOkTst);
    casFeatCode_TokenIndex  = (null == casFeat_TokenIndex) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_TokenIndex).getCode();

  }
}
