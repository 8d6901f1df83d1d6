package onyx.parser.grammar;

import java.util.Enumeration;
import java.util.Vector;

import onyx.asl.expression.Signature;
import onyx.asl.expression.form.sentence.PatternRelSent;
import onyx.asl.expression.form.sentence.RelSent;
import onyx.asl.expression.term.RelConstant;
import onyx.asl.expression.term.Term;
import onyx.asl.expression.term.Variable;
import onyx.asl.expression.term.javafunction.GrammarJFunctions;
import onyx.asl.expression.term.javafunction.JavaFunction;
import onyx.asl.ontology.TypeConstant;
import onyx.function.classifier.conceptmodel.BNTree;
import onyx.parser.knowledge.KnowledgeBase;
import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.Phrase;
import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

/**
 * Stores grammatical rules for parsing.
 */
public class GrammarRule extends Term {
  public Grammar grammar = null;

  /**
   * A semantic type constraint on all parses using this rule.
   */
  public TypeConstant stype = null;

  /**
   * The ptype identifies the phrase type that results from rule application.
   */
  public String ptype = null;

  /**
   * The ptoken identifies the rule for referencing from the posttest or
   * postprocess functions.
   */
  public String ptoken = null;

  /**
   * Stores the id that appears in the .rspec file for this rule.
   */
  public String sourcePtoken = null;

  /**
   * A vector of GrammarRuleComponents that comprise the rule.
   */
  public Vector<GrammarRuleComponent> components = new Vector(0);

  /**
   * A vector of links that define the rule in linked list form for fast parser
   * processing.
   */
  public Vector<GrammarLink> grammarLinks = new Vector(0);

  /**
   * A function that after the application of the rules tests whether the rule
   * should be allowed.
   */
  public JavaFunction posttest = null;

  /**
   * A function that takes the results of the parse and returns the possibly
   * alternative parse result to include in this rules vector of Parse objects.
   */
  public JavaFunction postprocess = null;

  /**
   * A vector of Variable functions allowing a restricted set of functions to be
   * called within the posttest and postprocess calls from Java.
   */
  public Vector<Variable> localVars = null;

  /**
   * A vector of PatternRelSents to be instantiated with the ptoken as the main
   * form for the parse.
   */
  public Vector sinterp = null;

  /**
   * The interpretation state given by the rule's istate entry.
   */
  public String sinterpState = null;

  /**
   * Like a RelSent but with grammatical token roles instead of sentence roles.
   */
  public Vector semanticPattern = null;

  public Vector flags = null;

  /**
   * If true, only use for parses for which the right sequence terminal strings
   * appear. Used by morphological rules.
   */
  public boolean containsString = false;

  /**
   * Grammar rules that reference a specific string, like "rocks", are only
   * active during one parse.
   */
  public Parse currentParse = null;

  public boolean usedInParse = false;

  public GrammarRule() {

  }

