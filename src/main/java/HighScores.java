/*
 * Holds a five-row score table in two parallel arrays. The constructor loads the table from record
 * 1, and every change is saved back there. moveCursor clears and saves the table, opens a name
 * TextBox whose OK returns through commandAction, or goes back to the menu. commandAction inserts
 * the round's totalScore at its rank, saves, restores the game canvas and moves to state 7.
 * Storage errors are printed and the in-memory table is left as it stands.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The top 5, best first, kept as one record of the "scores" RecordStore.
 */
final class HighScores implements CommandListener
{
    int scores[] = new int[5];
    String names[] = new String[5];
    GameController controller;

    HighScores()
    {
        // Clearing first means a missing record still leaves five "---" rows at 0. A read that
        // fails partway keeps the rows it had already read.
        clear();
        try
        {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if(store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for(int i = 0; i < 5; i++)
                {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 0 clears the table (state 6's Continue), 2 asks a top 5 score for a name (state 12's Yes),
     * 3 returns to the menu (its No).
     */
    final void moveCursor(int i)
    {
        switch(i)
        {
        case 0:
            clear();
            save();
            controller.setState(6, 7);
            break;

        case 2:
            // The total must be strictly greater than the fifth score, so a tie with last place
            // gets no name box.
            if(controller.logic.totalScore > scores[4])
            {
                TextBox box = new TextBox("Name", "", 8, TextField.ANY);
                box.addCommand(new Command("OK", Command.OK, 1));
                box.setCommandListener(this);
                controller.midlet.display.setCurrent(box);
            }
            else
                controller.setState(12, 7);
            break;

        case 3:
            controller.toggleMenu(false);
            break;
        }
    }

    /**
     * The name is typed: the score goes in at its rank and the table shows.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        int i = 4;
        // Shifts rows down while the row above is lower, and the old fifth row drops out. Example:
        // 50, 40, 30, 20, 10 with a total of 25 moves 20 and 10 down, stops at i 3, and gives 50,
        // 40, 30, 25, 20.
        for(; i > 0 && scores[i - 1] < controller.logic.totalScore; i--)
        {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[i] = controller.logic.totalScore;
        names[i] = ((TextBox)displayable).getString();
        save();
        controller.midlet.display.setCurrent(controller.game);
        controller.setState(12, 7);
    }

    private void clear()
    {
        for(int i = 0; i < 5; i++)
        {
            scores[i] = 0;
            names[i] = "---";
        }
    }

    private void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < 5; i++)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // Only record 1 is ever used. Later saves overwrite it instead of adding records.
            if(store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
