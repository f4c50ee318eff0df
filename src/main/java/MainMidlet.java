/*
 * MIDlet entry point that keeps static references to itself, its Display and one MainCanvas, so
 * other classes can switch screens, read application properties and quit; startApp shows the
 * canvas.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet
{
	public static MainCanvas screen;

	public static Display display;

	public static MainMidlet instance;

	public MainMidlet() {
		instance = this;
		screen = new MainCanvas();
		display = Display.getDisplay(this);
	}

	public void startApp()
                throws MIDletStateChangeException
	{
            display.setCurrent(screen);
	}

	public void pauseApp() {  }

	public void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Works only while instance is set, that is between construction and quit.
	 */
	public static String getProperty(String key)
	{
		return instance.getAppProperty(key);
	}

	/**
	 * 显示警告的窗口
	 * @param title 标题
	 * @param text 信息
	 * @param image
	 * @param alertType 警告窗口的类型（Alert类型的常量）
	 */
	public static void showAlert(String title, String text, Image image, AlertType alertType)
	{
		Alert alert = new Alert(title, text, image, alertType);
		display.setCurrent(alert);
	}

	/**
	 * Music is released before the MIDlet is destroyed; afterwards instance is null, so
	 * getProperty and quit can no longer be called.
	 */
	public static void quit()
	{
		if (MainCanvas.musicPlayer != null)
			MainCanvas.musicPlayer.dispose();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