  public GrammarRule(Grammar grammar, String ptype, TypeConstant stype, String ptoken, Vector cvect, int id, Vector rulev) {
    Vector v = null;

    this.grammar = grammar;

    // store on various grammatical indexes
    if (ptype != null) {
      this.ptype = ptype.toLowerCase();
      grammar.types = VUtils.addIfNot(grammar.types, this.ptype);
      VUtils.pushHashVector(grammar.typeRuleHash, this.ptype, this);
    }
    if (stype != null) {
      this.stype = stype;
      grammar.types = VUtils.addIfNot(grammar.types, this.stype);
      VUtils.pushHashVector(grammar.typeRuleHash, this.stype, this);
    }
    this.sourcePtoken = ptoken;
    // The stored ptoken gets "-" plus the pattern index, so one rspec entry expanded into several
    // patterns yields distinct tokens, e.g. "np" with index 2 becomes "np-2".
    this.ptoken = ptoken + "-" + id;
    grammar.rules.add(this);
    grammar.tokenRuleHash.put(this.ptoken, this);
    // Both keys map to the same table; when one entry expands into several rules, the sourcePtoken
    // key keeps only the last rule constructed.
    grammar.tokenRuleHash.put(sourcePtoken, this);

    // Each GrammarRuleComponent is created with this rule, and storeHashLinks below walks the
    // components vector in order, so this loop must finish before links are built.
    for (Enumeration e = cvect.elements(); e.hasMoreElements();) {
      new GrammarRuleComponent(this, (Vector) e.nextElement());
    }

    if ((v = VUtils.assoc("posttest", rulev)) != null) {
      Vector testv = (Vector) v.elementAt(1);
      this.posttest = new JavaFunction(GrammarJFunctions.class, GrammarJFunctions.staticObject, testv);
    }

    // local variables are simple rule wide function calls.
    if ((v = VUtils.assoc("lbinds", rulev)) != null) {
      for (Enumeration e1 = VUtils.rest(v).elements(); e1.hasMoreElements();) {
        Vector bindv = (Vector) e1.nextElement();
        String var = (String) bindv.firstElement();
        Vector testv = (Vector) bindv.elementAt(1);
        this.localVars = Variable.add(this.localVars, var, testv);
      }
    }

    if ((v = VUtils.assoc("sinterp", rulev)) != null) {
      for (Enumeration e1 = VUtils.rest(v).elements(); e1.hasMoreElements();) {
        Vector pv = (Vector) e1.nextElement();
        PatternRelSent prs = new PatternRelSent(pv);
        this.sinterp = VUtils.add(this.sinterp, prs);
      }
    }
    // ISTATE not STATE!
    if ((v = VUtils.assoc("istate", rulev)) != null) {
      this.sinterpState = (String) v.elementAt(1);
    }

    if ((v = VUtils.assoc("postprocess", rulev)) != null) {
      Vector testv = (Vector) v.elementAt(1);
      this.postprocess = new JavaFunction(GrammarJFunctions.class, GrammarJFunctions.staticObject, testv);
    }

    this.flags = VUtils.assoc("flags", rulev);
    // The list of component ptypes, in rule order, is the key in the shared static
    // componentTypeHash, so two rules with the same component sequence land in the same bucket.
    Vector ctypes = VUtils.gatherFields(this.components, "ptype");
    VUtils.pushHashVector(Grammar.componentTypeHash, ctypes, this);

    // when 2 <= length, use linked list structure for each rule
    storeHashLinks();
  }

  public static Vector getRulesPerComponentTypes(Vector ptypes) {
    Grammar grammar = KnowledgeBase.KB.grammar;
    return (Vector) Grammar.componentTypeHash.get(ptypes);
  }

  public GrammarRule(Grammar grammar, String ptype, String ptoken, Vector comps) {
    this.grammar = grammar;
    this.ptype = ptype.toLowerCase();
    grammar.types = VUtils.addIfNot(grammar.types, this.ptype);
    VUtils.pushHashVector(grammar.typeRuleHash, this.ptype, this);
    this.sourcePtoken = ptoken;
    this.ptoken = ptoken;
    grammar.rules.add(this);
    for (Enumeration e = comps.elements(); e.hasMoreElements();) {
      String comp = (String) e.nextElement();
      new GrammarRuleComponent(this, comp);
    }
    grammar.tokenRuleHash.put(this.ptoken, this);
    grammar.tokenRuleHash.put(sourcePtoken, this);
    this.storeHashLinks();
  }

  /**
   * Registers the rule for the parser. With two or more components, one GrammarLink is made per
   * adjacent pair, the first flagged as the start and the last as the end; three components give
   * links 0-1 (start) and 1-2 (end). A single component is instead indexed in singleComponentHash.
   */
  public void storeHashLinks() {
    GrammarRuleComponent left, right;
    // An empty components vector skips the loop here but fails at elementAt(0) in the else branch.
    if (components.size() != 1) {
      for (int i = 0; i < components.size() - 1; i++) {
        left = (GrammarRuleComponent) components.elementAt(i);
        right = (GrammarRuleComponent) components.elementAt(i + 1);
        // With exactly two components the one link is both the first and the last.
        new GrammarLink(this, left, right, (i == 0) ? true : false, (i == components.size() - 2) ? true : false);
      }
    } else {
      GrammarRuleComponent c = (GrammarRuleComponent) components.elementAt(0);
      // A component with literal strings is indexed once per string, not by its ptype.
      if (c.strings != null) {
        for (Enumeration e = c.strings.elements(); e.hasMoreElements();) {
          String str = (String) e.nextElement();
          VUtils.pushHashVector(grammar.singleComponentHash, str, c);
        }
      } else {
        VUtils.pushHashVector(grammar.singleComponentHash, c.ptype, c);
      }
    }

  }

