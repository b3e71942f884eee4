/*
 * MIDlet lifecycle: startApp creates and starts the ScarabCanvas once and shows it; pause and
 * destroy forward to its hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SolarSystem128 extends MIDlet {

	private ScarabCanvas c;
	private Display d;

	public void startApp() {
		// startApp runs again on resume, so this guard avoids a second canvas and timer.
		if (c == null) {
			c = new ScarabCanvas(this);
			c.startTimer();
		}
		d = Display.getDisplay(this);
		d.setCurrent(c);
	}

	public void pauseApp() {
		if (c != null)
			c.hideNotify();
	}

	public void destroyApp(boolean force) {
		if (c != null)
			c.hideNotify();
	}
	
	public void vibra(int ms) {
		// Needs startApp to have run first, since d is set there.
		d.vibrate(ms);
	}
}
