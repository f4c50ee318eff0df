import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Program in MicroEmulator headless, under its MIDlet class loader, and drives it as the emulator does. */
class Phone {

	static MIDlet midlet;

	static MIDlet start(String... options) throws Exception {
		// Three fixed options plus the MIDlet class name last.
		String[] args = new String[options.length + 4];
		args[0] = "--quiet";
		args[1] = "--appclasspath";
		args[2] = "target/classes";
		System.arraycopy(options, 0, args, 3, options.length);
		args[args.length - 1] = "MainMidlet";
		Headless.main(args);
		// Waits up to 10 seconds for MainMidlet to show a screen.
		for (int i = 0; i < 100; i++) {
			midlet = MIDletBridge.getCurrentMIDlet();
			// The name is compared because the class comes from the MIDlet class loader, not the
			// test's.
			if (midlet != null && midlet.getClass().getName().equals("MainMidlet") && display().getCurrent() != null) {
				return midlet;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("MainMidlet did not start");
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Display display() {
		return access().getDisplay();
	}

	/** presses and releases each key, then waits until the MIDlet has handled them */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			access().keyPressed(key);
			access().keyReleased(key);
		}
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the latch opens once the keys
		// are handled.
		display().callSerially(done::countDown);
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new AssertionError("keys not handled");
		}
	}

	/** a static field of one of the MIDlet's classes, or a field of target */
	static Object get(Object target, String name) throws Exception {
		// A String names a class whose static field is read. getDeclaredField finds no inherited
		// field.
		Class<?> type = target instanceof String ? midlet.getClass().getClassLoader().loadClass((String) target) : target.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target instanceof String ? null : target);
	}

	/** what the current screen paints: one line "text colour" a string */
	static String painted() throws Exception {
		Recorder g = new Recorder();
		Object screen = display().getCurrent();
		CountDownLatch done = new CountDownLatch(1);
		// a method handle: reflection would define its accessor in the MIDlet class loader, which refuses it
		MethodHandle paint = MethodHandles.publicLookup().findVirtual(screen.getClass(), "paint", MethodType.methodType(void.class, Graphics.class));
		display().callSerially(() -> {
			try {
				paint.invoke(screen, g);
			} catch (Throwable e) {
				// A failure lands in the log, so the caller's assertion shows it.
				g.log.append(e);
			}
			done.countDown();
		});
		// After 5 seconds, whatever was logged is returned.
		done.await(5, TimeUnit.SECONDS);
		return g.log.toString();
	}

	/** waits until what the screen paints holds text */
	static String waitPainted(String text) throws Exception {
		String painted = "";
		// Polls every 100 ms for up to 5 seconds. It returns the last painting even without text,
		// so the assertion can print it.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !painted.contains(text);) {
			Thread.sleep(100);
			painted = painted();
		}
		return painted;
	}

	static class Recorder extends Graphics {
		int color;
		StringBuffer log = new StringBuffer();

		/**
		 * Alpha is dropped, and toHexString does not pad: 0xFFFFFF logs "ffffff", but 0x00FF00
		 * logs "ff00".
		 */
		public void setColor(int c) { color = c & 0xFFFFFF; }
		public int getColor() { return color; }
		public void drawString(String s, int x, int y, int anchor) { log.append(s + " " + Integer.toHexString(color) + "\n"); }
		/**
		 * Images, clips, fonts and rectangles are ignored, so only text and RGB fills reach the
		 * log.
		 */
		public void drawImage(Image image, int x, int y, int anchor) { }
		public void setFont(Font font) { }
		public void setClip(int x, int y, int width, int height) { }
		public void fillRect(int x, int y, int width, int height) { }
		public void drawRect(int x, int y, int width, int height) { }
		public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
			// Only the first pixel of an RGB fill is logged.
			log.append("rgb " + x + "," + y + " " + width + "x" + height + " " + alpha + " " + Integer.toHexString(rgb[offset]) + "\n");
		}
	}
}
