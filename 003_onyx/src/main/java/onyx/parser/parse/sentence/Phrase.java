/*
 * Phrase is one node of a chart parse over a sentence's word tokens: a word, or a span built from
 * child Phrases by a grammar rule, a single rule component, a set of grammar links, or plain
 * piecing. Every building constructor ends in initialize(), which takes the span and depths from
 * the children and registers itself as their parent. It then derives one or more interpretations,
 * cloning itself once per extra interpretation, and validates the result; store() adds each valid
 * copy to the shared Parse chart. expand() then links the Phrase to chart neighbours through the
 * grammar's signature hash and builds new Phrases from the resulting link sets, so the chart grows
 * as a side effect of construction. The Parse also supplies the wrapped and multiword classifier
 * states, the parse range and the training constraints that every Phrase consults.
 */
package onyx.parser.parse.sentence;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Expression;
import onyx.asl.expression.term.ObjConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.asl.expression.term.javafunction.JavaFunction;
import onyx.asl.ontology.TypeConstant;
import onyx.document.document.Document;
import onyx.document.tokenizer.Token;
import onyx.function.classifier.ClassifierStateWrapper;
import onyx.function.classifier.ClassifierTree;
import onyx.function.classifier.conceptmodel.BNCaseGroup;
import onyx.function.classifier.conceptmodel.BNState;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.function.classifier.conceptmodel.ParseInterpretation;
import onyx.parser.conText.ConTextPattern;
import onyx.parser.conText.ConTextPatternWrapper;
import onyx.parser.grammar.Grammar;
import onyx.parser.grammar.GrammarLink;
import onyx.parser.grammar.GrammarLinkInstance;
import onyx.parser.grammar.GrammarRule;
import onyx.parser.grammar.GrammarRuleComponent;
import onyx.parser.onyx.Onyx;
import onyx.utilities.SeqUtils;
import onyx.utilities.SetUtils;
import onyx.utilities.VUtils;

/**
 * Two Phrases are equal when string, start, ptype and ptoken match, and hashCode uses only string
 * and start, so Phrases that differ only in end or interpretation compare equal.
 */
public class Phrase extends ObjConstant
{
  //
  // Slots
  //
  public Parse parse = null;
  /**
   * For pieced Phrases this holds the whole sentence text; otherwise getString() fills it lazily
   * from the token span.
   */
  public String string = null;
  public String ptype = null; // Phrase type
  public TypeConstant stype = null; // Type of interpretation
  public String ptoken = null; // Subcategorization
  public GrammarRule rule = null;
  public StringDef stringDef = null; // StringDef if this is a word phrase
  /**
   * Token indices, both inclusive, so a Phrase over tokens 3 to 5 has start 3, end 5 and length 3.
   */
  public int start = 0; //Tokenized
  public int end = 0;
  public int length = 0;
  /**
   * Variable bindings used by rule pretests and semantic patterns; initialize() always adds "?*"
   * bound to this Phrase, and copy() rebinds it to the copy.
   */
  public Vector vars = null;
  public Vector links = null;
  public Object signature = null;
  public ParseInterpretation interpretation = null;
  public float probability = 1;
  /**
   * Filled by each parent's initialize(), so a Phrase shared by several parents lists all of them.
   */
  public Vector<Phrase> parents = null;
  public Vector<Phrase> children = null;
  public Phrase head = null; // Bubbles up to top
  public Phrase lexHead = null; // Bubbles up to top
  public Vector leftLinks = null;
  public Vector rightLinks = null;
  public boolean isWordPhrase = false;

  /**
   * Kept in position order; initialize() fills it from the children only when a constructor has
   * not already set it.
   */
  public Vector wrappedStates = null; // Wrapped classifier states covered by this phrase
  public boolean hasMultiWordStates = false; // If span contains a multiword state.

  /**
   * A word Phrase keeps depth 1; a parent of children with maxDepth 1 and 2 gets 3, and
   * startDepth/endDepth add one to the first and last child's values.
   */
  public int maxDepth = 1; // Max number Phrases below this one.
  public int startDepth = 1; // Number of rule reductions to first word Phrase.
  public int endDepth = 1;
  public boolean coversParseRange = false;
  public boolean coversSentenceRange = false;
  public Vector flags = null;

  /**
   * Set in store() when the stored interpretation has more than one tree, and inherited from any
   * child in initialize(); it stops addMultiWordStatePhrases().
   */
  boolean hasCompoundInterpretation = false;
  /**
   * Weighted mix computed in calculateSemanticCoherence() and used by CoherenceSorter.
   */
  float semanticCoherence = 0;
  boolean isConjunct = false;
 // Caches whether this phrase contains a conjunct in any of its
 // descendants.
  boolean containsConjunct = false; 

  /**
   * When true, generateInterpretations() builds interpretations from wrappedStates alone, ahead of
   * any rule or child source.
   */
  public boolean interpretFromWrappedStates = false;


  /**
   * Used by clone(); it runs no initialize(), so nothing is stored in the chart.
   */
  public Phrase()
  {
  }

  // For terminals, pieced or control phrase
  public Phrase(Parse parse, String ptype, String ptoken, Vector children,
		Vector vars)
  { this.parse = parse;
    // start and end are not set here; initialize() takes them from the first and last child, or
    // leaves both at 0 for a childless Phrase.
    this.children = children;
    this.ptype = ptype; // temp
    this.ptoken = ptoken;
    this.vars = vars;
    initialize();
  }

  public Phrase(Parse parse, String ptype, Vector children)
  { this.parse = parse;
    this.string = new String(parse.sentence); // sentence
    this.ptoken = ptype;
    this.ptype = ptype; // temp
    // initialize() reads the first and last child as the span bounds, so the children must be in
    // start order before it runs.
    if (children!=null) //Sort by start position.
    { Collections.sort(children,new StartPositionSorter());
    }
    this.children = children;
    initialize();
    // Only reached when initialize() found no interpretation; consecutive child trees are folded
    // left to right, so trees A, B, C where A and B unify but AB and C do not give [AB, C].
    if (interpretation==null && this.children!=null)
    { // Point of this block is to generate interpretations for pieced phrases.
      // Unify interpretations of children, if any.
      Vector trees = null;
      Vector newtrees = null;
      Enumeration e = this.children.elements();
      while (e.hasMoreElements())
      { Phrase cphrase = (Phrase)e.nextElement();
	// Every child's interpretation contributes its trees, in child order.
	if (cphrase.interpretation!=null)
	{ trees = VUtils.appendNew(trees,cphrase.interpretation.trees);
	}
      }
      if (trees!=null)
      { ClassifierTree lasttree = null;
	ClassifierTree newtree = null;
	Enumeration e1 = trees.elements();
	while (e1.hasMoreElements())
	{ ClassifierTree tree = (ClassifierTree)e1.nextElement();
	  Vector v = null;
	  // The first tree only seeds the fold; nothing can be unified with it yet.
	  if (lasttree==null)
	  { lasttree = tree;
	    continue;
	  }
	  if ((v=lasttree.unifyTrees(lasttree,tree))!=null)
	  { newtree = (ClassifierTree)v.firstElement();
	    lasttree = newtree;
	  }
	  else // No unification with tree.
	  { newtrees = VUtils.add(newtrees,lasttree);
	    lasttree = tree;
	  }
	}
	// The last running tree is still pending after the loop and has to be added here.
	if (lasttree!=null)
	{ newtrees = VUtils.add(newtrees,lasttree);
	}
      }
      // newtrees stays null when no child had an interpretation.
      this.interpretation = ParseInterpretation.create(newtrees);
    }
  }