  /**
   * Undoes the registration from storeHashLinks, looking up links by the "leftPtype:rightPtype"
   * key in signatureLinkHash.
   */
  public void removeHashLinks() {
    String key;
    Vector links;
    if (components.size() != 1) {
      for (int i = 0; i < components.size() - 1; i++) {
        GrammarRuleComponent left = (GrammarRuleComponent) components.elementAt(i);
        GrammarRuleComponent right = (GrammarRuleComponent) components.elementAt(i + 1);
        key = left.ptype + ":" + right.ptype;
        links = (Vector) grammar.signatureLinkHash.get(key);
        // The vector is modified while being enumerated.
        for (Enumeration e = links.elements(); e.hasMoreElements();) {
          GrammarLink link = (GrammarLink) e.nextElement();
          if (link.rule.equals(this)) {
            links.remove(link);
          }
        }
      }
    } else {
      GrammarRuleComponent c = (GrammarRuleComponent) components.elementAt(0);
      // Single components are removed under the same keys they were stored under.
      if (c.strings != null) {
        for (Enumeration e = c.strings.elements(); e.hasMoreElements();) {
          String str = (String) e.nextElement();
          VUtils.popHashVector(grammar.singleComponentHash, str, c);
        }
      } else {
        VUtils.popHashVector(grammar.singleComponentHash, c.ptype, c);
      }
    }
  }

  /**
   * Returns false if this rule has an stype and the phrase's stype is missing
   * or doesn't unify with it.
   */
  public boolean stypeUnifies(Phrase phrase) {
    if ((stype != null) && ((phrase.stype == null) || (!stype.canUnify(phrase.stype)))) {
      return false;
    }
    return true;
  }

  public String toString() {
    // Produces "<ptype:stype:ptoken" followed by each component and any semantic pattern, then
    // ">".
    String str = "<" + this.ptype + ":" + this.stype + ":" + this.ptoken;
    for (Enumeration e = this.components.elements(); e.hasMoreElements();) {
      GrammarRuleComponent gc = (GrammarRuleComponent) e.nextElement();
      str += gc.toString();
    }
    if (this.semanticPattern != null) {
      str += this.semanticPattern;
    }
    str += ">";
    return str;
  }

  /**
   * An lisp format for output that should match the input format.
   */
  public String toLispString() {
    StringBuffer sb = new StringBuffer();
    // Component stypes are appended to the id in order, e.g. source ptoken "np" with one component
    // of stype food gives "np<food>"; reading adds the "-0" again.
    String id = sourcePtoken;
    for (Enumeration e = components.elements(); e.hasMoreElements();) {
      GrammarRuleComponent comp = (GrammarRuleComponent) e.nextElement();
      if (comp.stype != null) {
        id += "<" + comp.stype + ">";
      }
    }
    sb.append("(\"" + id + "\" ");
    sb.append("(ptype " + ptype + ")");
    if (stype != null) {
      sb.append("(stype " + stype + ")");
    }
    sb.append("(comp ");
    for (Enumeration e = components.elements(); e.hasMoreElements();) {
      GrammarRuleComponent comp = (GrammarRuleComponent) e.nextElement();
      String str = comp.toLispString();
      sb.append(str);
    }
    sb.append(") ");
    if (semanticPattern != null) {
      sb.append("(sinterp ");
      for (Enumeration e = semanticPattern.elements(); e.hasMoreElements();) {
        PatternRelSent prs = (PatternRelSent) e.nextElement();
        sb.append(prs.toLispString());
      }
      sb.append(")");
    }
    if (flags != null) {
      sb.append("(" + StrUtils.stringListConcat(flags, " ") + ")");
    }
    sb.append(")");
    return sb.toString();
  }

  // ************************************************************************************************

