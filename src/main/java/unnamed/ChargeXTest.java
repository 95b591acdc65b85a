/*
 * A test MIDlet screen: a form with a two-entry exclusive choice group and start, exit and clear
 * commands. The start command passes this object and "0" to a new cg.i and runs it on a new
 * thread. The callback methods then append debug, state, charge-result and SMS lines to the same
 * form, so the form also serves as a running log.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ChargeXTest extends MIDlet implements cg.k, CommandListener {
	public Form form = new Form("测试");
	public Command startCommand = new Command("开始",Command.OK, 1);
	public Command exitCommand = new Command("退出",Command.BACK, 1);
	public Command clearCommand = new Command("清屏",Command.ITEM, 1);
	public ChoiceGroup choiceGroup = new ChoiceGroup("game", Choice.EXCLUSIVE);
	public ChargeXTest() {
		choiceGroup.append("文明", null);
		choiceGroup.append("大富翁", null);
		form.append(choiceGroup);
		form.addCommand(startCommand);
		form.addCommand(exitCommand);
		form.addCommand(clearCommand);
		// Registering this object is what routes all three commands into commandAction.
		form.setCommandListener(this);
	}

	public void startApp() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(form);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional)
		throws MIDletStateChangeException {
	}

	public void onDebug(String message) {
		form.append("\n[DEBUG]" + message);
		System.out.println("[DEBUG]" + message);
	}

	public void onState(int s) {
		form.append("\n[STATE]" + s);
	}

	public void onChargeSuccess() {
		form.append("\n[CHARGEOK]");
	}

	public void onChargeFail(int code, int errorCode, String message) {
		form.append(
			"\n[CHARGEFAIL]" + code + "|" + errorCode + "|" + message);
	}

	public void commandAction(Command cmd, Displayable d) {

		if (cmd == startCommand) {
			// Each press builds a fresh cg.i and a fresh thread, and nothing stops a second press
			// while an earlier thread is still running.
			cg.i gd = new cg.i(this, "0");
				
			new Thread(gd).start();
		} else if(cmd == exitCommand){
			notifyDestroyed();
			
			try {
				// destroyApp has an empty body here, so this call only has to satisfy its checked
				// exception.
				destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		}else if(cmd == clearCommand)
		{
			// deleteAll removes the choice group along with the log lines, so the group is
			// appended again to keep the game choice on screen.
			form.deleteAll();
			form.append(choiceGroup);
		}

	}

	public void onSmsSend(int type, boolean isSuccess) {
		
		form.append(
			"\n[Send sms]"
				+ type
				+ (isSuccess ? "成功":"失败"));
	}

}
