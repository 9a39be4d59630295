/*
 * Runs FreeCell as a MIDlet whose one listener, commandAction, drives an integer state machine on
 * the GameCanvas. Each command swaps the commands attached to the canvas and sets its state, and a
 * Yes or No answer acts according to the state that asked the question. The constructor creates
 * the canvas, which shares the card image array. startApp puts the canvas in state 0 with Exit.
 * showHelp and showSeedScreen switch to other screens that report back to this same listener.
 * Quitting clears the display and the images, then passes control to WRAPPER.checkLicense.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FreeCell extends MIDlet implements CommandListener
{
    private Display display;
    private SeedScreen seedScreen = null;

    /**
     * Exit and Menu share type EXIT and priority 60, so commandAction tells them apart by object
     * reference, not by type.
     */
    public Command exitCommand  = new Command("Exit", Command.EXIT, 60);
    public Command menuCommand  = new Command("Menu", Command.EXIT, 60); 
  
    public Command yesCommand  = new Command("Yes", Command.SCREEN, 60);
    public Command noCommand  = new Command("No", Command.SCREEN, 60);
    public Command resetCommand  = new Command("Reset", Command.SCREEN, 60);
    public Command backCommand  = new Command("Back", Command.BACK, 60);
    /**
     * Priority 1 is lower than the 60 used elsewhere, which ranks Undo as more important for
     * placement on the device's command bar.
     */
    public Command undoCommand = 
        new Command("Undo", Command.SCREEN, 1);
    private Command okCommand  = new Command("OK", Command.OK, 60);

    private Form helpForm;

    /**
     * There is one slot for each of the 52 cards. The canvas receives this same array, and
     * destroyApp drops this reference to it.
     */
    private Image [] cardImages = new Image[52];
    private GameCanvas gameCanvas;
    
    String message = "";
    private String helpText =
        "Goal:\n"+
        "Move all cards in the 4 home cells (upper "+
        "right) from Ace to King of the same suit in each cell\n\n"+
        "Controls:\n"+
        "2,4,6,8,nav. keys: Move selection around\n"+
        "5, nav. select: Pick/place\n"+
        "*: If holding cards drop the cards, "+
        "if not move  the selected card into a free "+
        "cell (upper left)\n"+
        "#: Place card in home cell\n"+
        "0: Display matches for card\n"+
        "1,3: Scroll up\n"+
        "7,9: Scroll down\n\n"+
        "Whenever there's only one move left the "+
        "selection color changes to red\n";
    
	public FreeCell() 
	{
		this.display = Display.getDisplay(this);
        gameCanvas=new GameCanvas(this, cardImages);
	}
	
	public void startApp() 
	{
        // On a repeat startApp after a pause, adding exitCommand again has no effect, because MIDP
        // ignores a command that is already on the screen.
        gameCanvas.setState(0);
        gameCanvas.addCommand(exitCommand);
        gameCanvas.setCommandListener(this);
        display.setCurrent(gameCanvas);
    }
	  
	public void pauseApp() {}
	  
	public void destroyApp(boolean unconditional) 
	{
        display.setCurrent(null);
        cardImages = null;
	}
	  
	public final void quit (){
		destroyApp(false);
                // checkLicense shows an exit splash if this object is a WRAPPER; otherwise it
                // calls notifyDestroyed directly.
                unnamed.WRAPPER.checkLicense(this); 
	}
	  
	public void commandAction(Command c, Displayable s) 
	{
            if (c == exitCommand ) 
			{
				quit();
				return;
			}
            if (c == menuCommand)
            {
                gameCanvas.showMenu();
                gameCanvas.repaint();
                return;
            }
            // Only the seed screen carries okCommand, so seedScreen has been set by showSeedScreen
            // before this branch runs.
            if (c == okCommand)
            {
                // Start a game with the seed entered on the seed screen
                display.setCurrent(gameCanvas);
                gameCanvas.removeCommand(okCommand);
                gameCanvas.setState(1);
                // Starts a game from the entered seed with the flag true. The restart paths below
                // pass the board's current seed with false instead.
                gameCanvas.startGame(seedScreen.getSeed(), true);
                return;
            }
            // States 5 and 10 resume play in state 1; state 9 returns to state 6 with Reset and Back; state
            // 8 returns to state 0 with Exit. Other states only lose Yes and No.
            if(c == noCommand)
            {
                gameCanvas.removeCommand(yesCommand);
                gameCanvas.removeCommand(noCommand);
                // The answer's effect depends on the canvas state
                if (gameCanvas.getState() == 5)
                {
                    gameCanvas.setState(1);
                    gameCanvas.setGameActive(true);
                }
                else if(gameCanvas.getState() == 9)
                {
                    gameCanvas.addCommand(resetCommand);
                    gameCanvas.removeCommand(exitCommand);
                    gameCanvas.addCommand(backCommand);
                    gameCanvas.setState(6);
                }
                else if (gameCanvas.getState() == 10)
                {
                    gameCanvas.setState(1);
                    gameCanvas.setGameActive(true);
                }
                else if (gameCanvas.getState() == 8)
                {
                    gameCanvas.addCommand(exitCommand);
                    gameCanvas.setState(0);
                }
                gameCanvas.repaint();
                return;
            }
            if (c == yesCommand)
            {
                gameCanvas.removeCommand(yesCommand);
                gameCanvas.removeCommand(noCommand);

                // The answer's effect depends on the canvas state
                if (gameCanvas.getState() == 5)
                {
                    // In state 5, Yes ends the game, records the result in history and returns to
                    // state 0 with Exit.
                    gameCanvas.setGameActive(false);
                    gameCanvas.addCommand(exitCommand);
                    gameCanvas.history.recordResult();
                    gameCanvas.setState(0);
                }
                else if (gameCanvas.getState() ==9)
                {
                    // Exit is not removed here because the Reset branch already removed it before
                    // asking the question.
                    gameCanvas.addCommand(resetCommand);
                    gameCanvas.history.reset();
                    gameCanvas.addCommand(backCommand);
                    gameCanvas.setState(6);
                }
                else if (gameCanvas.getState() == 10)
                {
                    // In state 10, the result is recorded and the same seed is dealt again.
                    gameCanvas.history.recordResult();
                    gameCanvas.setState(1);
					gameCanvas.setGameActive(true);
                    gameCanvas.startGame(gameCanvas.board.seed, false);
                }
                else if (gameCanvas.getState() == 8)
                {
                    // In state 8, the same seed is dealt again and nothing is recorded.
                    gameCanvas.setGameActive(true);
                    gameCanvas.setState(1);
                    gameCanvas.startGame(gameCanvas.board.seed, false);
                }
                gameCanvas.repaint();
                return;
            }
        // The help form, the seed screen and the state 6 screen all use Back. Every case returns
        // to the canvas in state 0 with only Exit attached.
        if (c == backCommand)
        {
            gameCanvas.setState(0);
            gameCanvas.removeCommand(backCommand);
            gameCanvas.removeCommand(resetCommand);
            gameCanvas.addCommand(exitCommand);
            display.setCurrent(gameCanvas);
            gameCanvas.repaint();
            return;
        }
        if (c == resetCommand)
        {
            // State 9 leaves only Yes and No on the canvas, and their branches above finish the
            // reset.
            gameCanvas.setState(9);
			gameCanvas.removeCommand(backCommand);
            gameCanvas.removeCommand(resetCommand);
            gameCanvas.removeCommand(exitCommand);
            gameCanvas.addCommand(yesCommand);
            gameCanvas.addCommand(noCommand);
            gameCanvas.repaint();
            return;
        }
        if (c == undoCommand)
        {
            // Undo works on the board directly and only repaints, so the state and the attached
            // commands stay as they are.
            gameCanvas.board.undo();
            gameCanvas.repaint();
            return;
        }
    }

    final void showHelp() 
	{
		// The help form is built only once and then reused. Its listener is set again on every
		// call.
		if (helpForm == null) 
		{
			helpForm = new Form("FreeCell Help");
			helpForm.append(helpText);
			helpForm.addCommand(backCommand);
			
		}
		helpForm.setCommandListener(this);
		this.display.setCurrent(helpForm);
	}

    final void showSeedScreen()
    {
        // A new SeedScreen is created on each call, so an earlier entry is not kept. State 13
        // marks that seed entry is waiting for OK or Back.
        seedScreen = new SeedScreen();
        seedScreen.addCommand(okCommand);
        seedScreen.addCommand(backCommand);
        seedScreen.setCommandListener(this);
        display.setCurrent(seedScreen);
        gameCanvas.setState(13);
    }

}
