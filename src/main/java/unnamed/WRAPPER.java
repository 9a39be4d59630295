package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/*************************************************************************
*
* This class wraps FreeCell and shows the SplashScreen when the
* application starts and when it exits.
*
*************************************************************************/
public class WRAPPER extends FreeCell implements AppControl {

    private boolean started = false;
    /**
     * Static because the static checkLicense sets it; true while a splash screen owns the display.
     */
    private static boolean wrapperActive = false;

    private Displayable savedScreen;

    /**
     * Destroys the application without further confirmation.
     */
    public final void exitApp() { 
	wrapperActive = false;
	notifyDestroyed();
    }

    /**
     * Resumes the application.
     */
    public final void resumeApp() {
	// Must be cleared first: if it stays set, startApp sees started and wrapperActive and does
	// nothing.
	wrapperActive = false;
	try {
	    startApp();
	  }
	catch (Exception e) {
	    // Only the message survives in the rethrown Error.
	    throw new Error(e.getMessage());
	  }
    }
    
    public static void checkLicense (MIDlet midlet) {
	// Is this against the wrapper?
	if (midlet instanceof WRAPPER) {
	    
	    // Marks the exit splash as active, so a startApp during it leaves the display alone.
	    wrapperActive = true;
	    SplashScreen splash = new SplashScreen(midlet);
	    Display.getDisplay(midlet).setCurrent(splash);
	    splash.setAppId("YOUR_APP_ID");
	    splash.setAppControl((WRAPPER) midlet);
	    splash.exitSplash();
	  }
	else {
	    midlet.notifyDestroyed();
	  }
      }
    
    /**
     * This method is called by the system to start the application.  The
     * first call shows the splash screen; later calls restore the saved
     * screen and start the game unless the splash screen is active.
     */
public void startApp() {
	if (started) {
	    if (!wrapperActive) {
		if (savedScreen != null) 
		  {
		  Display.getDisplay(this).setCurrent(savedScreen);
		  }
		try 
		  {
		  super.startApp();
		  } 
		catch (Exception e) 
		  {
		  }
	      }
	  }
	else {
	  wrapperActive = true;
	  started = true;
	  // This may be null on first launch; the restore step checks for that.
	  savedScreen = Display.getDisplay(this).getCurrent();
	  SplashScreen splash = new SplashScreen(this);
	  Display.getDisplay(this).setCurrent(splash);
	  splash.setAppId("YOUR_APP_ID");
	  splash.setAppControl(this);
	  splash.startSplash();
	}
  }
}
