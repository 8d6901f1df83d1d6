/*
 * A token subtype that always reports itself as a word.
 */
package onyx.document.tokenizer;

public class URLToken extends Token {
	
	public static int URLTOKEN = 100;
	
	@Override
	public boolean isWord () {
		return true;
	}
	
	void setProperties () {}
}
