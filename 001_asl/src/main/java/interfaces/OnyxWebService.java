package interfaces;

import onyx.Onyx;

/** starts onyx in a separate thread */

public class OnyxWebService implements Runnable {

	static String connectionString = null;

	public static void main(String[] args) {

		String connect = "jdbc:mysql://localhost/alpulmdb?user=root"+
			"&ConnectionTimout=10000" +
			"&SocketTimeout=10000"+
			"&useUnbufferedInput=true"+
			"&useReadAheadInput=false";

		initializeOnyx(connect);
	}

	/** starts onyx in a new thread and keeps the calling thread alive */
	
	public static void initializeOnyx(String connection) {
		// run() reads this static field on the new thread. It is set before start(), so the value
		// is visible there.
		connectionString = connection;
		Thread thread = new Thread(new OnyxWebService());
		thread.start();
		// Keeps the calling thread alive forever. An interrupt is only printed and the sleeping
		// resumes.
		while (true) {
			try { Thread.sleep(1000);
			  } catch (InterruptedException e) {
				e.printStackTrace();
			  }
		}

	}
	
	
	public void run() {
		Onyx.startup(connectionString, "pulmonary", "demo");
	}
}
