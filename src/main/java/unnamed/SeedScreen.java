package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Entry of a game number: the same number deals the same game.
 */
public class SeedScreen extends TextBox
{
    public SeedScreen() { super("Game number", "", 9, TextField.NUMERIC); }

    /** The number typed; an empty field, or anything that is not a number, gives a random one. */
    public int getSeed()
    {
        try { return Integer.parseInt(getString()); }
        catch (NumberFormatException e) { return GameCanvas.randomSeed(); }
    }
}
