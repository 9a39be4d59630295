/*
 * Runs the whole game screen as one canvas whose int state picks both what paint draws and what
 * keyPressed does: 0 main menu, 1 play, 2 in-game menu, 5, 10 and 8 the quit, restart and
 * game-over questions, 6 and 9 the statistics and their reset question. Keys go from keyPressed
 * either to pick for menu items or to play for moves on the Board. A move that ends the game
 * records it in History and asks a question through ask. The state is only assigned in setState,
 * which also decides which of the midlet's commands are on the canvas.
 */
package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the menus, the board and the statistics, and plays the game with the keys. The state
 * numbers are those FreeCell.commandAction acts on; 2 is the in-game menu.
 */
public class GameCanvas extends Canvas
{
    private static final String[] MAIN_MENU = {"New game", "Select game", "Statistics", "Help"};
    private static final String[] GAME_MENU = {"Continue", "Restart", "Quit"};
    /**
     * One static generator, so every randomSeed call, SeedScreen's included, draws from the same
     * sequence.
     */
    private static final Random random = new Random();

    Board board = new Board();
    History history = new History(board);
    private FreeCell midlet;
    private Image[] cardImages;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Sizes are fixed when the canvas is built: eight cards fit across, each a third taller than
     * wide, so a 176-pixel width gives 22 by 29; step is the offset between overlapping cards in a
     * column, one small-font line plus a pixel.
     */
    private int cardWidth = getWidth() / 8, cardHeight = cardWidth * 4 / 3, step = font.getHeight() + 1;
    /**
     * selection and held are slot numbers 0-15, with held -1 when nothing is picked up; the
     * selection starts on the first column; scroll is how many cards at the top of every column
     * are hidden.
     */
    private int state, menuIndex, selection = 8, held = -1, scroll;
    private boolean gameActive, showMatches;

