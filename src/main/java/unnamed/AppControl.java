package unnamed;

/**
 * Lets a SplashScreen hand control back to its MIDlet.
 */
public interface AppControl
{
    void exitApp();

    void resumeApp();
}