  /**
   * Each component vector element is made into a rule, and rules are stored in
   * the rules global.
   */
  static void processGrammarRule(Grammar grammar, Vector rulev) {
    Vector v = null;
    Vector patterns = null;
    String ptype = null;
    TypeConstant stype = null;

    String ptoken = (String) rulev.firstElement();
    if ((v = VUtils.assoc("ptype", rulev)) != null) {
      ptype = (String) v.elementAt(1);
    }
    if ((v = VUtils.assoc("stype", rulev)) != null) {
      String typename = (String) v.elementAt(1);
      // The stype name is resolved through Signature as a TypeConstant.
      stype = (TypeConstant) Signature.get(TypeConstant.class, typename);
    }

    // The component definitions are the comp entry with its head removed.
    Vector cvect = VUtils.rest(VUtils.assoc("comp", rulev));

    if ((v = VUtils.assoc("pattern", rulev)) != null) {
      patterns = expandSurfacePatterns((Vector) v.elementAt(1), cvect);
    }

    else {
      // uncompressed sentences (found in the grammar.rspec file) are a list of
      // structurevectors that need to be wrapped in another list.
      // [[a b c][c d e]] is a list of vectors
      // while [[a b c]] is a sntence.
      patterns = VUtils.listify(cvect);
    }
    for (int i = 0; i < patterns.size(); i++) {
      Vector cv = (Vector) patterns.elementAt(i);
      // Empty alternatives are skipped; an optional-only template yields an empty pattern.
      if ((cv != null) && (cv.size() > 0)) {
        new GrammarRule(grammar, ptype, stype, ptoken, cv, i, rulev);
      }
    }
  }

  /**
   * Expands a template of component names into every concrete component sequence. A plain name is
   * appended to every pattern, ("optional" x) doubles the set with and without x, and ("or" a b)
   * multiplies it by the choices. For example [a (optional b) c] gives [a c] and [a b c].
   */
  static Vector expandSurfacePatterns(Vector template, Vector components) {
    Vector patterns = null;
    Vector cvect = null;
    for (Enumeration e = template.elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof String) {
        // Each name is resolved to its full definition in components via assoc.
        cvect = VUtils.assoc(o, components);
        if (patterns == null) {
          patterns = new Vector(0);
          patterns.add(VUtils.listify(cvect));
        } else {
          for (Enumeration se = patterns.elements(); se.hasMoreElements();) {
            Vector sv = (Vector) se.nextElement();
            sv.add(cvect);
          }
        }
      }
      else {
        Vector v = (Vector) o;
        String flag = (String) v.firstElement();
        if ("optional".equals(flag)) {
          cvect = VUtils.assoc(v.elementAt(1).toString(), components);
          if (patterns == null) {
            patterns = new Vector(0);
            patterns.add(new Vector(0));
            patterns.add(VUtils.listify(cvect));
          } else {
            // The copies receive the optional component while the originals stay without it, so
            // appending them keeps both variants.
            Vector newpatterns = VUtils.clone(patterns);
            for (Enumeration se = newpatterns.elements(); se.hasMoreElements();) {
              Vector sv = (Vector) se.nextElement();
              sv.add(cvect);
            }
            patterns = VUtils.append(patterns, newpatterns);
          }

        } else if ("or".equals(flag)) {
          if (patterns == null) {
            patterns = new Vector(0);
            for (Enumeration se = VUtils.rest(v).elements(); se.hasMoreElements();) {
              cvect = VUtils.assoc(se.nextElement().toString(), components);
              patterns.add(VUtils.listify(cvect));
            }
          } else {
            Vector newpatterns = new Vector(0);
            // Each choice is combined with each existing pattern, so two choices over three
            // patterns give six.
            for (Enumeration se = VUtils.rest(v).elements(); se.hasMoreElements();) {
              cvect = VUtils.assoc(se.nextElement().toString(), components);
              for (Enumeration pe = patterns.elements(); pe.hasMoreElements();) {
                Vector oldpattern = (Vector) pe.nextElement();
                Vector newpattern = VUtils.clone(oldpattern);
                newpattern.add(cvect);
                newpatterns.add(newpattern);
              }
            }
            patterns = newpatterns;
          }
        }

      }

    }

