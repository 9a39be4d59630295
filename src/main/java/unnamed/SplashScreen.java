package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A plain blank screen, the placeholder for the splash art. After about two seconds, or at once
 * on a key press, it calls back its AppControl once: resumeApp after startSplash, exitApp after
 * exitSplash.
 */
public class SplashScreen extends Canvas
{
    private AppControl appControl;
    private Timer timer;
    /** 1 after startSplash, 2 after exitSplash, 0 before or once the callback is made. */
    private int mode = 0;

    public SplashScreen(MIDlet midlet) {}

    public void setAppControl(AppControl appControl) { this.appControl = appControl; }

    public void setAppId(String appId) {}

    public void startSplash() { show(1); }

    public void exitSplash() { show(2); }

    private void show(int mode)
    {
        this.mode = mode;
        timer = new Timer();
        timer.schedule(new TimerTask() { public void run() { finish(); } }, 2000);
    }

    private void finish()
    {
        int m;
        synchronized (this)
        {
            m = mode;
            mode = 0;
        }
        if (m == 0) return;
        timer.cancel();
        if (m == 2) appControl.exitApp();
        else appControl.resumeApp();
    }

    protected void keyPressed(int keyCode) { finish(); }

    protected void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
