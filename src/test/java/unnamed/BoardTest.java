package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules play rests on. Cards: Clubs 0-12, Diamonds 13-25, Hearts 26-38, Spades 39-51. */
public class BoardTest
{
    private Board board = new Board();

    /** An empty board, then each slot given followed by its card. */
    private void lay(int... slotsAndCards)
    {
        board.deal(0);
        for (int i = 0; i < 16; i++) board.slots[i].removeAllElements();
        for (int i = 0; i < slotsAndCards.length; i += 2) board.slots[slotsAndCards[i]].addElement(new Integer(slotsAndCards[i + 1]));
    }

    @Test
    public void homeTakesAceThenSuitAndFreeCellOneCard()
    {
        lay(8, 1, 9, 0, 10, 13, 0, 27);
        assertFalse(board.move(8, 4));
        assertTrue(board.move(9, 4));
        assertFalse(board.move(10, 4));
        assertTrue(board.move(8, 4));
        assertFalse(board.move(4, 9));
        assertFalse(board.move(10, 0));
        assertTrue(board.move(10, 1));
    }

    @Test
    public void runsMoveWithinTheFreeCellAndEmptyColumnLimit()
    {
        // King of Spades, Queen of Hearts, Jack of Clubs, 10 of Diamonds; the King of Clubs beside.
        lay(8, 51, 8, 37, 8, 10, 8, 22, 9, 12, 0, 0, 1, 13, 2, 26, 3, 39);
        for (int i = 10; i < 16; i++) board.slots[i].addElement(new Integer(i - 9));
        assertEquals(0, board.count(8, 9));
        board.slots[0].removeAllElements();
        assertEquals(0, board.count(8, 9));
        board.slots[1].removeAllElements();
        board.slots[15].removeAllElements();
        assertEquals(3, board.count(8, 15));
        assertTrue(board.move(8, 9));
        assertEquals(4, board.size(9));
        board.undo();
        board.undo();
        assertEquals(4, board.size(8));
        assertEquals(1, board.size(9));
    }
}