  // For word Phrases
  public Phrase(Parse parse, StringDef sd, String ptype, TypeConstant stype)
  { this.parse = parse;
    this.stringDef = sd;
    this.string = sd.string;
    this.ptype = ptype;
    this.stype = stype;
    this.start = sd.start;
    this.end = sd.end;
    initialize();
  }

  // For word Phrases.
  public Phrase(Parse parse, StringDef sd, String str,
                String ptype, int start, int end, Vector wstates,
                ParseInterpretation interp, Vector flags)
  { this.parse = parse;
    this.stringDef = sd;
    this.string = str;
    this.ptype = ptype; // temp
    this.ptoken = "lex";
    // stype follows the interpretation's type so the grammar can test it before store() calls
    // setType().
    if (interp!=null)
    { this.interpretation = interp;
      this.stype = interp.getType(); //temp
    }
    this.start = start;
    this.end = end;
    if (wstates!=null)
    { this.wrappedStates = wstates;
      // These states become this Phrase's interpretation source in generateInterpretations().
      this.interpretFromWrappedStates = true; // Because this is a set of wrapped states.
    }
    this.flags = flags;

    // Registers the interpretation before initialize(); store() registers it again if the Phrase
    // is valid.
    if (this.getInterpretation()!=null)
    { this.getInterpretation().storeInterpHash(this);
    }
    initialize();
  }

  // For multiword states.
  public Phrase(Phrase source, Vector wstates)
  { this.copy(source);
    if (wstates!=null)
    { this.wrappedStates = wstates;
      this.interpretFromWrappedStates = true;
    }
    this.hasMultiWordStates = true;
    // Clearing the copied interpretation lets requiresInterpretation() return true, so
    // initialize() rebuilds it from the new wrapped states.
    this.interpretation = null; // Interpretations not copied.
    initialize();
  }

  public Phrase(Parse parse, GrammarRule rule, Vector linkset)
  { this.parse = parse;
    this.rule = rule;
    this.links = linkset;
    // Each link instance binds grammar variables to the linked Phrases; those Phrases become the
    // children.
    this.vars = GrammarLinkInstance.extractPhraseVariablesFromLinks(linkset);
    this.children = GrammarLinkInstance.extractPhrasesFromLinks(linkset);
    initialize();
  }

  public Phrase(Parse parse, GrammarRuleComponent comp, Phrase cphrase)
  { this.parse = parse;
    this.rule = comp.rule;
    // The child is bound under the component's name and under each of its role names, so rule
    // pretests and patterns can refer to it either way.
    this.vars = VUtils.add(this.vars,
                           new Variable(comp.name, cphrase));
    if (comp.roles!=null)
    { Enumeration e = comp.roles.elements();
      while (e.hasMoreElements())
      { this.vars.add(new Variable(e.nextElement(),cphrase));
      }
    }
    this.children = VUtils.listify(cphrase);
    initialize();
  }

  /**
   * Prints a semantic rule for a Phrase whose only interpretation tree is complex, then recurses
   * into the children; the recursion happens only when a rule was created.
   */
  public void generateSemanticRule()
  { if (this.hasInterpretation() &&
        this.interpretation.trees.size()==1)
    { BNTree tree = (BNTree)this.interpretation.trees.firstElement();
      if (tree.isComplex())
      { GrammarRule srule = GrammarRule.createSemanticGrammarRule(this);
	if (srule!=null)
	{ System.out.println(srule);
	  // Next, look at children.
	  Enumeration e = this.children.elements();
	  while (e.hasMoreElements())
	  { Phrase cphrase = (Phrase)e.nextElement();
	    cphrase.generateSemanticRule();
	  }
	}
      }
    }
  }
  
  void initialize()
  { vars = VUtils.add(vars,new Variable("?*",this));
    if (children!=null)
    { int maxdepth = 0;
      // Relies on children being in position order; the constructors taking raw children or link
      // sets do not sort them.
      Phrase firstchild = (Phrase)children.firstElement();
      Phrase lastchild = (Phrase)children.lastElement();
      this.start = firstchild.start;
      this.end = lastchild.end;
      this.startDepth = firstchild.startDepth + 1;
      this.endDepth = lastchild.endDepth + 1;
      Vector childwrappedstates = null;
      for (int i=0; i<children.size(); i++)
      { Phrase cphrase = (Phrase)children.elementAt(i);
	// Back-links let gatherAncestors() walk upward from any child.
	cphrase.parents = VUtils.add(cphrase.parents,this);
	if (cphrase.wrappedStates!=null)
	{ childwrappedstates = 
	     VUtils.append(childwrappedstates,
			   cphrase.wrappedStates);
	}
	if (cphrase.maxDepth > maxdepth)
        { maxdepth = cphrase.maxDepth;
        }
	if (cphrase.hasMultiWordStates)
	{ this.hasMultiWordStates = true;
	}
	if (cphrase.hasCompoundInterpretation)
	{ this.hasCompoundInterpretation = true;
	}
	if (cphrase.isConjunct() ||
	    cphrase.containsConjunct())
	{ this.containsConjunct = true;
	}
      }
      // A constructor that set wrappedStates, such as the multiword constructor, keeps its own
      // list instead of the children's.
      if (this.wrappedStates==null) // If not unwrapped already at creation.
      { this.wrappedStates = childwrappedstates;
      }
      this.maxDepth = maxdepth + 1;
      this.getString();
      // The rule's "head" variable, if bound, sets head; lexHead follows head down until it
      // reaches a word Phrase.
      if ((this.head = (Phrase)Variable.findValue(vars,"head"))
	!=null)
      { this.lexHead =
	   head.isWordPhrase ? head : head.lexHead;
      }
    }
    else // Terminal.
    { this.ptoken = "lex";
      this.isWordPhrase = true;
    }
    // Computed after the span is final; a word over token 4 alone has length 1.
    this.length = end - start + 1;
    // A rule's ptype, stype, ptoken and flags override whatever the constructor set.
    if (rule!=null)
    { ptype = rule.ptype;
      stype = rule.stype;
      ptoken = rule.ptoken;
      if (rule.flags!=null)
      { this.flags = new Vector(rule.flags);
      }
      if (rule.localVars!=null)
      { Enumeration e = rule.localVars.elements();
	while (e.hasMoreElements())
	{ Variable var = (Variable)e.nextElement();
	  if (Term.evalObjects(vars)!=null)
	  { vars.add(var);
	  }
	}
      }
    }
    // Each extra interpretation needs its own Phrase in the chart because the chart entry carries
    // one interpretation.
    Vector copies = null; // Additional copies of Phrase with multiple interpretations.
    if (parse.doParseDebug())
      System.out.println("Phrase="+this);
    if (this.isValid() &&
	this.requiresInterpretation())
    { Vector interpretations = this.generateInterpretations();
      if (interpretations!=null)
      { ParseInterpretation interp = null;
	// The first interpretation stays on this Phrase; any others go to clones.
	interp = (ParseInterpretation)interpretations.firstElement();
	this.interpretation = interp;
	// Create copies for each additional interpretation
	for (int i=1; i<interpretations.size(); i++)
	{ Phrase copy = (Phrase)this.clone();
	  interp =
	    (ParseInterpretation)interpretations.elementAt(i);
	  copy.interpretation = interp;
	  copies = VUtils.add(copies,copy);
	}
      }
      else
      { this.setValid(false);
      }
    }
    // Training constraints run on every Phrase, whether or not it was interpreted.
    if (!interpretationIsValid() ||
	this.violatesTrainingConstraints())
      this.setValid(false);
    // The postprocess runs after validation, so it sees the final interpretation and validity.
    if (rule!=null && rule.postprocess!=null)
    { rule.postprocess.invoke(vars);
    }
    // store() checks validity itself, so invalid Phrases and copies are not added.
    this.store();
    // Store additional copies if any.
    if (copies!=null)
    { Enumeration e = copies.elements();
      while (e.hasMoreElements())
      { Phrase copy = (Phrase)e.nextElement();
	copy.store();
      }
    }
  }

