/*
 * Stores a connection string in a static field and starts Onyx with it on a separate thread, while
 * the calling thread sleeps in an endless loop.
 */
package onyx.parser.interfaces;

import onyx.parser.onyx.Onyx;

public class OnyxWebService implements Runnable {
	
	static String connectionString = null;	
	
	public static void main(String[] args) {
		OnyxWebService.initializeOnyx("jdbc:mysql://localhost/alpulmdb?user=root&ConnectionTimout=10000&SocketTimeout=10000&useUnbufferedInput=true&useReadAheadInput=false");	
	}
	
	public static void initializeOnyx(String connection) {
		// Must be set before the thread starts, because run() reads this field rather than taking
		// an argument.
		OnyxWebService.connectionString = connection;
		Thread thread = new Thread(new OnyxWebService()); 
		thread.start();
		
		// Never exits, so initializeOnyx never returns; an interrupt is only printed and the loop
		// goes on.
		while (true) {
		    try {
		            Thread.sleep(1000);
		    } catch (InterruptedException ex) {
		            ex.printStackTrace();
		    }
		}
		
	}

	// loads Onyx on a separate thread
	public void run() {
		Onyx.startup(OnyxWebService.connectionString, "pulmonary", "demo_user");
	}
	
}
