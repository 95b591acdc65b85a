// Stand-in for the cg charging SDK (not available): the callback a game MIDlet implements.
package cg;

public interface CL {
	void onGS();

	void onEx();
}