  // Valid phrases, including copies that differ only in their
  // interpretation, are added to the chart here.
  void store()
  { if (this.isValid())
    { this.setType();
      this.calculateGoodness();
      this.calculateSemanticCoherence();
      this.setRangeFlags();
      this.addToChart();
      if (this.hasInterpretation())
      { this.getInterpretation().storeInterpHash(this);
      }
      // More than one tree marks a compound interpretation, which later bars multiword state
      // Phrases.
      if (interpretation!=null &&
	  interpretation.trees.size()>1)
      { this.hasCompoundInterpretation = true;
      }
    }

  }

  /**
   * stype is left as the rule or constructor set it when there is no interpretation.
   */
  void setType()
  { if (interpretation!=null)
    { this.stype = interpretation.getType();
    }
  }

  // True when interpreting is enabled, no interpretation exists yet, and
  // either the wrapped states or some child phrase can supply one.
  boolean requiresInterpretation()
  { boolean returnvalue = false;
    // A rule can turn interpretation off for its Phrases; Phrases with no rule always qualify.
    if (parse.doInterpret && 
	interpretation==null &&
	(rule==null ||
	 rule.requiresInterpretation()))
    { if (interpretFromWrappedStates)
      { return true;
      }
      // Without wrapped states to interpret, at least one child must carry an interpretation; a
      // childless Phrase gets false here.
      if (this.children!=null)
      { Enumeration e = children.elements();
	while (e.hasMoreElements())
	{ Phrase cphrase = (Phrase)e.nextElement();
	  if (cphrase.interpretation!=null)
	  { returnvalue = true;
	    break;
	  }
	}
      }
    }
    return returnvalue;
  }

  /**
   * Sources are tried in a fixed priority and the first applicable one wins, even when it returns
   * null; null makes initialize() mark the Phrase invalid.
   */
  public Vector generateInterpretations()
  { Vector interpretations = null;
    if (this.wrappedStates!=null && interpretFromWrappedStates)
    { interpretations = this.getWrappedStateInterpretations();
    }
    else if (isConjunct())
    { interpretations = this.getConjunctInterpretations();
    }
    else if (rule!=null && rule.sinterp!=null)
    { interpretations = this.getRuleInterpretations();
    }
    else if (rule!=null && rule.sinterpState!=null)
    { interpretations = this.getSinterpStateInterpretations();
    }
    else if (children!=null)
    { interpretations = this.getUnifiedChildInterpretations();
    }
    return interpretations;
  }
  
  /**
   * One ParseInterpretation list built from the unwrapped classifier states.
   */
  Vector getWrappedStateInterpretations()
  { Vector states = ClassifierStateWrapper.unwrapStates(wrappedStates);
    return ParseInterpretation.createFromStates(states);
  }
  
  /**
   * A lexical child whose interpretation type is a state supplies a tree that is unified into
   * every other child's trees; if several such children exist, the last one wins.
   */
  Vector getConjunctInterpretations()
  { // Generate ParseInterpretation for a conjunct.
    ClassifierTree stateBNTree = null;
    Vector cinterps = null;
    Enumeration e = this.children.elements();
    while (e.hasMoreElements())
    { Phrase cp = (Phrase)e.nextElement();
      if (cp.isLexicalPhrase() &&
	  cp.hasInterpretation() &&
	  ((ParseInterpretation)(cp.interpretation)).getType().isState())
      { stateBNTree = (ClassifierTree)cp.interpretation.firstClassifierTree();
      }
      else if (cp.hasInterpretation())
      { cinterps = VUtils.add(cinterps,cp.interpretation);
      }
    }
    // Gather up trees from constituent phrases.
    if (cinterps!=null)
    { Vector<ClassifierTree> trees = VUtils.flatten(VUtils.gatherFields(cinterps,"trees"));
      Vector newtrees = null;
      if (stateBNTree!=null)
      { for (ClassifierTree tree : trees)
	{ Vector v = tree.unifyTrees(stateBNTree,tree);
	  // One failed unification rejects the whole conjunct.
	  if (v==null)
	    return null;
	  newtrees = VUtils.add(newtrees,v.firstElement());
	}
      }
      else
      { newtrees = trees;
      }
      if (newtrees!=null)
      { ParseInterpretation interp = ParseInterpretation.create(newtrees);
	return VUtils.listify(interp);
      }
    }
    return null;
  }
  
  Vector getRuleInterpretations()
  { ParseInterpretation interp =
      ParseInterpretation.instantiateSemanticPattern(vars,rule.sinterp);
    if (interp!=null)
    { return VUtils.listify(interp);
    }
    return null;
  }
  
  Vector getSinterpStateInterpretations()
  { BNState state = BNState.findByFullName(rule.sinterpState);
    if (state!=null)
    { ParseInterpretation interp = ParseInterpretation.create(state);
      return VUtils.listify(interp);
    }
    return null;
  }

