// Stand-in for the cg charging SDK (not available): hands the game straight back through onGS().
package cg;

import javax.microedition.midlet.MIDlet;

public class Cs {
	public static void cg(MIDlet midlet, CL listener, int flags, String name, boolean show) {
		listener.onGS();
	}
}
