package demo;

import javax.microedition.lcdui.Display;

import unnamed.SplashScreen;
import unnamed.AppControl;

/**
 * Shows a splash screen on first start, then hands control to BaseMidlet; the splash calls back
 * through AppControl.
 */
public class Test extends BaseMidlet implements AppControl {

    private boolean firstRun = true;
    
    /**
     * Destroys the application without further confirmation.
     */
    public final void exitApp() {  
        // Calls the superclass version directly, so this class's override is bypassed and no
        // second exit splash screen is created.
        super.destroyApp(true);
    }

    /**
     * Resumes the application.
     */
    public final void resumeApp() {
        // Calls the superclass version directly, which skips the firstRun check and shows the main
        // form.
        super.startApp();
    }


    /**
     * This method is called from the application management software (AMS)
     * in order to start the application.  It will cause the splash screen
     * to be shown the first time it is called, and will then defer to
     * BaseMidlet's startApp() method.
     */
    protected void startApp() {
        
        // Show the splash screen if this is the first call to startApp()
        if (firstRun) {
        
            // Create it, and pass in a reference to the parent MIDlet
            SplashScreen splash = new SplashScreen(this);
            
            // Hand the splash screen this MIDlet's AppControl interface
            splash.setAppControl(this);
            
            splash.startSplash();
            
            // Display the created splash screen
            Display.getDisplay(this).setCurrent(splash);
            
            // Flip the switch so subsequent calls will not tie up the UI with
            // another splash screen
            firstRun = false;
        }
        else {
            super.startApp();
        }
    }
    
    
    
    /**
     * This method is called from the application management software (AMS)
     * when the application exits.  Unless the exit is unconditional, the
     * splash screen is shown; otherwise the MIDlet is destroyed at once.
     */
    protected void destroyApp(boolean unconditional) {
        
        // Only an unconditional exit ends the MIDlet here; a conditional exit just shows the exit
        // splash screen.
        if (!unconditional) {
            SplashScreen splash = new SplashScreen(this);
            splash.setAppControl(this);
            splash.exitSplash();
            Display.getDisplay(this).setCurrent(splash);
        }
        else {
            notifyDestroyed();
        }        
    }
}
