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

	public void destroyApp(boolean flag)
	{
	}

	public static String getProperty(String key)
	{
		return instance.getAppProperty(key);
	}

	/**
	 * 显示警告的窗口
	 * @param s1 标题
	 * @param s2 信息
	 * @param image
	 * @param alerttype 警告窗口的类型（Alert类型的常量）
	 */
	public static void showAlert(String s1, String s2, Image image, AlertType alerttype)
	{
		Alert alert = new Alert(s1, s2, image, alerttype);
		display.setCurrent(alert);
	}

	public static void quit()
	{
		if (MainCanvas.musicPlayer != null)
			MainCanvas.musicPlayer.dispose();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
