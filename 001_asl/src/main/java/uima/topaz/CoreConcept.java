package uima.topaz;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

/** TOPAZ results for each concept.
 * @generated */
public class CoreConcept extends Annotation {
  /** @generated
   * @ordered 
   */
  public final static int typeIndexID = JCasRegistry.register(CoreConcept.class);
  /** @generated
   * @ordered 
   */
  public final static int type = typeIndexID;
  /** @generated  */
  @Override
  public              int getTypeIndexID() {return typeIndexID;}
 
  /** @generated */
  protected CoreConcept() {/* intentionally empty block */}
    
  /** Internal - constructor used by generator 
   * @generated */
  public CoreConcept(int addr, TOP_Type type) {
    super(addr, type);
    readObject();
  }
  
  /** @generated */
  public CoreConcept(JCas jcas) {
    super(jcas);
    readObject();   
  } 

  /** @generated */  
  public CoreConcept(JCas jcas, int begin, int end) {
    super(jcas);
    setBegin(begin);
    setEnd(end);
    readObject();
  }   

  /** <!-- begin-user-doc -->
    * Write your own initialization here
    * <!-- end-user-doc -->
  @generated modifiable */
  private void readObject() {/*default - does nothing empty block */}
     
 
    
  //*--------------*
  //* Feature: concept

  /** getter for concept - gets 
   * @generated */
  public String getConcept() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_concept == null)
      jcasType.jcas.throwFeatMissing("concept", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_concept);}
    
  /** setter for concept - sets  
   * @generated */
  public void setConcept(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_concept == null)
      jcasType.jcas.throwFeatMissing("concept", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_concept, v);}    
   
    
  //*--------------*
  //* Feature: directionality

  /** getter for directionality - gets 
   * @generated */
  public String getDirectionality() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_directionality == null)
      jcasType.jcas.throwFeatMissing("directionality", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_directionality);}
    
  /** setter for directionality - sets  
   * @generated */
  public void setDirectionality(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_directionality == null)
      jcasType.jcas.throwFeatMissing("directionality", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_directionality, v);}    
   
    
  //*--------------*
  //* Feature: experiencer

  /** getter for experiencer - gets 
   * @generated */
  public String getExperiencer() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_experiencer == null)
      jcasType.jcas.throwFeatMissing("experiencer", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_experiencer);}
    
  /** setter for experiencer - sets  
   * @generated */
  public void setExperiencer(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_experiencer == null)
      jcasType.jcas.throwFeatMissing("experiencer", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_experiencer, v);}    
   
    
  //*--------------*
  //* Feature: temporality

  /** getter for temporality - gets 
   * @generated */
  public String getTemporality() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_temporality == null)
      jcasType.jcas.throwFeatMissing("temporality", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_temporality);}
    
  /** setter for temporality - sets  
   * @generated */
  public void setTemporality(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_temporality == null)
      jcasType.jcas.throwFeatMissing("temporality", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_temporality, v);}    
   
    
  //*--------------*
  //* Feature: cui

  /** getter for cui - gets 
   * @generated */
  public String getCui() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_cui == null)
      jcasType.jcas.throwFeatMissing("cui", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_cui);}
    
  /** setter for cui - sets  
   * @generated */
  public void setCui(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_cui == null)
      jcasType.jcas.throwFeatMissing("cui", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_cui, v);}    
   
    
  //*--------------*
  //* Feature: string

  /** getter for string - gets 
   * @generated */
  public String getString() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_string);}
    
  /** setter for string - sets  
   * @generated */
  public void setString(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_string == null)
      jcasType.jcas.throwFeatMissing("string", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_string, v);}    
   
    
  //*--------------*
  //* Feature: rule

  /** getter for rule - gets 
   * @generated */
  public String getRule() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_rule == null)
      jcasType.jcas.throwFeatMissing("rule", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_rule);}
    
  /** setter for rule - sets  
   * @generated */
  public void setRule(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_rule == null)
      jcasType.jcas.throwFeatMissing("rule", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_rule, v);}    
   
    
  //*--------------*
  //* Feature: macro

  /** getter for macro - gets 
   * @generated */
  public String getMacro() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_macro == null)
      jcasType.jcas.throwFeatMissing("macro", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_macro);}
    
  /** setter for macro - sets  
   * @generated */
  public void setMacro(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_macro == null)
      jcasType.jcas.throwFeatMissing("macro", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_macro, v);}    
   
    
  //*--------------*
  //* Feature: atype

  /** getter for atype - gets 
   * @generated */
  public String getAtype() {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_atype == null)
      jcasType.jcas.throwFeatMissing("atype", "uima.topaz.CoreConcept");
    return jcasType.ll_cas.ll_getStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_atype);}
    
  /** setter for atype - sets  
   * @generated */
  public void setAtype(String v) {
    if (CoreConcept_Type.featOkTst && ((CoreConcept_Type)jcasType).casFeat_atype == null)
      jcasType.jcas.throwFeatMissing("atype", "uima.topaz.CoreConcept");
    jcasType.ll_cas.ll_setStringValue(addr, ((CoreConcept_Type)jcasType).casFeatCode_atype, v);}    
  }