    public GameCanvas(FreeCell midlet, Image[] cardImages)
    {
        this.midlet = midlet;
        this.cardImages = cardImages;
        for (int card = 0; card < 52; card++)
        {
            int rank = card % 13;
            // Fills the midlet's array in place, one image per card, one pixel narrower than a
            // slot so neighbouring cards keep a gap.
            Image image = cardImages[card] = Image.createImage(cardWidth - 1, cardHeight);
            Graphics g = image.getGraphics();
            g.drawRect(0, 0, cardWidth - 2, cardHeight - 1);
            g.setColor(Board.red(card) ? 0xFF0000 : 0);
            g.setFont(font);
            // Rank label then suit letter: card 0 gives "AC", card 23 (rank 10) gives "JD", card
            // 48 (rank 9) gives "10S".
            g.drawString((rank == 0 ? "A" : rank > 9 ? "JQK".substring(rank - 10, rank - 9) : "" + (rank + 1))
                + "CDHS".charAt(card / 13), 2, 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Game numbers run from 0 to 999999.
     */
    static int randomSeed() { return random.nextInt(1000000); }

    /** Menu and Undo are on the canvas exactly while in state 1, and Exit is off then. */
    void setState(int state)
    {
        this.state = state;
        menuIndex = 0;
        if (state == 1)
        {
            addCommand(midlet.menuCommand);
            addCommand(midlet.undoCommand);
            removeCommand(midlet.exitCommand);
        }
        else
        {
            removeCommand(midlet.menuCommand);
            removeCommand(midlet.undoCommand);
        }
        repaint();
    }

    int getState() { return state; }

    void showMenu() { setState(2); }

    void setGameActive(boolean gameActive) { this.gameActive = gameActive; }

    /** Deals the game; activate also makes it active. */
    void startGame(int seed, boolean activate)
    {
        board.deal(seed);
        selection = 8;
        held = -1;
        scroll = 0;
        if (activate) gameActive = true;
        repaint();
    }

    /** Yes and No on, and the state that asks. */
    private void ask(int state)
    {
        // Play keys are ignored while a question is up; gameActive comes back only through
        // setGameActive or startGame.
        gameActive = false;
        addCommand(midlet.yesCommand);
        addCommand(midlet.noCommand);
        setState(state);
    }

    protected void keyPressed(int key)
    {
        // Match highlighting lasts only until the next key; key 0 turns it back on in play.
        showMatches = false;
        // Keys other than digits, star and pound are mapped by their game action onto the digit
        // keys that menus and play use, so joystick and keypad act alike; any other key becomes 0
        // and does nothing.
        if ((key < KEY_NUM0 || key > KEY_NUM9) && key != KEY_STAR && key != KEY_POUND)
        {
            int action = getGameAction(key);
            key = action == UP ? KEY_NUM2 : action == DOWN ? KEY_NUM8 : action == LEFT ? KEY_NUM4
                : action == RIGHT ? KEY_NUM6 : action == FIRE ? KEY_NUM5 : 0;
        }
        if (state == 0 || state == 2)
        {
            int n = state == 0 ? MAIN_MENU.length : GAME_MENU.length;
            // Up and down wrap around the menu; fire picks the item numbered state * 10 + index,
            // so the main menu gives 0-3 and the in-game menu 20-22.
            if (key == KEY_NUM2) menuIndex = (menuIndex + n - 1) % n;
            else if (key == KEY_NUM8) menuIndex = (menuIndex + 1) % n;
            else if (key == KEY_NUM5) pick(state * 10 + menuIndex);
        }
        else if (state == 1 && gameActive) play(key);
        repaint();
    }

    /** Acts on menu item 0-3 of the main menu, or 20-22 of the in-game menu. */
    private void pick(int item)
    {
        // Items 0-3 follow MAIN_MENU and 20-22 GAME_MENU; Continue just returns to play, while
        // Restart and Quit first ask, in states 10 and 5.
        if (item == 0)
        {
            setState(1);
            startGame(randomSeed(), true);
        }
        else if (item == 1) midlet.showSeedScreen();
        else if (item == 2)
        {
            setState(6);
            removeCommand(midlet.exitCommand);
            addCommand(midlet.resetCommand);
            addCommand(midlet.backCommand);
        }
        else if (item == 3) midlet.showHelp();
        else if (item == 20) setState(1);
        else ask(item == 21 ? 10 : 5);
    }

    private void play(int key)
    {
        // Slots 0-7 form the top row and 8-15 the columns below, so bit 8 gives the row and the
        // low three bits the column.
        int row = selection & 8, column = selection & 7;
        boolean moved = false;
        // Up and down toggle the row in the same column; left and right wrap within the row, so
        // right from 15 goes to 8. Star drops a held card, or else sends the selected card to the
        // first free cell that takes it; pound sends the held or selected card home, trying home
        // cells 4 to 7 in turn.
        if (key == KEY_NUM2 || key == KEY_NUM8) selection = (selection + 8) % 16;
        else if (key == KEY_NUM4) selection = row + (column + 7) % 8;
        else if (key == KEY_NUM6) selection = row + (column + 1) % 8;
        else if (key == KEY_NUM5 && held < 0)
        {
            // Only a non-empty free cell or column can be picked up; cards never leave the home
            // cells.
            if (board.size(selection) > 0 && (selection < 4 || selection > 7)) held = selection;
        }
        else if (key == KEY_NUM5) moved = board.move(held, selection);
        else if (key == KEY_STAR && held >= 0) held = -1;
        else if (key == KEY_STAR) for (int i = 0; i < 4 && !moved; i++) moved = board.move(selection, i);
        else if (key == KEY_POUND)
            for (int i = 4; i < 8 && !moved; i++) moved = board.move(held >= 0 ? held : selection, i);
        else if (key == KEY_NUM0) showMatches = true;
        else if (key == KEY_NUM1 || key == KEY_NUM3) scroll = Math.max(0, scroll - 1);
        else if (key == KEY_NUM7 || key == KEY_NUM9)
        {
            int tallest = 0;
            for (int i = 8; i < 16; i++) tallest = Math.max(tallest, board.size(i));
            // Scrolling down stops once the tallest column's last card is in view: (height - 4 - 2
            // * cardHeight) / step rows fit above a last full card, so a 320-pixel screen with
            // 40-pixel cards and a 14-pixel step fits 16, and a 20-card column scrolls at most 3.
            scroll = Math.max(0, Math.min(scroll + 1, tallest - (getHeight() - 4 - 2 * cardHeight) / step - 1));
        }
        // A refused move leaves the card held for another target; a made one drops it.
        if (!moved) return;
        held = -1;
        // The game ends when it is solved or no legal move is left anywhere; it is counted at
        // once, and ask(8) stops play until Yes or No.
        if (board.solved() || board.legalMoves() == 0)
        {
            history.recordResult();
            ask(8);
        }
    }

    protected void paint(Graphics g)
    {
        g.setColor(0x006000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        if (state == 0) box(g, MAIN_MENU, menuIndex);
        if (state == 6 || state == 9)
        {
            // Integer percent, 0 before any game is played so nothing divides by zero; 2 won of 3
            // shows 66%.
            int percent = history.played == 0 ? 0 : history.won * 100 / history.played;
            box(g, new String[] {"Statistics", "Played: " + history.played, "Won: " + history.won,
                "Won: " + percent + "%", state == 9 ? "Reset statistics?" : ""}, -1);
        }
        // Menu and statistics screens hide the board; the in-game menu and the questions are drawn
        // over it.
        if (state == 0 || state == 6 || state == 9 || state == 13) return;
        int selected = board.last(selection);
        for (int slot = 0; slot < 16; slot++)
        {
            int n = board.size(slot), x = (slot & 7) * cardWidth;
            g.setColor(0xFFFFFF);
            g.drawRect(x, y(slot, scroll), cardWidth - 2, cardHeight - 1);
            // Top-row slots show only their last card, columns every card from scroll down, each
            // step pixels below the one before.
            for (int i = slot < 8 ? Math.max(0, n - 1) : scroll; i < n; i++)
            {
                int card = board.card(slot, i);
                g.drawImage(cardImages[card], x, y(slot, i), Graphics.TOP | Graphics.LEFT);
                // Cyan marks each visible card that the selected slot's last card could be laid
                // on.
                if (showMatches && selected >= 0 && Board.stacks(selected, card)) frame(g, 0x00C0FF, x, y(slot, i));
            }
            // Frames go on the last card, or on the first visible row when the column is empty or
            // scrolled past its end.
            int y = y(slot, Math.max(n - 1, scroll));
            if (slot == held) frame(g, 0xFFC000, x + 2, y + 2);
            // The selection frame turns red when only one legal move is left on the board.
            if (slot == selection) frame(g, board.legalMoves() == 1 ? 0xFF0000 : 0x0000FF, x, y);
        }
        if (state == 2) box(g, GAME_MENU, menuIndex);
        if (state == 5) box(g, new String[] {"Quit this game?"}, -1);
        if (state == 10) box(g, new String[] {"Restart this game?"}, -1);
        if (state == 8) box(g, new String[] {board.solved() ? "You won!" : "No moves left.", "Play again?"}, -1);
    }

    /** The top of the i-th card of a slot: the top row, or the columns below it, scrolled. */
    private int y(int slot, int i) { return slot < 8 ? 0 : cardHeight + 4 + (i - scroll) * step; }

    private void frame(Graphics g, int color, int x, int y)
    {
        g.setColor(color);
        g.drawRect(x, y, cardWidth - 2, cardHeight - 1);
        g.drawRect(x + 1, y + 1, cardWidth - 4, cardHeight - 3);
    }

    /** A box in the middle of the screen with a line of text each, the line highlighted marked. */
    private void box(Graphics g, String[] lines, int highlighted)
    {
        // Lines are one font height plus 2 apart and the block is centred vertically; highlighted
        // -1 marks no line.
        int h = font.getHeight() + 2, top = (getHeight() - lines.length * h) / 2;
        g.setColor(0xFFFFFF);
        g.fillRect(8, top - 4, getWidth() - 16, lines.length * h + 8);
        for (int i = 0; i < lines.length; i++)
        {
            g.setColor(i == highlighted ? 0x0000FF : 0xFFFFFF);
            g.fillRect(10, top + i * h, getWidth() - 20, h);
            g.setColor(i == highlighted ? 0xFFFFFF : 0);
            g.drawString(lines[i], getWidth() / 2, top + i * h + 1, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
