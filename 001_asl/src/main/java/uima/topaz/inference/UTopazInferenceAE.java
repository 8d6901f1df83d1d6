package uima.topaz.inference;

import onyx.asl.KB;
import onyx.asl.expression.form.Form;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.form.sentence.Sentence;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import evveRo.AnnotationIntegrationMaps;

import onyx.jlisp.JLisp;
import onyx.jlisp.JLispException;
import onyx.jlisp.Sexp;

import onyx.asl.expression.term.UserObject;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_component.JCasAnnotator_ImplBase;
import org.apache.uima.cas.FSIndex;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;

import uima.topaz.rulesystem.UTopazRuleSystemAnnotation;
import uima.topaz.utility.UTopazUtilities;

import onyx.utilities.VUtils;

public class UTopazInferenceAE extends JCasAnnotator_ImplBase
  {
  @Override
  public void initialize(final UimaContext aContext) throws ResourceInitializationException
    {
    super.initialize(aContext);
    }
  
  @Override
  public void process(final JCas jcas)
    {
    // rule system annotations grouped by concept
    //
    final Hashtable<String,Vector<RuleSystemAnnotationWrapper>> conceptHash
    = new Hashtable<String,Vector<RuleSystemAnnotationWrapper>>();
    
    // KB into which a TYPE_OF sentence is asserted for every
    // rule system annotation
    //
    final KB kb = new KB();
    
    // Rules are reloaded on every process call, before any TYPE_OF facts are asserted; a bad rule
    // file is only printed, so processing continues without the rules.
    loadDomainFOLRules();

    // Loop over all the Topaz UIMA annotation instances
    // from the upstream rule system AE.
    //
    FSIndex rsIndex = jcas.getAnnotationIndex(UTopazRuleSystemAnnotation.type);
    Iterator it = rsIndex.iterator();
    while(it.hasNext())
      {
      UTopazRuleSystemAnnotation rsa = (UTopazRuleSystemAnnotation)it.next();
      RuleSystemAnnotationWrapper wrapper = new RuleSystemAnnotationWrapper(rsa);
      // Duplicate concepts are kept: each annotation is appended to its concept's vector, so one
      // concept may yield several inference annotations.
      VUtils.pushHashVector(conceptHash, rsa.getConcept(), wrapper);
       
      // Assert into the KB that "wrapper" is of the annotation's concept type
      RelSent rs = new RelSent("type_of",wrapper,new UserObject(rsa.getConcept()));
      kb.initializeAndAddForm(rs);
      }
      
    // Emit one inference annotation per wrapper for each known concept
    //
    for(String concept : AnnotationIntegrationMaps.getConcepts())
      {
      // Concepts present in the CAS but absent from AnnotationIntegrationMaps.getConcepts() are
      // never emitted.
      Vector<RuleSystemAnnotationWrapper> wrappers = conceptHash.get(concept);
      // Concept not seen among the rule system annotations: ask the KB,
      // and failing that add a "missing" annotation for it.
      //
      if(wrappers == null)
        {
        String cui = AnnotationIntegrationMaps.getCUI(concept);
         
        // Only reached when no rule system annotation carried this concept; the KB then holds
        // TYPE_OF facts for every annotation in this CAS, asserted by the loop above.
        wrappers = RuleSystemAnnotationWrapper.findViaFOLQuery(kb, concept);
        
        if(wrappers == null)
          {
          RuleSystemAnnotationWrapper wrapper = new RuleSystemAnnotationWrapper(cui, concept, "missing", "acute", "patient", 0, 0);
          
          // wrappers is null here, so VUtils.add is handed a null vector and must create one; only
          // this single "missing" wrapper with span 0..0 is then emitted for the concept.
          wrappers = VUtils.add(wrappers,wrapper);
          }
        }
      
      for(RuleSystemAnnotationWrapper wrapper : wrappers)
        {
        UTopazInferenceAnnotation annotation = new UTopazInferenceAnnotation(jcas);
        // A wrapper found by the KB stands for its own concept; the annotation is of this one.
        annotation.setConcept(concept);
        annotation.setCui(AnnotationIntegrationMaps.getCUI(concept));
        // These lowercase calls throw if the wrapper returns null for any of the three fields.
        annotation.setDirectionality(wrapper.getDirectionality().toLowerCase());
        annotation.setTemporality(wrapper.getTemporality().toLowerCase());
        annotation.setExperiencer(wrapper.getExperiencer().toLowerCase());
        annotation.setBegin(wrapper.getStart());
        annotation.setEnd(wrapper.getEnd());
          
        annotation.addToIndexes(jcas);
        }
      }
    }
  
  /**
   * Orders inference annotations by begin offset only; equal begins compare as 0, so end offsets
   * play no part.
   */
  static public class StartPositionSorter implements Comparator
    {
    public int compare(Object o1, Object o2)
      {
      UTopazInferenceAnnotation first  = (UTopazInferenceAnnotation)o1;
      UTopazInferenceAnnotation second = (UTopazInferenceAnnotation)o2;
      if(first.getBegin() < second.getBegin())
        return -1;
      else if(first.getBegin() >  second.getBegin())
        return 1;
      return 0;
      }
    }
  
  /**
   * A JLispException is caught and printed; any other failure, such as a failed cast, propagates
   * to the caller.
   */
  static public void loadDomainFOLRules()
    {
    try
      {
      // Lisp form that loads the domain FOL rule file, from the resource directory as in
      // evveRo.CoreConcept.loadDomainFOLRules
      String dir = UTopazUtilities.getOnyx().getProperties().getProperty("resource_directory");
      String text ="'(loadfile \"" + dir + "/shiga_fol_rules\")";
      
      Sexp sexp = (Sexp)JLisp.getJLisp().evalString(text);
      Sentence sent = (Sentence)Form.create(sexp);
      sent.eval();
      }
    catch(JLispException e)
      {
      System.out.println("QueryFOL:  Rule file has bad Lisp form, e.g. mismatched parenthesis");
      }
    }
  }