  Vector getUnifiedChildInterpretations()
  { // Will unify most general trees possible.
    // Fails early when adjacent children's wrapped state types cannot be merged; see
    // preInterpretValidation().
    if (!this.preInterpretValidation())
    { setValid(false);
      return null;
    }
    Vector<ParseInterpretation> allInterps =
      this.gatherChildPhraseInterpretations(true); // true << gather MW states
    if (allInterps!=null)
    { if (allInterps.size()==1)
      { ParseInterpretation interp =
	  (ParseInterpretation)allInterps.firstElement();
	return VUtils.listify(interp);
      }
      Vector lists = VUtils.gatherFields(allInterps,"trees");
      // Every choice of one tree per interpretation is tried; interpretations with 2 trees and 1
      // tree give 2 combinations, each unified into new interpretations.
      Vector<Vector> cp = SetUtils.cartesianProduct(lists);
      Vector newinterps = null;
      // Finally, unify each member of the cross product, creating a new
      // interpretation.
      for (Vector trees : cp)
      { boolean foundCaseTree = false;
        // In the dental domain a case tree matching all input states of the combination replaces
        // plain unification.
        if (Onyx.ONYX.getDomain().isDentalDomain()) {
          Vector allInputStates = ClassifierTree.getAllInputStates(trees);
          ClassifierTree tree = BNCaseGroup.getBNTreeMatchingInputStates(allInputStates);
          if (tree != null) {
            foundCaseTree = true;
            newinterps = ParseInterpretation.expandWithNewTerms(newinterps,VUtils.listify(tree));
          }
        }
        if (!foundCaseTree) {
    	  ClassifierTree tree = (ClassifierTree)trees.firstElement();
    	  Vector newtrees = tree.unifyTrees(trees);
    	  if (newtrees!=null)
    	  { newinterps = ParseInterpretation.expandWithNewTerms(newinterps,newtrees);
    	  }
    	  else{
    		  // Any combination that fails to unify rejects every interpretation of this Phrase.
    		  return null;
    	  }
        }
      }
      if (newinterps!=null)
      { return newinterps;
      }
    }
    return null;
  }

  // Gathers the interpretations of the child Phrases. Multiword states
  // covered by this Phrase replace the interpretations of the child
  // Phrases they overlap.
  Vector<ParseInterpretation> gatherChildPhraseInterpretations(boolean gatherMWStates)
  { Vector<ClassifierStateWrapper> mwstates = null;
    Vector<ParseInterpretation> allInterps = null;
    if (gatherMWStates)
    { mwstates = this.getCoveredMultiWordStates();
    }
    if (mwstates!=null)
    { mwstates = ClassifierStateWrapper.getUncoveredStates(mwstates);
      // Visited flags mark children replaced by a multiword state; they are cleared first so marks
      // from earlier calls do not leak in.
      Expression.resetVisited(this.children);
      Enumeration e = mwstates.elements();
      while (e.hasMoreElements())
      { ClassifierStateWrapper wrapper =
	  (ClassifierStateWrapper)e.nextElement();
	// A multiword state already among this Phrase's wrapped states has nothing to replace.
	if (wrappedStates != null &&
	    wrappedStates.contains(wrapper))
	{ continue;
	}
	Enumeration pe = children.elements();
	while (pe.hasMoreElements())
	{ Phrase cphrase = (Phrase)pe.nextElement();
	  if (!cphrase.isConjunct() &&
	      cphrase.hasInterpretation() &&
	      cphrase.wrappedStates!=null)
	  { ClassifierStateWrapper firstWrapper =
	      (ClassifierStateWrapper)cphrase.wrappedStates.firstElement();
	    ClassifierStateWrapper lastWrapper =
	      (ClassifierStateWrapper)cphrase.wrappedStates.lastElement();
	    // A child is replaced when its wrapped-state span lies within the multiword state or
	    // partly overlaps it.
	    if (SeqUtils.contains(wrapper.start,wrapper.end,
				  firstWrapper.start,lastWrapper.end) ||
		SeqUtils.simpleOverlap(wrapper.start,wrapper.end,
				       firstWrapper.start,lastWrapper.end))
	    { firstWrapper.setVisited();
	      lastWrapper.setVisited();
	      cphrase.setVisited();
	    }
	  }
	}
      }
      
      if (wrappedStates!=null)
      { Enumeration we = new Vector(wrappedStates).elements();
	while (we.hasMoreElements())
	{ ClassifierStateWrapper wrapper =
	    (ClassifierStateWrapper)we.nextElement();
	  if (wrapper.isVisited())
	  { wrapper.setVisited(false);
	    wrappedStates.remove(wrapper);
	  }
	}
      }

      e = mwstates.elements();
      while (e.hasMoreElements())
      { ClassifierStateWrapper mwstate =
	 (ClassifierStateWrapper)e.nextElement();
	this.wrappedStates = VUtils.add(wrappedStates,mwstate);
	// Re-sorting after each addition keeps wrappedStates in position order.
	Collections.sort(wrappedStates,
			 new ClassifierStateWrapper.WrapperPositionSorter());
	Vector interps =
	    ParseInterpretation.createFromStates(VUtils.listify(mwstate.getState()));
	allInterps = VUtils.append(allInterps,interps);
      }
      // Finally add interpretations of any unasserted phrases.
      Enumeration e1 = children.elements();
      while (e1.hasMoreElements())
      { Phrase cphrase =  (Phrase)e1.nextElement();
	// Children not replaced by a multiword state contribute their own interpretations.
	if (!cphrase.isVisited() &&
	    cphrase.hasInterpretation())
	{ allInterps =
	    VUtils.add(allInterps,cphrase.interpretation);
	}
      }
      // Cleared again so visited marks do not affect later calls.
      Expression.resetVisited(this.children);
    }
    else
    { allInterps = VUtils.gatherFields(this.children,"interpretation");
    }
    return allInterps;
  }

  //Override if something can fail
  boolean interpretationIsValid()
  { return true;
  }

  public void markUsedGrammarRules()
  { if (rule!=null)
    { rule.usedInParse = true;
      if (children!=null)
      { Enumeration e = children.elements();
	while (e.hasMoreElements())
	{ Phrase cphrase = (Phrase)e.nextElement();
	  cphrase.markUsedGrammarRules();
	}
      }
    }
  }

  // For each multiword wrapped state covered by this Phrase, creates an
  // additional Phrase that combines that state with the wrapped states of
  // this Phrase it doesn't cover. The new Phrases are interpreted in
  // their constructor.
  boolean addMultiWordStatePhrases()
  { // First find multi-word states covered by this Phrase, if any.
    Vector mwstates = null;
    boolean added = false;
    // Only valid, non-conjunct, non-pieced Phrases spanning more than one token with at most one
    // interpretation qualify.
    if (parse.multiWordStates !=null &&
	this.isValid() &&
	!this.isConjunct() &&
	!this.isPieced() &&
	this.start < this.end &&
	(mwstates=this.getCoveredMultiWordStates())!=null &&
	!hasCompoundInterpretation &&
	(interpretation==null || //No interp OR
	 interpretation.size()==1)) //single interp
    { Enumeration me = mwstates.elements();
      while (me.hasMoreElements())
      { ClassifierStateWrapper mwsw =
	  (ClassifierStateWrapper)me.nextElement();
	// Find wrapped states in this Phrase that aren't covered
	// by mwstate.
	Vector external = null;
	if (this.wrappedStates!=null)
	{ Enumeration e = this.wrappedStates.elements();
	  while (e.hasMoreElements())
	  { ClassifierStateWrapper w =
	      (ClassifierStateWrapper)e.nextElement();
	    // A wrapped state is kept when it extends outside the multiword state; with the multiword
	    // state over 2 to 4, a state over 1 to 1 is kept and one over 3 to 3 is dropped.
	    if (mwsw.start>w.start ||
		mwsw.end<w.end)
	    { external = VUtils.add(external,w);
	    }
	  }
	  Vector newstates = VUtils.append(external,VUtils.listify(mwsw));
	  // The constructor interprets and stores the new Phrase, so building it is enough to add it
	  // to the chart.
	  Phrase phrase = new Phrase(this,newstates);
	  added=true;
	}
      }
    }
    return added;
  }

