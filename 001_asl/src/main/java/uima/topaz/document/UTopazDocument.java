package uima.topaz.document;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.jcas.tcas.DocumentAnnotation;

public class UTopazDocument extends Annotation {
    @SuppressWarnings ("hiding")
    public final static int typeIndexID = JCasRegistry.register(UTopazDocument.class);
    @SuppressWarnings ("hiding")
    public final static int type = typeIndexID;
    /** @generated */
    @Override
      public              int getTypeIndexID() {return typeIndexID;}
 
    /** Never called.  Disable default constructor
     * @generated */
    protected UTopazDocument() {/* intentionally empty block */}
    
    /** Internal - constructor used by generator 
     * @generated */
    public UTopazDocument(int addr, TOP_Type type) {
      super(addr, type);
      readObject();
    }
    
    /** @generated */
    public UTopazDocument(JCas jcas) {
      super(jcas);
      readObject();   
    } 

    /** @generated */
    public UTopazDocument(JCas jcas, int begin, int end) {
      super(jcas);
      setBegin(begin);
      setEnd(end);
      readObject();
    }   
  
    /** <!-- begin-user-doc -->
    * Write your own initialization here
    * <!-- end-user-doc -->
  @generated modifiable */
    private void readObject() {
      /*default - does nothing empty block */ 
    }

    //*--------------*
    //* Feature: DocumentAnnotation

    /** getter for DocumentAnnotation - gets 
     * @generated */
    public DocumentAnnotation getDocumentAnnotation() {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_DocumentAnnotation == null)
        jcasType.jcas.throwFeatMissing("DocumentAnnotation", "uima.topaz.document.UTopazDocument");
      return (DocumentAnnotation)(jcasType.ll_cas.ll_getFSForRef(jcasType.ll_cas.ll_getRefValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_DocumentAnnotation)));}
    
    /** setter for DocumentAnnotation - sets  
     * @generated */
    public void setDocumentAnnotation(DocumentAnnotation v) {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_DocumentAnnotation == null)
        jcasType.jcas.throwFeatMissing("DocumentAnnotation", "uima.topaz.document.UTopazDocument");
      jcasType.ll_cas.ll_setRefValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_DocumentAnnotation, jcasType.ll_cas.ll_getFSRef(v));}    
   
    //*--------------*
    //* Feature: string

    /** getter for string - gets 
     * @generated */
    public String getString() {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_string == null)
        jcasType.jcas.throwFeatMissing("string", "uima.topaz.document.UTopazDocument");
      return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_string);}
    
    /** setter for string - sets  
     * @generated */
    public void setString(String v) {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_string == null)
        jcasType.jcas.throwFeatMissing("string", "uima.topaz.document.UTopazDocument");
      jcasType.ll_cas.ll_setStringValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_string, v);}    
   
    //*--------------*
    //* Feature: filename

    /** getter for filename - gets 
     * @generated */
    public String getFilename() {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_filename == null)
        jcasType.jcas.throwFeatMissing("filename", "uima.topaz.document.UTopazDocument");
      return jcasType.ll_cas.ll_getStringValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_filename);}
    
    /** setter for filename - sets  
     * @generated */
    public void setFilename(String v) {
      if (UTopazDocument_Type.featOkTst && ((UTopazDocument_Type)jcasType).casFeat_filename == null)
        jcasType.jcas.throwFeatMissing("filename", "uima.topaz.document.UTopazDocument");
      jcasType.ll_cas.ll_setStringValue(addr, ((UTopazDocument_Type)jcasType).casFeatCode_filename, v);}    
  }
