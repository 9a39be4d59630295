/*
 * Drives the MIDlets end to end inside a headless MicroEmulator: start launches one by class name,
 * then keys and press inject key presses and command choices through the emulator's display
 * access. settle runs after each of these, so the assertions see the finished result. Tests read
 * GameCanvas state, Board slots and History counts directly. assertState checks the canvas state
 * number together with which command labels are on the shown screen.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlets in MicroEmulator, headless, and uses them as a player does. */
public class FreeCellTest
{
    private MIDlet midlet;
    private GameCanvas game;

    private void start(String name) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        // Record stores are kept in memory, and the MIDlet is loaded through the system class
        // loader, so the cast to GameCanvas and the field reads below use the same classes the
        // test does.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", name});
        midlet = MIDletBridge.getCurrentMIDlet();
        settle();
    }

    private Displayable shown() { return Display.getDisplay(midlet).getCurrent(); }

    private Command command(String label) throws Exception
    {
        // MIDP gives no public way to list a screen's commands, so the emulator's own getCommands
        // is read by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector) m.invoke(shown())) if (((Command) c).getLabel().equals(label)) return (Command) c;
        return null;
    }

    /** Chooses a command of the screen shown, which must be there. */
    private void press(String label) throws Exception
    {
        Command c = command(label);
        assertNotNull(label, c);
        // The command is delivered through the emulator's display access as if the user had chosen
        // it on the shown screen.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, shown());
        settle();
    }

    private void keys(int... codes) throws Exception
    {
        for (int code : codes) MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        settle();
    }

    /** Waits until the host has handled the events sent so far, and those they sent. */
    private void settle() throws Exception
    {
        // Two rounds: a runnable queued with callSerially runs only after the events already
        // queued, and the second round also waits out events that those handlers queued in turn.
        // The loop stops early once the MIDlet has been replaced, as after an exit, and each wait
        // gives up after two seconds instead of hanging.
        for (int round = 0; round < 2 && MIDletBridge.getCurrentMIDlet() == midlet; round++)
        {
            CountDownLatch latch = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(latch::countDown);
            latch.await(2, TimeUnit.SECONDS);
        }
    }

    /** WRAPPER past its splash screen, on the main menu. */
    private void startGame() throws Exception
    {
        start("unnamed.WRAPPER");
        // A key ends the splash at once, which hands control to the main menu.
        keys(KEY_NUM5);
        game = (GameCanvas) shown();
    }

    private void assertState(int state, String on, String off) throws Exception
    {
        assertEquals(state, game.getState());
        // An empty on list splits into one empty label, which passes, so "" means no command is
        // required.
        for (String label : on.split(" ")) assertTrue(label, label.isEmpty() || command(label) != null);
        for (String label : off.split(" ")) assertNull(label, command(label));
    }

    @Test
    public void wrapperShowsSplashAtStartAndExit() throws Exception
    {
        start("unnamed.WRAPPER");
        assertTrue(shown() instanceof SplashScreen);
        keys(KEY_NUM5);
        game = (GameCanvas) shown();
        assertState(0, "Exit", "Menu Undo");
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(game, shown());
        press("Exit");
        assertTrue(shown() instanceof SplashScreen);
        // The exit splash calls exitApp only after its two-second timer, so this polls for up to
        // five seconds.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(100);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void freeCellAloneHasNoSplash() throws Exception
    {
        start("unnamed.FreeCell");
        game = (GameCanvas) shown();
        assertState(0, "Exit", "Menu");
        press("Exit");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void demoShowsSplashThenForm() throws Exception
    {
        start("demo.Test");
        keys(KEY_NUM5);
        assertEquals("Test App", shown().getTitle());
        press("Exit");
        // The key skips the exit splash, so the MIDlet is gone without waiting for the timer.
        keys(KEY_NUM5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void newGameIsPlayedAndUndone() throws Exception
    {
        startGame();
        // Fire on the first main-menu item deals a random game, with the selection on column 8.
        keys(KEY_NUM5);
        assertState(1, "Menu Undo", "Exit");
        int card = game.board.last(8);
        keys(KEY_STAR);
        assertEquals(card, game.board.last(0));
        // The held column 8 cannot go into free cell 0, which is taken, so nothing moves and the
        // card stays held; after moving away and back, the first star drops the hold and the
        // second sends the card to the next empty free cell, 1.
        keys(KEY_NUM5, KEY_NUM2, KEY_NUM5);
        assertEquals(1, game.board.size(0));
        keys(KEY_NUM8, KEY_NUM6, KEY_NUM4, KEY_STAR, KEY_STAR);
        assertEquals(card, game.board.last(0));
        assertEquals(1, game.board.size(1));
        press("Undo");
        press("Undo");
        // Dealing one card at a time over eight columns leaves the first four with 7 cards and the
        // rest with 6, so two undos bring column 8 back to 7.
        assertEquals(7, game.board.size(8));
        assertEquals(0, game.board.size(0) + game.board.size(1));
    }

    @Test
    public void selectedGameNumberGivesItsDeal() throws Exception
    {
        startGame();
        keys(KEY_NUM8, KEY_NUM5);
        press("Back");
        assertState(0, "Exit", "Back");
        keys(KEY_NUM8, KEY_NUM5);
        ((TextBox) shown()).setString("123");
        press("OK");
        assertState(1, "Menu Undo", "Exit");
        Board board = new Board();
        board.deal(123);
        // Each Vector prints its Integer cards in order, so equal strings mean the same deal card
        // for card.
        assertEquals(Arrays.toString(board.slots), Arrays.toString(game.board.slots));
        press("Menu");
        // Down twice reaches Quit; Yes ends the game and returns to the main menu, where down and
        // fire open the game-number screen again.
        keys(KEY_NUM8, KEY_NUM8, KEY_NUM5);
        press("Yes");
        keys(KEY_NUM8, KEY_NUM5);
        press("OK");
        int seed = game.board.seed;
        press("Menu");
        keys(KEY_NUM8, KEY_NUM8, KEY_NUM5);
        press("Yes");
        keys(KEY_NUM8, KEY_NUM5);
        press("OK");
        // OK twice without typing must give two different deals; with numbers from 0 to 999999
        // they clash once in a million.
        assertNotEquals(seed, game.board.seed);
    }

    @Test
    public void restartAndQuitAskFirstAndCount() throws Exception
    {
        startGame();
        // Star puts a card in free cell 0, so the restart below shows by that cell being empty
        // again.
        keys(KEY_NUM5, KEY_STAR);
        String deal = Arrays.toString(game.board.slots);
        int played = game.history.played;
        press("Menu");
        assertState(2, "", "Menu Undo Exit");
        keys(KEY_NUM8, KEY_NUM5);
        assertState(10, "Yes No", "Menu");
        press("No");
        assertState(1, "Menu Undo", "Yes No");
        assertEquals(deal, Arrays.toString(game.board.slots));
        press("Menu");
        keys(KEY_NUM8, KEY_NUM5);
        press("Yes");
        assertState(1, "Menu Undo", "Yes No");
        assertEquals(0, game.board.size(0));
        assertEquals(played + 1, game.history.played);
        press("Menu");
        // Up from Continue wraps to Quit, the last item.
        keys(KEY_NUM2, KEY_NUM5);
        assertState(5, "Yes No", "Menu");
        press("No");
        assertState(1, "Menu", "Yes");
        press("Menu");
        keys(KEY_NUM2, KEY_NUM5);
        press("Yes");
        assertState(0, "Exit", "Yes No Menu");
        assertEquals(played + 2, game.history.played);
    }

    @Test
    public void gameEndsWhenSolvedOrStuck() throws Exception
    {
        startGame();
        keys(KEY_NUM5);
        int seed = game.board.seed, played = game.history.played, won = game.history.won;
        for (int i = 0; i < 16; i++) game.board.slots[i].removeAllElements();
        // Home cells 4-7 get Clubs, Diamonds, Hearts, and Spades up to the Queen, and the King of
        // Spades lies on the selected column 8, so pound finds home cell 7 and solves the game.
        for (int card = 0; card < 51; card++) game.board.slots[4 + card / 13].addElement(new Integer(card));
        game.board.slots[8].addElement(new Integer(51));
        keys(KEY_POUND);
        assertState(8, "Yes No", "Menu");
        assertEquals(won + 1, game.history.won);
        press("Yes");
        assertState(1, "Menu", "Yes");
        assertEquals(seed, game.board.seed);
        // Yes redeals the same game number, and column 8 again holds its 7 dealt cards.
        assertEquals(7, game.board.size(8));
        // Black cards other than Aces at the bottom of every column and in three free cells: nothing
        // fits anywhere once the fourth free cell is taken.
        Vector black = new Vector();
        for (int i = 0; i < 16; i++) game.board.slots[i].removeAllElements();
        for (int card = 0, k = 0; card < 52; card++)
            if (Board.red(card) || card % 13 == 0 || black.size() == 12) game.board.slots[8 + k++ % 8].addElement(new Integer(card));
            else black.addElement(new Integer(card));
        // Clubs 2 to King are cards 1 to 12: three go into free cells 0-2 and nine onto the column
        // ends, two of them on column 8. Star sends its King of Clubs to the last free cell. Only
        // black non-Ace cards are then exposed, and no legal move is left.
        for (int i = 0; i < 12; i++) game.board.slots[i < 3 ? i : 8 + (i - 3) % 8].addElement(black.elementAt(i));
        keys(KEY_STAR);
        assertState(8, "Yes No", "Menu");
        // The stuck game is counted as played but not won.
        assertEquals(played + 2, game.history.played);
        assertEquals(won + 1, game.history.won);
        press("No");
        assertState(0, "Exit", "Yes No");
    }

    @Test
    public void helpShowsTheKeys() throws Exception
    {
        startGame();
        // Game-action key codes go through the getGameAction mapping in keyPressed: three downs
        // reach Help and fire picks it.
        int down = game.getKeyCode(DOWN);
        keys(down, down, down, game.getKeyCode(FIRE));
        assertEquals("FreeCell Help", shown().getTitle());
        press("Back");
        assertSame(game, shown());
        assertState(0, "Exit", "Back");
    }

    @Test
    public void statisticsAreShownResetAndKept() throws Exception
    {
        startGame();
        game.history.reset();
        keys(KEY_NUM5);
        press("Menu");
        keys(KEY_NUM2, KEY_NUM5);
        press("Yes");
        // The quit above leaves one game played; up twice from New game wraps to Statistics.
        keys(KEY_NUM2, KEY_NUM2, KEY_NUM5);
        assertState(6, "Reset Back", "Exit");
        press("Reset");
        assertState(9, "Yes No", "Reset Back");
        press("No");
        assertState(6, "Reset Back", "Yes No Exit");
        // A fresh History reads the record store, so this checks that the figure was written there
        // and not only held in the canvas's History.
        assertEquals(1, new History(game.board).played);
        press("Reset");
        press("Yes");
        assertState(6, "Reset Back", "Yes No Exit");
        assertEquals(0, new History(game.board).played);
        press("Back");
        assertState(0, "Exit", "Reset Back");
    }
}