  private Vector<ClassifierStateWrapper> getCoveredMultiWordStates()
  { // First find multi-word states covered by this Phrase, if any.
    Vector rv = null;
    if (parse.multiWordStates!=null)
    { Enumeration e = parse.multiWordStates.elements();
      while (e.hasMoreElements())
      { ClassifierStateWrapper ws =
	  (ClassifierStateWrapper)e.nextElement();
	// The multiword state must lie entirely within this Phrase's span.
	if (this.start<=ws.start && this.end>=ws.end)
	{ // Check state not already assigned
	  // States overlapping one already wrapped by this Phrase are skipped.
	  if (!ClassifierStateWrapper.containsOverlappingWrappedState
	      (this.wrappedStates,ws.start,ws.end))
	  { rv = VUtils.add(rv,ws);
	  }
	}
      }
      return rv;
    }
    return rv;
  }

  void expand()
  { this.generateSingleComponentPhrases();
    this.linkPrecedingPhrases(this.start-1);
    this.linkNextPhrases(this.end+1);
    this.generateLinkedPhrases();
  }

  private void generateSingleComponentPhrases()
  { Vector components = null;
    Object type = null;
    if ((type = getPhraseType())!=null &&
        (components =
	   parse.grammar.getSingleComponents(type))!=null)
    { Enumeration e  = components.elements();
      while (e.hasMoreElements())
      { Object o = e.nextElement();
	GrammarRuleComponent c =
	    (GrammarRuleComponent)o;
	if (c.rule.isActive(parse))
	{ if (JavaFunction.booleanTest(c.pretest,vars))
	  { Phrase p = new Phrase(parse,c,this);
	  } }
      }
    }
  }

  private boolean linkPrecedingPhrases(int index)
  { Object type = getPhraseType();
    Vector notfoundotypes = new Vector(0);
    boolean found = false;
    // Nothing is linked before the start of the parse range.
    if (index>=parse.parseRangeStart &&
	type!=null)
    { Vector v = (Vector)parse.chart.endChart.elementAt(index);
      if (v!=null)
      { Enumeration e = v.elements(); // Preceding phrase
	while (e.hasMoreElements())
	{ Phrase other = (Phrase)e.nextElement();
	  Object otype = other.getPhraseType();
	  // Types with no grammar link to this type are remembered so later Phrases of that type skip
	  // the hash lookup.
	  if (otype!=null &&
	      !(notfoundotypes.contains(otype)))
	  { String key = otype + ":" + type;
	    Vector links = (Vector)parse.grammar.signatureLinkHash.get(key);
	    if (links!=null)
	    { found = true;
	      Enumeration le = links.elements();
	      while (le.hasMoreElements())
	      { GrammarLink glink = (GrammarLink)le.nextElement();
		// Both sides must pass stype unification, pretest and ptoken checks before a link is
		// recorded.
		boolean otherstypeunifies = glink.left.stypeUnifies(other);
		boolean otherpretestmatches =
		    JavaFunction.booleanTest(glink.left.pretest,other.vars);
		boolean otherptokenmatches = glink.left.ptokenMatches(other);
		boolean thisstypeunifies = glink.right.stypeUnifies(this);
		boolean thispretestmatches =
		    JavaFunction.booleanTest(glink.right.pretest,this.vars);
		boolean thisptokenmatches = glink.right.ptokenMatches(this);
		if (otherstypeunifies &&
		    otherpretestmatches &&
		    thisstypeunifies &&
		    thispretestmatches &&
		    otherptokenmatches &&
		    thisptokenmatches)
		{ GrammarLinkInstance gli = new GrammarLinkInstance(glink,other,this);
		  // The same link instance is recorded on both Phrases, as a right link on the left one
		  // and a left link on this one.
		  other.rightLinks =
		    VUtils.add(other.rightLinks,gli);
		  this.leftLinks =
		    VUtils.add(this.leftLinks,gli);
		}
	      }
	    }
	    else
	    { notfoundotypes.add(otype);
	    }
	  }
	}
      }
    }
    // True when any key matched, even if no link passed its tests.
    return found;
  }

  private boolean linkNextPhrases(int index)
  { Object type = getPhraseType();
    Vector notfoundotypes = new Vector(0);
    boolean found = false;
    if (index<=parse.parseRangeEnd && type!=null)
    { Vector v = (Vector)parse.chart.startChart.elementAt(index);
      if (v!=null)
      { Enumeration e = v.elements(); // Next phrase
	while (e.hasMoreElements())
	{ Phrase other = (Phrase)e.nextElement();
	  Object otype = other.getPhraseType();
	  if (otype!=null &&
	      !(notfoundotypes.contains(otype)))
	  { String key = type + ":" +otype;
	    Vector links =
		(Vector)parse.grammar.signatureLinkHash.get(key);
	    if (links!=null)
	    { found = true;
	      Enumeration le = links.elements();
	      while (le.hasMoreElements())
	      { GrammarLink glink = (GrammarLink)le.nextElement();
		boolean otherstypeunifies = glink.right.stypeUnifies(other);
		boolean otherpretestmatches =
		    JavaFunction.booleanTest(glink.right.pretest,other.vars);
		boolean otherptokenmatches = glink.right.ptokenMatches(other);
		boolean thisstypeunifies = glink.left.stypeUnifies(this);
		boolean thispretestmatches =
		    JavaFunction.booleanTest(glink.left.pretest,this.vars);
		boolean thisptokenmatches = glink.left.ptokenMatches(this);

		if (otherstypeunifies &&
		    otherpretestmatches &&
		    thisstypeunifies &&
		    thispretestmatches &&
		    otherptokenmatches &&
		    thisptokenmatches)
		{ GrammarLinkInstance gli = new GrammarLinkInstance(glink,this,other);
		  this.rightLinks =
		    VUtils.add(this.rightLinks,gli);
		  other.leftLinks =
		    VUtils.add(other.leftLinks,gli);
		}
	      }
	    }
	    else
	    { notfoundotypes.add(otype);
	    }
	  }
	}
      }
    }
    return found;
  }

  /**
   * Phrases of ptype "string" are keyed by their literal text, so grammar links can name
   * particular words.
   */
  private Object getPhraseType()
  { return "string".equals(ptype) ? string : ptype;
  }

