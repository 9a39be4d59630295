package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Games played and won, kept in a RecordStore so the figures survive a restart.
 */
public class History
{
    int played, won;
    private Board board;

    History(Board board)
    {
        this.board = board;
        store(false);
    }

    /** Counts the current game as played, and as won when its board is solved. */
    void recordResult()
    {
        played++;
        if (board.solved()) won++;
        store(true);
    }

    void reset()
    {
        played = won = 0;
        store(true);
    }

    /** Writes the figures when asked to (or when the store is new), then reads them back. */
    private void store(boolean write)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("FreeCellStats", true);
            byte[] data = (played + " " + won).getBytes();
            if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
            else if (write) rs.setRecord(1, data, 0, data.length);
            String s = new String(rs.getRecord(1));
            rs.closeRecordStore();
            played = Integer.parseInt(s.substring(0, s.indexOf(' ')));
            won = Integer.parseInt(s.substring(s.indexOf(' ') + 1));
        }
        catch (Exception e) {}
    }
}
