/*
 * MIDlet entry that hands itself to Cs.cg in its no-argument constructor and implements CL's
 * callbacks. onGS builds a fresh LogoCanvas and then runs cgappstart, while onEx destroys the app.
 * cgappstart forwards showNotify to the game screen only from its second call on, and cgpau
 * forwards hideNotify.
 */
package unnamed;

import cg.CL;
import cg.Cs;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CL{
	public Display display;
	boolean isStart = false;
	LogoCanvas engine;
	
	public Main(int i) {
		isStart = false;
		display = Display.getDisplay(this);
		engine = new LogoCanvas(this);
	}
	
	protected void cgappstart() {
		if(isStart)engine.gameScreen.showNotify();
		else isStart = true;
	}
	
	protected void cgdes(boolean c) {
		notifyDestroyed();
	}

	protected void cgpau() {
		engine.gameScreen.hideNotify();
	}


	public void cgconstart() {
		isStart = false;
		display = Display.getDisplay(this);
		engine = new LogoCanvas(this);
	}

	
	public void startApp() {
	
	}

	
	public void pauseApp() {

	}

	
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
		
	}

	public void onGS() {
		cgconstart();
		cgappstart();
	}
	
	public void onEx(){
		destroyApp(false);
		notifyDestroyed();
	}
		
	public Main(){
		Cs.cg(this, this, 0x8, "shadow", true);
	}
	
}