  /**
   * A left-terminated link is searched rightward and a right-terminated one leftward for complete
   * link sets; appendIfNot drops duplicate sets found from different links.
   */
  private void generateLinkedPhrases()
  { Vector linksets = null;
    Vector allLinks = VUtils.appendNew(leftLinks,rightLinks);
    Vector allLinkSets = null;
    if (allLinks!=null)
    { Enumeration e = allLinks.elements();
      while (e.hasMoreElements())
      { GrammarLinkInstance link = (GrammarLinkInstance)e.nextElement();
	if (link.grammarLink.isLeftTerminated &&
	    (linksets = link.searchRight())!=null)
	{ allLinkSets = VUtils.appendIfNot(allLinkSets,linksets);
	}
	if (link.grammarLink.isRightTerminated &&
	    (linksets = link.searchLeft())!=null)
	{ allLinkSets = VUtils.appendIfNot(allLinkSets,linksets);
	}
      }
      if (allLinkSets!=null)
      { Enumeration e1 = allLinkSets.elements();
	while (e1.hasMoreElements())
	{ Vector linkset = (Vector)e1.nextElement();
	  // The rule comes from the first link of the set; the new Phrase stores itself through
	  // initialize().
	  GrammarRule rule =
	      ((GrammarLinkInstance)linkset.firstElement()).grammarLink.rule;
	  Phrase nphrase =
	      new Phrase(parse,rule,linkset);
	}
      }
    }
  }
  
  @Override
  public void calculateGoodness()
  { 
    // probability is always refreshed, but goodness comes from the interpretation when there is
    // one.
    this.probability = Grammar.getPhraseProbability(this);
    if (hasInterpretation())
    { this.goodness = this.interpretation.getGoodness();
    }
    else
   { this.goodness = this.probability;
    }
  }

  // Combines the share of the sentence's wrapped states covered by this
  // Phrase with the goodness of its interpretation, weighted equally.
  public void calculateSemanticCoherence()
  { if (this.hasInterpretation() &&
        this.wrappedStates!=null &&
	parse.wrappedStates!=null)
    { float coherence = 0;
      float wscount = new Float(wrappedStates.size());
      float coveragefactor = wscount/parse.wrappedStates.size();
      float weight1 = 0.5f;
      float weight2 = 0.5f;
      coherence =
	weight1 * coveragefactor + weight2 * this.interpretation.getGoodness();
      this.semanticCoherence = coherence;
    }
  }
  
  @Override
  public void createSignature()
  { Vector v = new Vector(0);
    v.add(ptype);
    v.add(ptoken);
    v.add(new Integer(start));
    v.add(new Integer(end));
    if (interpretation!=null)
    { v.add(interpretation.signature);
    }
    signature = v;
  }

  void addToChart()
  { parse.chart.add(this);
  }

  /**
   * parse.length minus 1 is the last token index, so coversSentenceRange means the Phrase spans
   * every token.
   */
  void setRangeFlags()
  { if (start==0 && end==parse.length-1)
    { this.coversSentenceRange = true;
    }
    if (start<=parse.parseRangeStart &&
	end>=parse.parseRangeEnd)
    { this.coversParseRange = true;
    }
  }

  public boolean isConjunct()
  { if (!isConjunct &&
	flags!=null)
    { isConjunct = flags.contains("conj");
    }
    return isConjunct;
  }

  public void setIsConjunct()
  { this.isConjunct = true;
  }

  public boolean isPieced()
  { return "pieced".equals(ptoken);
  }

  public boolean isLexicalPhrase()
  { return "lex".equals(ptoken);
  }
  
  public boolean isWordPhrase()
  { return isWordPhrase;
  }

  public boolean hasWordPhraseType()
  { return Grammar.hasWordPhraseType(this);
  }

  public boolean isS()
  { return "s".equals(ptype);
  }

  public boolean isNP()
  { return "np".equals(ptype);
  }
  
  public boolean isAP()
  { return "ap".equals(ptype);
  }
  
  public boolean isPP()
  { return "pp".equals(ptype);
  }
  
  public boolean isVP()
  { return "vp".equals(ptype);
  }

  public boolean isVerb()
  { return "verb".equals(ptype);
  }
  
  public boolean isPreposition()
  { return "prep".equals(ptype);
  }

  public boolean isInflection()
  { return "infl".equals(ptype);
  }
  
  /**
   * True if any covered word token is a URL.
   */
  public boolean isURL()
  {
    Vector<Token> tokens = this.getCoveredTokens();
    if (tokens != null)
    {
      for (Token token : tokens)
      {
        if (token.isURL()) return true;
      }
    }
    return false;
  }

  public boolean hasInterpretation()
  { if (interpretation!=null)
    { return true;
    }
    return false;
  }

  public boolean isDescendant(Phrase phrase)
  { if (children!=null && this.covers(phrase))
    { Enumeration e = children.elements();
      while (e.hasMoreElements())
      { Phrase cphrase = (Phrase)e.nextElement();
	if (phrase.equals(cphrase) ||
	    cphrase.isDescendant(phrase))
        { return true;
	}
      }
    }
    return false;
  }
  
  /**
   * Returns this Phrase's own interpretation when it has one, otherwise those of its direct
   * children, or null with no children.
   */
  public Vector gatherInterpretations()
  { Vector v = null;
    if (interpretation==null)
    { if (children==null)
      { return null;
      }
      Enumeration e = children.elements();
      while (e.hasMoreElements())
      { Phrase cphrase = (Phrase)e.nextElement();
	if (cphrase.interpretation!=null)
	{ v = VUtils.add(v,cphrase.interpretation);
	}
      }
      return v;
    }   
    v = VUtils.listify(interpretation);
    return v;
  }  

  public Vector gatherSelfPlusDescendants()
  { Vector v = VUtils.listify(this);
    gatherDescendants(v);
    return v;
  }
  
  public Vector gatherDescendants()
  { Vector descendants = null;
    if (children!=null)
    { descendants = new Vector(0);
      gatherDescendants(descendants);
    }
    return descendants;
  }

  /**
   * Returns null instead of an empty Vector when no guessed word is found.
   */
  public Vector gatherGuessedWordPhrases()
  { Vector v = new Vector(0);
    gatherGuessedWordPhrases(v);
    return v.size()>0 ? v : null;
  }

  private void gatherGuessedWordPhrases(Vector v)
  { if (this.stringDef!=null && this.stringDef.guessed)
    { v.add(this);
    }
    else if (children!=null)
    { Enumeration e = children.elements();
      while (e.hasMoreElements())
      { Phrase cphrase = (Phrase)e.nextElement();
	cphrase.gatherGuessedWordPhrases(v);
      }
    }
  }
  
  /**
   * Pre-order: each child is added before its own descendants.
   */
  private void gatherDescendants(Vector descendants)
  { if (children!=null)
    { Enumeration e = children.elements();
      while (e.hasMoreElements())
      { Phrase cphrase = (Phrase)e.nextElement();
	descendants.add(cphrase);
	cphrase.gatherDescendants(descendants);
      }
    }
  }

  public Vector gatherAncestors()
  { Vector ancestors = null;
    if (parents!=null)
    { ancestors = new Vector(0);
      gatherAncestors(ancestors);
    }
    return ancestors;
  }

