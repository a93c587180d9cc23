package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.push.ServerUtilities;
import com.renlavan.mylib.util.PrefUtility;

import libraryserver.LibraryServer;
import pushserver.PushServer;

/**
 * Stand-in for the device that starts the app: it starts the stand-in library server and push
 * server on loopback ports, points the app's site and push settings at them, starts the
 * launcher activity under Robolectric, waits for the server's replies, saves a PNG of the window
 * (target/start.png, or the path given as argument) and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("appstart.png", args.length > 0 ? args[0] : "target/start.png");
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		LibraryServer server = LibraryServer.start(0);
		PrefUtility.put(Constants.PREF_SITEURL, server.url());
		PushServer pushServer = PushServer.start(0);
		PrefUtility.put(ServerUtilities.PREF_PUSH_URL, pushServer.url());
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View banner = activity.findViewById(R.id.layout_slide);
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while ((banner == null || banner.getVisibility() != View.VISIBLE)
				&& System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("appstart.png"));
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Library server: " + server.url());
		System.out.println("Window saved to " + png.getAbsolutePath());
		System.out.println("Texts shown:");
		printTexts(window);
		server.stop();
		pushServer.stop();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
