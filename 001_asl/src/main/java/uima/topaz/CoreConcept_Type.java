package uima.topaz;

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

/** 
 * @generated */
public class CoreConcept_Type extends Annotation_Type {
  /** @generated 
   * @return the generator for this type
   */
  @Override
protected FSGenerator getFSGenerator() {return fsGenerator;}
  /** @generated */
  private final FSGenerator fsGenerator = 
    new FSGenerator() {
      public FeatureStructure createFS(int addr, CASImpl cas) {
  			 if (CoreConcept_Type.this.useExistingInstance) {
  			   // Return eq fs instance if already created
  		     FeatureStructure fs = CoreConcept_Type.this.jcas.getJfsFromCaddr(addr);
  		     if (null == fs) {
  		       fs = new CoreConcept(addr, CoreConcept_Type.this);
  			   CoreConcept_Type.this.jcas.putJfsFromCaddr(addr, fs);
  			   return fs;
  		     }
  		     return fs;
        } else return new CoreConcept(addr, CoreConcept_Type.this);
  			}
    };
  /** @generated 
   * The type ID for this type. */
  public static final int typeIndexID = CoreConcept.typeIndexID;
    
  /** @generated */
  public static final boolean featOkTst = JCasRegistry.getFeatOkTst("uima.topaz.CoreConcept");
 
  /** @generated */
  final Feature casFeat_concept;
  /** @generated */
  final int     casFeatCode_concept;
  /** @generated */ 
  public String getConcept(int addr) {
        if (featOkTst && casFeat_concept == null)
      jcas.throwFeatMissing("concept", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_concept);
  }
  /** @generated */    
  public void setConcept(int addr, String v) {
        if (featOkTst && casFeat_concept == null)
      jcas.throwFeatMissing("concept", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_concept, v);}
    
  
 
  /** @generated */
  final Feature casFeat_directionality;
  /** @generated */
  final int     casFeatCode_directionality;
  /** @generated */ 
  public String getDirectionality(int addr) {
        if (featOkTst && casFeat_directionality == null)
      jcas.throwFeatMissing("directionality", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_directionality);
  }
  /** @generated */    
  public void setDirectionality(int addr, String v) {
        if (featOkTst && casFeat_directionality == null)
      jcas.throwFeatMissing("directionality", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_directionality, v);}
    
  
 
  /** @generated */
  final Feature casFeat_experiencer;
  /** @generated */
  final int     casFeatCode_experiencer;
  /** @generated */ 
  public String getExperiencer(int addr) {
        if (featOkTst && casFeat_experiencer == null)
      jcas.throwFeatMissing("experiencer", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_experiencer);
  }
  /** @generated */    
  public void setExperiencer(int addr, String v) {
        if (featOkTst && casFeat_experiencer == null)
      jcas.throwFeatMissing("experiencer", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_experiencer, v);}
    
  
 
  /** @generated */
  final Feature casFeat_temporality;
  /** @generated */
  final int     casFeatCode_temporality;
  /** @generated */ 
  public String getTemporality(int addr) {
        if (featOkTst && casFeat_temporality == null)
      jcas.throwFeatMissing("temporality", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_temporality);
  }
  /** @generated */    
  public void setTemporality(int addr, String v) {
        if (featOkTst && casFeat_temporality == null)
      jcas.throwFeatMissing("temporality", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_temporality, v);}
    
  
 
  /** @generated */
  final Feature casFeat_cui;
  /** @generated */
  final int     casFeatCode_cui;
  /** @generated */ 
  public String getCui(int addr) {
        if (featOkTst && casFeat_cui == null)
      jcas.throwFeatMissing("cui", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_cui);
  }
  /** @generated */    
  public void setCui(int addr, String v) {
        if (featOkTst && casFeat_cui == null)
      jcas.throwFeatMissing("cui", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_cui, v);}
    
  
 