  /**
   * Follows every parent, so an ancestor reached by two routes is added twice.
   */
  private void gatherAncestors(Vector ancestors)
  { if (parents!=null)
    { Enumeration e = parents.elements();
      while (e.hasMoreElements())
      { Phrase pphrase = (Phrase)e.nextElement();
	ancestors.add(pphrase);
	pphrase.gatherAncestors(ancestors);
      }
    }
  }

  public boolean covers(Phrase phrase)
  { if (this.start<=phrase.start && this.end>=phrase.end)
    { return true;
    }
    return false;
  }

  public boolean strictlyCovers(Phrase phrase)
  { if (this.covers(phrase) &&
	!(this.start==phrase.start && this.end==phrase.end))
    { return true;
    }
    return false;
  }

  /**
   * True only when the spans intersect and this one is strictly longer, so two Phrases of equal
   * length never overlap each other.
   */
  public boolean overlaps(Phrase phrase)
  { if (this.intersects(phrase) &&
	this.length > phrase.length)
    { return true;
    }
    return false;
  }

  public boolean intersects(Phrase phrase)
  { if ((this.start <= phrase.end &&
	 this.end >= phrase.start))
    { return true;
    }
    return false;
  }

  public boolean coincides(Phrase phrase)
  { if ((this.start == phrase.start &&
	 this.end == phrase.end))
    { return true;
    }
    return false;
  }

  public boolean abuts(Phrase phrase)
  { if (this.start == phrase.end+1 ||
	this.end == phrase.start-1)
    { return true;
    }
    return false;
  }

  public boolean coversComma()
  { for (int i=0; i<parse.commaPositionIndex; i++)
    { int pos = parse.commaPositions[i];
      if (this.start < pos &&
	  pos < this.end)
      { return true;
      }
    }
    return false;
  }
  
  @Override
  public String toString()
  { String str =
      "<"+ptype+":"+ptoken+":"+stype+":\""+string+"\""+interpretation+">";
    return str;
  }

  public String getString()
  { if (string==null)
    { string = parse.getString(start,end); }
    return string;
  }

  public static String toSummaryStrings(Vector phrases)
  { StringBuffer sb = new StringBuffer();
    Enumeration e = phrases.elements();
    while (e.hasMoreElements())
    { Phrase phrase = (Phrase)e.nextElement();
      sb.append(phrase.toSummaryString());
      if (e.hasMoreElements()) sb.append(" ");
    }
    return sb.toString();
  }

  @Override
  public String toSummaryString()
  { String str = ptype;
    if (stype!=null)
    { str = str + "<" + stype + ">";
    }
    if (isWordPhrase)
    { str = str +"["+string+"]";
    }
    return str;
  }

  @Override
  public Object clone()
  { Phrase phrase = new Phrase();
    phrase.copy(this);
    return phrase;
  }

  public void copy(Phrase source)
  { parse = source.parse;
    string = source.string;
    ptype = source.ptype;
    stype = source.stype;
    ptoken = source.ptoken;
    rule = source.rule;
    start = source.start;
    end = source.end;
    length = source.length;
    if (source.children!=null)
    { children = new Vector(source.children);
    }
    head = source.head;
    lexHead = source.lexHead;
    isWordPhrase = source.isWordPhrase;
    if (source.wrappedStates!=null)
    { wrappedStates = new Vector(source.wrappedStates);
    }
    interpretation = source.interpretation;
    maxDepth = source.maxDepth;
    startDepth = source.startDepth;
    endDepth = source.endDepth;
    vars = new Vector(source.vars);
    // Without this rebinding the copy's "?*" would still point to the source Phrase.
    Variable.replace(vars,"?*",this);
  }

  @Override
  public boolean equals(Object o)
  { if (o instanceof Phrase)
    { Phrase phrase = (Phrase)o;
      boolean issame =
	string.equals(phrase.string) &&
	  start==phrase.start &&
	  ptype.equals(phrase.ptype) &&
	  ptoken.equals(phrase.ptoken)
	;
      return issame;
    }
    return false;
  }

  @Override
  public int hashCode()
  { return string.hashCode() + start;
  }
  
  public Vector<Token> getCoveredTokens()
  {
    // end plus 1 because subVector's end bound is exclusive while end is inclusive.
    return VUtils.subVector(parse.wordTokens, start, end+1);
  }


  public boolean violatesTrainingConstraints()
  { if (parse.nonBreakingPositions!=null)
    { Enumeration e = parse.nonBreakingPositions.elements();
      while (e.hasMoreElements())
      { Parse.NonBreakingPosition nbp =
	  (Parse.NonBreakingPosition)e.nextElement();
	if (SeqUtils.overlaps(start,end,nbp.start,nbp.end))
        { return true;
	}
      }
    }
    if (parse.rejectedPhrases!=null)
    { Enumeration e = parse.rejectedPhrases.elements();
      while (e.hasMoreElements())
      { Phrase phrase = (Phrase)e.nextElement();
	if (ptoken!=null &&
	    phrase.ptoken!=null &&
	    ptoken.equals(phrase.ptoken) &&
	    start==phrase.start && end==phrase.end)
	{ return true;
	}
      }
    }
    return false;
  }

  // Interpretation validation - pre unification
  public boolean preInterpretValidation()
  { if (children!=null)
    { for (int i=0; i<children.size()-1; i++)
      { Phrase cphrase1 = (Phrase)children.elementAt(i);
	Phrase cphrase2 = (Phrase)children.elementAt(i+1);
	if (cphrase1.wrappedStates!=null &&
	    cphrase2.wrappedStates!=null)
	{ ClassifierStateWrapper ws1 =
	   (ClassifierStateWrapper)cphrase1.wrappedStates.lastElement();
	  ClassifierStateWrapper ws2 =
	    (ClassifierStateWrapper)cphrase2.wrappedStates.firstElement();
	  if (ws1.getType() == ws2.getType())
	  { Enumeration e = cphrase1.wrappedStates.elements();
	    while (e.hasMoreElements())
	    { ClassifierStateWrapper wrapper =
		(ClassifierStateWrapper)e.nextElement();
	      if (!wrapper.getType().canUnify(ws1.getType()))
	      { return false;
	      }
	    }
	    e = cphrase2.wrappedStates.elements();
	    while (e.hasMoreElements())
	    { ClassifierStateWrapper wrapper =
		(ClassifierStateWrapper)e.nextElement();
	      if (!wrapper.getType().canUnify(ws2.getType()))
	      { return false;
	      }
	    }
	  }
	}
      }
      return true;
    }
    // A Phrase without children always passes.
    return true;
  }

  //
  // Sorters
  //
  public static class StartPositionSorter implements Comparator
  {
    @Override
    public int compare(Object o1, Object o2)
    { Phrase p1 = (Phrase)o1;
      Phrase p2 = (Phrase)o2;
      if (p1.start < p2.start)
      { return -1; }
      else if (p1.start > p2.start)
      { return 1; }
      else return 0; 
    }
  }

