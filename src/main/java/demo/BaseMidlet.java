/*
 * Shows one form with an exit command. startApp builds the form only on its first call and
 * displays it on every call, so a resume after pause brings back the same form. The exit command
 * goes through destroyApp, which calls notifyDestroyed.
 */
package demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/*******************************************************************************
* Simple test MIDlet that shows a form with an exit command.
***/
class BaseMidlet extends MIDlet implements CommandListener {

    private Form    mainForm    = null;
    private Command exitCommand = new Command("Exit", Command.ITEM, 1);
    
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    protected void pauseApp() {
    }
    
    protected void startApp() {
        if (mainForm == null) {
            mainForm = new Form("Test App");
            mainForm.append("This is a test app.");
            mainForm.addCommand(exitCommand);
            mainForm.setCommandListener(this);        
        }
        Display.getDisplay(this).setCurrent(mainForm);
    }
        
        
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            // This call is dispatched dynamically, so a subclass's destroyApp override decides
            // what Exit does; Test shows a splash screen here instead of ending at once.
            destroyApp(false);
        }
    }
}