    // Every pattern is copied before it is returned, so the rules do not share pattern vectors
    // with each other.
    Vector newpatterns = new Vector(0);
    for (Enumeration e1 = patterns.elements(); e1.hasMoreElements();) {
      Vector pattern = (Vector) e1.nextElement();
      Vector newpattern = VUtils.clone(pattern);
      newpatterns.add(newpattern);
    }
    return newpatterns;
  }

  // ************************************************************************************************

  public boolean isActive(Parse parse) {
    // Rules that match specific strings are active only for the parse stored in currentParse.
    if ((this.containsString == true) && (!parse.equals(this.currentParse))) {
      return false;
    }
    return true;
  }

  public boolean requiresInterpretation() {
    if (this.flags != null) {
      // Interpretation is required unless the flags entry contains "nointerpret".
      if (this.flags.contains("nointerpret")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Copies identity and type fields and clones each component, pointing it back at the new rule.
   * Links, tests, variables, interpretations and flags are not copied.
   */
  public Object clone() {
    GrammarRule rule = new GrammarRule();
    rule.grammar = this.grammar;
    rule.ptype = this.ptype;
    rule.stype = this.stype;
    rule.ptoken = this.ptoken;
    rule.sourcePtoken = this.sourcePtoken;

    rule.components = new Vector(0);
    for (Enumeration e = components.elements(); e.hasMoreElements();) {
      GrammarRuleComponent gc = (GrammarRuleComponent) e.nextElement();
      GrammarRuleComponent newgc = (GrammarRuleComponent) gc.clone();
      newgc.rule = rule;
      rule.components.add(newgc);
    }
    return rule;
  }

  /**
   * Builds a copy of the phrase's rule with semantic types filled in from the phrase and its
   * children, plus a semantic pattern taken from the phrase's interpretation. Returns null when
   * the phrase has no rule.
   */
  public static GrammarRule createSemanticGrammarRule(Phrase phrase) {
    if (phrase.rule == null) {
      return null;
    }
    GrammarRule srule = (GrammarRule) phrase.rule.clone();
    srule.stype = phrase.stype;
    String id = phrase.ptoken;
    for (Enumeration e = phrase.children.elements(); e.hasMoreElements();) {
      Phrase cphrase = (Phrase) e.nextElement();
      if (cphrase.hasInterpretation()) {
        id += "<" + cphrase.interpretation.getType() + ">";
      }
    }

    // Assumes the phrase has at least as many children as the rule has components, matched by
    // position.
    for (int i = 0; i < srule.components.size(); i++) {
      GrammarRuleComponent gc = (GrammarRuleComponent) srule.components.elementAt(i);
      Phrase cphrase = (Phrase) phrase.children.elementAt(i);
      gc.stype = cphrase.stype;
      if (gc.stype != null) {
        String name = gc.name;
        // The stype is added to the component name, e.g. "n" with stype food becomes "n<food>",
        // and that name is the variable used in the pattern below.
        gc.name = name + "<" + gc.stype + ">";
      }
    }

    // add new rule clause normalized
    BNTree tree = (BNTree) phrase.interpretation.firstClassifierTree();
    if (tree.getSentences() != null) {
      for (Enumeration e = tree.getSentences().elements(); e.hasMoreElements();) {
        RelSent rs = (RelSent) e.nextElement();
        Term sterm = rs.getSubject();
        Term mterm = rs.getModifier();
        Term newsubject = null;
        Term newmodifier = null;
        for (int i = 0; i < phrase.rule.components.size(); i++) {
          GrammarRuleComponent gc = (GrammarRuleComponent) srule.components.elementAt(i);
          Phrase cphrase = (Phrase) phrase.children.elementAt(i);
          if (cphrase.hasInterpretation()) {
            BNTree ctree = (BNTree) cphrase.interpretation.firstClassifierTree();
            // A subject or modifier that matches a child's term becomes a variable named after
            // that child's component.
            if (sterm.equals(ctree.term)) {
              newsubject = new Variable(gc.name);
            } else if (mterm.equals(ctree.term)) {
              newmodifier = new Variable(gc.name);
            }
          }
        }
        // Terms that match no child fall back to their type.
        if (newsubject == null) {
          newsubject = (Term) rs.getSubject().getType();
        }
        if (newmodifier == null) {
          newmodifier = (Term) rs.getModifier().getType();
        }
        PatternRelSent prs = new PatternRelSent((String) ((RelConstant) rs.getRelation()).name, newsubject.name,
            newmodifier.name);
        srule.semanticPattern = VUtils.add(srule.semanticPattern, prs);
      }
      return srule;
    } else
      return srule;

  }

  /**
   * @return the grammar
   */
  public Grammar getGrammar() {
    return this.grammar;
  }

  /**
   * @param grammar
   *          the grammar to set
   */
  public void setGrammar(Grammar grammar) {
    this.grammar = grammar;
  }

  /**
   * @return the stype
   */
  public TypeConstant getStype() {
    return this.stype;
  }

  /**
   * @param stype
   *          the stype to set
   */
  public void setStype(TypeConstant stype) {
    this.stype = stype;
  }

  /**
   * @return the ptype
   */
  public String getPtype() {
    return this.ptype;
  }

  /**
   * @param ptype
   *          the ptype to set
   */
  public void setPtype(String ptype) {
    this.ptype = ptype;
  }

  /**
   * @return the ptoken
   */
  public String getPtoken() {
    return this.ptoken;
  }

  /**
   * @param ptoken
   *          the ptoken to set
   */
  public void setPtoken(String ptoken) {
    this.ptoken = ptoken;
  }

  /**
   * @return the components
   */
  public Vector<GrammarRuleComponent> getComponents() {
    return this.components;
  }

  /**
   * @param components
   *          the components to set
   */
  public void setComponents(Vector<GrammarRuleComponent> components) {
    this.components = components;
  }

  /**
   * @return the grammarLinks
   */
  public Vector<GrammarLink> getGrammarLinks() {
    return this.grammarLinks;
  }

  /**
   * @param grammarLinks
   *          the grammarLinks to set
   */
  public void setGrammarLinks(Vector<GrammarLink> grammarLinks) {
    this.grammarLinks = grammarLinks;
  }

  /**
   * @return the posttest
   */
  public JavaFunction getPosttest() {
    return this.posttest;
  }

  /**
   * @param posttest
   *          the posttest to set
   */
  public void setPosttest(JavaFunction posttest) {
    this.posttest = posttest;
  }

  /**
   * @return the postprocess
   */
  public JavaFunction getPostprocess() {
    return this.postprocess;
  }

  /**
   * @param postprocess
   *          the postprocess to set
   */
  public void setPostprocess(JavaFunction postprocess) {
    this.postprocess = postprocess;
  }

  /**
   * @return the localVars
   */
  public Vector<Variable> getLocalVars() {
    return this.localVars;
  }

  /**
   * @param localVars
   *          the localVars to set
   */
  public void setLocalVars(Vector<Variable> localVars) {
    this.localVars = localVars;
  }

  /**
   * @return the sinterp
   */
  public Vector getSinterp() {
    return this.sinterp;
  }

  /**
   * @param sinterp
   *          the sinterp to set
   */
  public void setSinterp(Vector sinterp) {
    this.sinterp = sinterp;
  }

  /**
   * @return the semanticPattern
   */
  public Vector getSemanticPattern() {
    return this.semanticPattern;
  }

  /**
   * @param semanticPattern
   *          the semanticPattern to set
   */
  public void setSemanticPattern(Vector semanticPattern) {
    this.semanticPattern = semanticPattern;
  }

  /**
   * @return the currentParse
   */
  public Parse getCurrentParse() {
    return this.currentParse;
  }

  /**
   * @param currentParse
   *          the currentParse to set
   */
  public void setCurrentParse(Parse currentParse) {
    this.currentParse = currentParse;
  }

  /**
   * @return the usedInParse
   */
  public boolean isUsedInParse() {
    return this.usedInParse;
  }

  /**
   * @param usedInParse
   *          the usedInParse to set
   */
  public void setUsedInParse(boolean usedInParse) {
    this.usedInParse = usedInParse;
  }

  /**
   * @return the sourcePtoken
   */
  public String getSourcePtoken() {
    return this.sourcePtoken;
  }

  /**
   * @param sourcePtoken
   *          the sourcePtoken to set
   */
  public void setSourcePtoken(String sourcePtoken) {
    this.sourcePtoken = sourcePtoken;
  }

  /**
   * @return the flags
   */
  public Vector getFlags() {
    return this.flags;
  }

  /**
   * @param flags
   *          the flags to set
   */
  public void setFlags(Vector flags) {
    this.flags = flags;
  }

}