  public static class EndPositionSorter implements Comparator
  {
    @Override
    public int compare(Object o1, Object o2)
    { Phrase p1 = (Phrase)o1; 
      Phrase p2 = (Phrase)o2;
      if (p1.end < p2.end)
      { return -1; }
      else if (p1.end > p2.end)
      { return 1; }
      else return 0;
    }
  }

  /** Used to sort a Vector of interpreted Phrases by semantic coherence.
   *  Sorts in descending order, so that best semantic coherence is first.
  */ 
  public static class CoherenceSorter implements Comparator
  { @Override
    public int compare(Object o1, Object o2)
    { Phrase p1 = (Phrase)o1;
      Phrase p2 = (Phrase)o2;
      if (p1.semanticCoherence > p2.semanticCoherence)
      { return -1; }
      else if (p1.semanticCoherence < p2.semanticCoherence)
      { return 1; }
      else return 0;
    }
  }

  /** Used to sort a Vector of Phrases by length.
   *  Sorts in ascending order, so that the shortest Phrase is first.
  */ 
  public static class LengthSorterAscending implements Comparator
  { @Override
    public int compare(Object o1, Object o2)
    { Phrase p1 = (Phrase)o1;
      Phrase p2 = (Phrase)o2;
      if (p1.length < p2.length)
      { return -1; }
      else if (p1.length > p2.length)
      { return 1; }
      else return 0;
    }
  }

  /** Used to sort a Vector of Phrases by length.
   *  Sorts in descending order, so that the longest Phrase is first.
  */ 
  public static class LengthSorterDescending implements Comparator
  { @Override
    public int compare(Object o1, Object o2)
    { Phrase p1 = (Phrase)o1;
      Phrase p2 = (Phrase)o2;
      if (p1.length < p2.length)
      { return 1; }
      else if (p1.length > p2.length)
      { return -1; }
      else return 0;
    }
  }


  //
  // Getters & Setters
  //


	/**
	 * @return Returns the parse.
	 */
	public Parse getParse() {
		return parse;
	}
	/**
	 * @param parse The parse to set.
	 */
	public void setParse(Parse parse) {
		this.parse = parse;
	}
	/**
	 * @return Returns the ptype.
	 */
	public String getPtype() {
		return ptype;
	}
	/**
	 * @param ptype The ptype to set.
	 */
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	/**
	 * @return Returns the stype.
	 */
	public TypeConstant getStype() {
		return stype;
	}
	/**
	 * @param stype The stype to set.
	 */
	public void setStype(TypeConstant stype) {
		this.stype = stype;
	}
	/**
	 * @return Returns the ptoken.
	 */
	public String getPtoken() {
		return ptoken;
	}
	/**
	 * @param ptoken The ptoken to set.
	 */
	public void setPtoken(String ptoken) {
		this.ptoken = ptoken;
	}
	/**
	 * @return Returns the rule.
	 */
	public GrammarRule getRule() {
		return rule;
	}
	/**
	 * @param rule The rule to set.
	 */
	public void setRule(GrammarRule rule) {
		this.rule = rule;
	}
	/**
	 * @return Returns the document
	 */
	public Document getDocument() {
		// Returns null when the parse has no sentence object or that sentence has no document.
		if (getParse().getSentenceObject() != null &&
        getParse().getSentenceObject().getDocument() != null) {
			return getParse().getSentenceObject().getDocument();
		}
		else {
			return null;
		}
	}
	/**
	 * @return Returns the start offset of phrase within the document
	 */
	public int getDocumentTextStart() {
		// Converts the first token index to that token's character start in the document.
		Token startToken = (Token)parse.wordTokens.elementAt(start);
		return startToken.getStart();
	}
	/**
	 * @return Returns the end offset of phrase within the document
	 */
	public int getDocumentTextEnd() {
		// Uses the last covered token's character end.
		Token endToken = (Token)parse.wordTokens.elementAt(end);
		return endToken.getEnd();
	}
	/**
	 * @return Returns the end.
	 */
	public int getEnd() {
		return end;
	}
	/**
	 * @param end The end to set.
	 */
	public void setEnd(int end) {
		this.end = end;
	}
	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length The length to set.
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * @return Returns the vars.
	 */
	public Vector getVars() {
		return vars;
	}
	/**
	 * @param vars The vars to set.
	 */
	public void setVars(Vector vars) {
		this.vars = vars;
	}
	/**
	 * @return Returns the interpretation.
	 */
	public ParseInterpretation getInterpretation() {
		return interpretation;
	}
	/**
	 * @param interpretation The interpretation to set.
	 */
	public void setInterpretation(ParseInterpretation interpretation) {
		this.interpretation = interpretation;
	}
	/**
	 * @return Returns the probability.
	 */
	public float getProbability() {
		return probability;
	}
	/**
	 * @param probability The probability to set.
	 */
	public void setProbability(float probability) {
		this.probability = probability;
	}
	/**
	 * @return Returns the parents.
	 */
	public Vector getParents() {
		return parents;
	}
	/**
	 * @param parents The parents to set.
	 */
	public void setParents(Vector parents) {
		this.parents = parents;
	}
	/**
	 * @return Returns the children as a Vector of Phrase
	 */
	public Vector<Phrase> getChildren() {
		return children;
	}
	/**
	 * @param children The children as a Vector of Phrase to set.
	 */
	public void setChildren(Vector<Phrase> children) {
		this.children = children;
	}
	/**
	 * @return Returns the head Phrase
	 */
	public Phrase getHead() {
		return head;
	}
	/**
	 * @param head The head Phrase to set.
	 */
	public void setHead(Phrase head) {
		this.head = head;
	}
	/**
	 * @return Returns the wrappedStates as a Vector of ClassifierStateWrapper.
	 */
	public Vector getWrappedStates() {
		return wrappedStates;
	}
	/**
	 * @param wrappedStates The wrappedStates as a Vector of ClassifierStateWrapper to set.
	 */
	public void setWrappedStates(Vector wrappedStates) {
		this.wrappedStates = wrappedStates;
	}
  
	public void setString(String string) {
		this.string = string;
	}

	public void setWordPhrase(boolean isWordPhrase) {
		this.isWordPhrase = isWordPhrase;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public Vector getFlags() {
		return flags;
	}

	public void setFlags(Vector flags) {
		this.flags = flags;
	}

	public boolean containsConjunct() {
		return containsConjunct;
	}


	/**
	 * @return Returns the ConText patterns matching this phrase as a Vector of ConTextPattern.
	 */
	public Vector<ConTextPattern> getConTextRelations() {
		// Each wrapper is asked for a pattern matching this Phrase; duplicate patterns are added
		// once, and null is returned when none match.
		Vector<ConTextPattern> patterns = null;
		if (getParse().getConTextPatternWrappers() != null) {
			for (ConTextPatternWrapper wrapper : getParse().getConTextPatternWrappers()) {
				ConTextPattern pattern = wrapper.getConTextPattern(this);
				if (pattern != null) {
					patterns = VUtils.addIfNot(patterns, pattern);
				}
			}
		}
		return patterns;
	}

}
