/*
 * Shows a series of logo images before the game starts. The constructor makes this canvas current
 * and starts a thread in run, which loads the next numbered logo every 16 frames of 40 ms and
 * repaints. Meanwhile paint centres the current image on white. When a load leaves no image, run
 * clears the cache and hands the display to a new GameScreen on its own thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class LogoCanvas extends javax.microedition.lcdui.Canvas implements Runnable
{
	///visible size of screen
	int screenWidth;
	int screenHeight;

	// full screen size of device
	int deviceWidth;
	int deviceHeight;

	/// for Java Display
	Main midlet;

	GameScreen gameScreen;

	public static int FRAME_INTERVAL_MS=40;
       ImageCache resources;

	int KEY_LEFT=-21;
	int KEY_RIGHT=-22;

	int logoIndex;

	int spare;

	int frameCount=0;

	public LogoCanvas(Main midlet)
	{
		//defaults here
		setFullScreenMode(true);
		this.midlet=midlet;
		deviceWidth=getWidth();
		deviceHeight=getHeight();
		// Drawing uses a fixed 240x320 area, independent of the device size read above.
		screenWidth=240;
		screenHeight=320;
		resources= new ImageCache();

		Display.getDisplay(this.midlet).setCurrent(this);
              new Thread(this).start();
	}

	public void paint(Graphics g)
	{

		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(0x00FFFFFF);
		g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());
		if(resources.images[logoIndex]!=null)
		g.drawImage(resources.images[logoIndex],(screenWidth/2),(screenHeight/2),Graphics.HCENTER|Graphics.VCENTER);

	}
	public synchronized void finishLogo()
	{
         ;
	}

      public void run()
	{
		try
		{ for( ;; )
		  { // every 16 frames load the next logo image
		    // Frames 0, 16 and 32 load Logo1, Logo2 and Logo3, so each logo stays up for 16
		    // frames, about 640 ms.
		    if((frameCount&0xF)==0){
				logoIndex=resources.load("Logo"+""+((frameCount>>4)+1));
                    resources.loadQueued();


                   if(ImageCache.images[logoIndex]==null)
                    {                      //  no more logos, switch to the game screen
						finishLogo();
                        releaseResources();

                        gameScreen=new GameScreen(midlet,midlet.display);
                        Display.getDisplay(midlet).setCurrent(gameScreen) ;
                        gameScreen.start();
						new Thread(gameScreen).start();
						return;
                      }
                }
                 frameCount++;

                System.out.println("iShowTime ="+frameCount);
                    repaint();
                     serviceRepaints();
				       {Thread.sleep(FRAME_INTERVAL_MS); }
                    }
	   	}
             catch (Exception e)
		{
			// Any exception, including an interrupted sleep, ends the thread without switching
			// screens.
			return;
		}
    }
	public void onIdle()
	{
	}

	public void releaseResources()
	{
		resources.clear();
		resources=null;
	}
	public void pointerPressed(int x,int y)
	{
		// Taps in the bottom-left and bottom-right corners are passed on as the left and right
		// soft-key codes.
		if(x<20 && y>300){ keyPressed(KEY_LEFT);}
		if(x>220 && y>300){ keyPressed(KEY_RIGHT);}
	}

}
