/*
 * Represents one slot of a case pattern as a Variable whose name encodes the syntactic category,
 * the semantic type in angle brackets and, for inflections, verbs and prepositions, the word in
 * square brackets. fullname appends "-offset". Elements are built from a semantic type alone, from
 * a phrase with its position, or by parsing a Symbol back in either text form. equals and hashCode
 * use only name, so two elements that differ only in offset compare equal, and pattern vectors
 * match on names.
 */
package function.classifier.conceptmodel;

import asl.expression.term.Variable;

import java.util.Enumeration;
import java.util.Vector;

import jlisp.Symbol;

import knowledge.ontology.TypeConstant;

import parse.sentence.Phrase;

import tokenizer.Token;

import utilities.StrUtils;

public class CasePatternElement extends Variable
{
    public String fullname = null;      // this is the name + offset
    public String syntacticType = null;
    public TypeConstant semanticType = null;
    public String word = null;
    public int offset = -1;

    //constructor
    public CasePatternElement(TypeConstant stype)
    {
        // Type-only elements have name equal to fullname, and offset stays -1.
        semanticType = stype;
        name = fullname = // no offset
            "<" + ((TypeConstant)semanticType).name +
            ">";
    }

    //mark- constructor
    public CasePatternElement(Phrase phrase, int offset)
    {
        syntacticType = phrase.ptype;
        semanticType = phrase.stype;
        // Storing the phrase as the variable's value lets value lookups map the phrase back to
        // this element.
        value = phrase;
        if (isValidWordPattern(phrase))
        {
            word = phrase.string;
        }
        name = syntacticType;

       //name = np<type>[word]
        if (semanticType != null)
        {
            name = name +  // holds syntactic cat and stype
                "<"+ ((TypeConstant)semanticType).name + ">";
        }

        if (word != null)
        {
            name = name + "[" + word + "]";
        }

        this.offset = offset;
        // For example, a pp phrase with no semantic type, the word "of" and offset 1 gets name
        // "pp[of]" and fullname "pp[of]-1".
        fullname = name + "-" + offset;
    }

    //mark readFromString
    public CasePatternElement(Symbol sym)
    {
        String text = (sym).toString();

        Vector tokens = Token.readTokensFromString(text);
        Token t = (Token)tokens.firstElement();
        // A leading punctuation token marks the type-only form "<type>", so the second token is
        // the type name.
        if (t.isPunctuation())
        {
            // type-only element, e.g. <type>
            name = fullname = text;
            t = (Token)tokens.elementAt(1);
            text = (String)(t).value;
            semanticType = TypeConstant.findByName(text);
        }

       // full element with offset, e.g. np<type>[word]-0
       else
        {
           fullname = text;
           // The text is split on '-': the first piece becomes the name and the second the offset.
           Vector strings = StrUtils.stringList(fullname, '-');
           name = (String)strings.firstElement();
           offset = Integer.parseInt((String)strings.elementAt(1));
           syntacticType = (String)t.value;

           t = Token.findTokenAfter(tokens, "<");
           if (t != null)
           {
               semanticType = TypeConstant.findByName((String)t.value);
           }
           // The token after "[" holds the word; a missing bracket leaves word null.
           t = Token.findTokenAfter(tokens, "[");
           if (t != null)
           {
               word = (String)t.value;
           }
       }
    }

    public TypeConstant getType()
    {
        return semanticType;
    }

    //mark-toString
    public String toString()
    {
        return name;
    }

    public Object toLisp()
    {
        return name;
    }
    //mark-equal,hashCode
    public boolean equals(Object o)
    {
        if (o instanceof CasePatternElement)
        {
            CasePatternElement cpe = (CasePatternElement)o;
            // Only names are compared, so offset and bound value play no part in equality.
            return name.equals(cpe.name);
        }
        return false;
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    //mark - supporting methods

    public static boolean isValidWordPattern(Phrase phrase)
    {
        // Only inflections, verbs and prepositions keep their literal word in the element name.
        if (phrase.isInflection() || phrase.isVerb() || phrase.isPreposition())
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the first element whose fullname matches, or null when none does.
     */
    public static CasePatternElement findByFullName(Vector cpes, String fullname)
    {
        Enumeration e = cpes.elements();
        while (e.hasMoreElements())
        {
            CasePatternElement cpe = (CasePatternElement)e.nextElement();
            if (cpe.fullname.equals(fullname))
            {
                return cpe;
            }
        }

        return null;
    }
}
