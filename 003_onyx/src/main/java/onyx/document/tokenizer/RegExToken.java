/*
 * Finds time, date and URL text in a document with case-insensitive regular expressions and
 * records each hit as a regex token on that document. The pattern table is compiled into a shared
 * static list the first time applyRegExPatterns runs. URL hits then have their href value
 * extracted and stored as the token value.
 */
package onyx.document.tokenizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onyx.document.document.Document;
import onyx.utilities.VUtils;

public class RegExToken {
   Hashtable<Integer,Token> tokenHash = null;
   
   static RegExToken staticRegExToken = new RegExToken();
   static Vector<RegExPattern> regExPatterns = null;
   
   /**
    * Each row holds a token type, a description and the pattern source, and initialize reads the
    * columns by position in that order.
    */
   static Object[][] tokenInfo = {
      { Token.TIME, "Matches 08:00AM | 10:00am | 7:00pm", "((1+[012]+)|([123456789]{1}))(((:|\\s)[0-5]+[0-9]+))?(\\s)?((a|A|p|P)(m|M))" },
      { Token.DATE, "Matches 12/30/2002 | 12/30/2002 9:35 pm | 12/30/2002 19:35:02", "^(([0]?[1-9]|1[0-2])/([0-2]?[0-9]|3[0-1])/[1-2]\\d{3})? ?((([0-1]?\\d)|(2[0-3])):[0-5]\\d)?(:[0-5]\\d)? ?(AM|am|PM|pm)?$" },
      { Token.URL, "Matches URL link", "<a\\s+href\\s*=\\s*\"?(.*?)[\"|>]" }
   };
   
   static void initialize () {
   	// The null check compiles the table once, and later calls reuse the shared list.
   	if (regExPatterns == null) {
   		for ( int i=0; i<tokenInfo.length; i++ ){
	   	   int type = (Integer)tokenInfo[i][0];
	   		String description = (String)tokenInfo[i][1];
	   		String pattern = (String)tokenInfo[i][2];
	   		// RegExPattern is an inner class, so a static instance is needed to construct it.
	   		RegExPattern rp = staticRegExToken.new RegExPattern(type, description, pattern);
	   		regExPatterns = VUtils.add(regExPatterns,rp);
   		}
   	}
   }
      
   
   static void applyRegExPatterns (Document document) {
   	initialize();
   	for (RegExPattern pattern : regExPatterns) {
	   	Matcher m = pattern.regExPattern.matcher(document.getText());
	   	while (m.find()) {
	   		int start = m.start();
	   		int end = m.end();
	   		// Hits ending at the last or second-to-last character are skipped, and the kept string
	   		// runs one character past the matched end.
	   		if (end < document.getText().length()-1) {
	   			String str = document.getText().substring(start,end+1);
	   			Token token = new Token(pattern.tokenType,str,start,end,null);
	   			
	   			if (token.isURL()) {
	   				String href = getHREF(str);
	   				token.setValue(href);
	   			}
	   			token.subtype = Token.REGEX;
	   			document.addRegexToken(token);
	   			
	   		} 
	   	}
   	}
   	return;
   }
   
   private static String getHREF (String url) {
   	String [] strings = url.split("href=");
   	int start = strings[1].indexOf("\"");
   	int end = strings[1].indexOf("\"",start+1);
   	String href = strings[1].substring(start+1,end);;
   	return href;
   }
   
   
   class RegExPattern {
   	
   	int tokenType = 0;
   	
   	String description = null;
   	
   	Pattern regExPattern = null;
   	
   	RegExPattern (int tokenType, String description, String pattern) {
   		this.tokenType = tokenType;
   		this.description = description;
   		this.regExPattern = regExPattern.compile(pattern, Pattern.CASE_INSENSITIVE);
   	}
   }
}
