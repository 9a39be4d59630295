package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * The FreeCell rules. Slots 0-3 are the free cells, 4-7 the home cells, 8-15 the columns; each
 * holds Integer cards 0..51 (suit = card / 13, rank = card % 13, Ace 0 .. King 12).
 */
public class Board
{
    int seed;
    Vector[] slots = new Vector[16];
    /** The moves made, each {from, to, number of cards}, for undo. */
    private Vector moves = new Vector();

    /** Shuffles with the seed and deals one card at a time to the columns in turn. */
    void deal(int seed)
    {
        this.seed = seed;
        moves.removeAllElements();
        int[] deck = new int[52];
        Random random = new Random(seed);
        for (int i = 0; i < 52; i++) deck[i] = i;
        for (int i = 51; i > 0; i--)
        {
            int j = random.nextInt(i + 1), t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        for (int i = 0; i < 16; i++) slots[i] = new Vector();
        for (int i = 0; i < 52; i++) slots[8 + i % 8].addElement(new Integer(deck[i]));
    }

    int size(int slot) { return slots[slot].size(); }

    int card(int slot, int i) { return ((Integer) slots[slot].elementAt(i)).intValue(); }

    /** The last card of a slot, -1 when it is empty. */
    int last(int slot) { return size(slot) == 0 ? -1 : card(slot, size(slot) - 1); }

    static boolean red(int card) { return card / 13 == 1 || card / 13 == 2; }

    /** Whether card may lie on the card under: one rank lower and of the other colour. */
    static boolean stacks(int card, int under) { return card % 13 + 1 == under % 13 && red(card) != red(under); }

    /** How many cards a move from one slot to another takes; 0 when the rules refuse it. */
    int count(int from, int to)
    {
        int n = size(from), top = last(to);
        if (from == to || n == 0 || from >= 4 && from < 8) return 0;
        if (to < 4) return top < 0 ? 1 : 0;
        int c = last(from);
        if (to < 8) return (top < 0 ? c % 13 == 0 : c == top + 1 && c % 13 != 0) ? 1 : 0;
        int run = 1, free = 1, empty = 0;
        if (from >= 8) while (run < n && stacks(card(from, n - run), card(from, n - run - 1))) run++;
        for (int i = 0; i < 4; i++) if (size(i) == 0) free++;
        for (int i = 8; i < 16; i++) if (size(i) == 0 && i != to) empty++;
        int max = Math.min(run, free << empty);
        if (top < 0) return max;
        for (int k = 1; k <= max; k++) if (stacks(card(from, n - k), top)) return k;
        return 0;
    }

    /** Makes the move if the rules allow it. */
    boolean move(int from, int to)
    {
        int k = count(from, to);
        if (k == 0) return false;
        shift(from, to, k);
        moves.addElement(new int[] {from, to, k});
        return true;
    }

    private void shift(int from, int to, int k)
    {
        for (int i = size(from) - k; k > 0; k--)
        {
            slots[to].addElement(slots[from].elementAt(i));
            slots[from].removeElementAt(i);
        }
    }

    /** Takes back the last move; nothing when no move is left to take back. */
    void undo()
    {
        if (moves.isEmpty()) return;
        int[] m = (int[]) moves.lastElement();
        moves.removeElementAt(moves.size() - 1);
        shift(m[1], m[0], m[2]);
    }

    int legalMoves()
    {
        int n = 0;
        for (int from = 0; from < 16; from++)
            for (int to = 0; to < 16; to++)
                if (count(from, to) > 0) n++;
        return n;
    }

    boolean solved() { return size(4) + size(5) + size(6) + size(7) == 52; }
}
