/*
 * Starts the charge test MIDlet in the headless emulator and walks it through its start, clear and
 * exit commands, checking the form after each one.
 */
package unnamed;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The SDK test screen against the unpaid charging stand-in.
 */
public class ChargeScreenTest {
	@Test
	public void startAddsTheStandInLinesEndingInAFailureAndClearKeepsTheChoice() {
		ChargeXTest midlet = (ChargeXTest) Emulator.start("unnamed.ChargeXTest");
		midlet.commandAction(midlet.startCommand, midlet.form);
		// A size above one means more than the choice group is shown, and the last item's text
		// must open with a newline and the fail tag.
		Emulator.waitFor("the charge", () -> midlet.form.size() > 1
				&& ((StringItem) midlet.form.get(midlet.form.size() - 1)).getText().startsWith("\n[CHARGEFAIL]"));
		midlet.commandAction(midlet.clearCommand, midlet.form);
		assertEquals(1, midlet.form.size());
		assertSame(midlet.choiceGroup, midlet.form.get(0));
		midlet.commandAction(midlet.exitCommand, midlet.form);
		// A null context shows that exit destroyed the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