  /** @generated */
  final Feature casFeat_string;
  /** @generated */
  final int     casFeatCode_string;
  /** @generated */ 
  public String getString(int addr) {
        if (featOkTst && casFeat_string == null)
      jcas.throwFeatMissing("string", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_string);
  }
  /** @generated */    
  public void setString(int addr, String v) {
        if (featOkTst && casFeat_string == null)
      jcas.throwFeatMissing("string", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_string, v);}
    
  
 
  /** @generated */
  final Feature casFeat_rule;
  /** @generated */
  final int     casFeatCode_rule;
  /** @generated */ 
  public String getRule(int addr) {
        if (featOkTst && casFeat_rule == null)
      jcas.throwFeatMissing("rule", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_rule);
  }
  /** @generated */    
  public void setRule(int addr, String v) {
        if (featOkTst && casFeat_rule == null)
      jcas.throwFeatMissing("rule", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_rule, v);}
    
  
 
  /** @generated */
  final Feature casFeat_macro;
  /** @generated */
  final int     casFeatCode_macro;
  /** @generated */ 
  public String getMacro(int addr) {
        if (featOkTst && casFeat_macro == null)
      jcas.throwFeatMissing("macro", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_macro);
  }
  /** @generated */    
  public void setMacro(int addr, String v) {
        if (featOkTst && casFeat_macro == null)
      jcas.throwFeatMissing("macro", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_macro, v);}
    
  
 
  /** @generated */
  final Feature casFeat_atype;
  /** @generated */
  final int     casFeatCode_atype;
  /** @generated */ 
  public String getAtype(int addr) {
        if (featOkTst && casFeat_atype == null)
      jcas.throwFeatMissing("atype", "uima.topaz.CoreConcept");
    return ll_cas.ll_getStringValue(addr, casFeatCode_atype);
  }
  /** @generated */    
  public void setAtype(int addr, String v) {
        if (featOkTst && casFeat_atype == null)
      jcas.throwFeatMissing("atype", "uima.topaz.CoreConcept");
    ll_cas.ll_setStringValue(addr, casFeatCode_atype, v);}
    
  



  /** @generated */
  public CoreConcept_Type(JCas jcas, Type casType) {
    super(jcas, casType);
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl)this.casType, getFSGenerator());

    casFeat_concept = jcas.getRequiredFeatureDE(casType, "concept", "uima.cas.String", featOkTst);
    casFeatCode_concept  = (null == casFeat_concept) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_concept).getCode();

 
    casFeat_directionality = jcas.getRequiredFeatureDE(casType, "directionality", "uima.cas.String", featOkTst);
    casFeatCode_directionality  = (null == casFeat_directionality) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_directionality).getCode();

 
    casFeat_experiencer = jcas.getRequiredFeatureDE(casType, "experiencer", "uima.cas.String", featOkTst);
    casFeatCode_experiencer  = (null == casFeat_experiencer) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_experiencer).getCode();

 
    casFeat_temporality = jcas.getRequiredFeatureDE(casType, "temporality", "uima.cas.String", featOkTst);
    casFeatCode_temporality  = (null == casFeat_temporality) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_temporality).getCode();

 
    casFeat_cui = jcas.getRequiredFeatureDE(casType, "cui", "uima.cas.String", featOkTst);
    casFeatCode_cui  = (null == casFeat_cui) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_cui).getCode();

 
    casFeat_string = jcas.getRequiredFeatureDE(casType, "string", "uima.cas.String", featOkTst);
    casFeatCode_string  = (null == casFeat_string) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_string).getCode();

 
    casFeat_rule = jcas.getRequiredFeatureDE(casType, "rule", "uima.cas.String", featOkTst);
    casFeatCode_rule  = (null == casFeat_rule) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_rule).getCode();

 
    casFeat_macro = jcas.getRequiredFeatureDE(casType, "macro", "uima.cas.String", featOkTst);
    casFeatCode_macro  = (null == casFeat_macro) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_macro).getCode();

 
    casFeat_atype = jcas.getRequiredFeatureDE(casType, "atype", "uima.cas.String", featOkTst);
    casFeatCode_atype  = (null == casFeat_atype) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_atype).getCode();

  }
}
