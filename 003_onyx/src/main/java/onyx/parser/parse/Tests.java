/*
 * Counts and prints the phrases the parser had to guess, across all loaded documents. For each
 * case group that matches the annotator's groups in a document, the group's text is parsed and its
 * guessed-word phrases are tallied into one hashtable keyed by phrase string. After every document
 * is processed, the table is walked and one tab-separated line of string, phrase type and count is
 * printed per wrapper.
 */
package onyx.parser.parse;

import onyx.asl.expression.term.Domain;

import onyx.document.document.Annotator;
import onyx.document.document.Document;

import onyx.parser.fenneNo.FenneNo;

import onyx.function.classifier.conceptmodel.BNCaseGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.parser.parse.sentence.Parse;
import onyx.parser.parse.sentence.Phrase;

import onyx.utilities.HUtils;
import onyx.utilities.ObjectInfoWrapper;
import onyx.utilities.VUtils;

public class Tests
{
public static void getUnknownWordStats(Domain domain)
	{
	Hashtable hash = new Hashtable();
	// Only case groups from the annotator found under this name are matched; listify wraps it in
	// the Vector that gatherMatchingCaseGroups takes.
	Vector annotators = VUtils.listify(Annotator.findByName("reviewer1"));
	
	Enumeration e = Document.allDocuments.elements();
	
	while(e.hasMoreElements()) 
		{
		Document document = (Document)e.nextElement();
		
		Vector v = FenneNo.gatherMatchingCaseGroups(annotators, document);
		Enumeration ge = v.elements();

		while(ge.hasMoreElements())
			{
			Vector matching = (Vector)ge.nextElement();
			// Each element is a Vector of matching groups, and only its first group's text is
			// parsed.
			BNCaseGroup group = (BNCaseGroup)matching.firstElement();
			
			String text = group.getText();
			
			Parse parse = new Parse(domain, text);
			parse.doParse();
			
			// A parse that produces no sentence phrase adds nothing to the counts.
			if(parse.sentencePhrase!=null)
				{
				Vector unknowns = parse.sentencePhrase.gatherGuessedWordPhrases();
				
				if(unknowns!=null)
					{
					Enumeration ue = unknowns.elements();
					
					while(ue.hasMoreElements()) 
						{
						Phrase unknown = (Phrase)ue.nextElement();
						// The key is the phrase's surface string, so the same word guessed in
						// different groups or documents is counted under one key.
						HUtils.incrementHashObjectInfoWrapper(hash, unknown.string, unknown);
						}
					}
				}
			}
		}
	
	Enumeration ue = hash.keys();
	while(ue.hasMoreElements()) 
		{
		String key = (String)ue.nextElement();
		// Each key holds a Vector of count wrappers; Hashtable key order is unspecified, so output
		// order can vary between runs.
		Vector v = (Vector)hash.get(key);
		Enumeration we = v.elements();

		while(we.hasMoreElements())
			{
			ObjectInfoWrapper wrapper = (ObjectInfoWrapper)we.nextElement();
			Phrase phrase = (Phrase)wrapper.object;
			int count = wrapper.count;
			System.out.println(""+phrase.string+"\t"+phrase.ptype+"\t"+count);
			}
		}
	}
}
