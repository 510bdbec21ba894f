package com.dalvenix.ships.shipper.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Runs the app as a phone would (mvn -Prun test; not part of the tests): grants the
 * permissions the manifest asks for, launches the LAUNCHER activity, lets it run for a
 * while against the stand-in server and writes the window as a PNG (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	/**
	 * Wall-clock length of the run. The loop below advances the main looper by as much as it
	 * sleeps.
	 */
	private static final long RUN_MILLIS = 8000;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// requestedPermissions is null when the manifest requests none.
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}

		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		// Main looper in simulated time, the app's AsyncTasks and the server in real time.
		long end = System.currentTimeMillis() + RUN_MILLIS;
		while (System.currentTimeMillis() < end) {
			// Each step runs 100 ms of main-looper time, then sleeps 100 ms so background threads
			// get real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// A decor view with zero size cannot give a bitmap, so it is laid out at the display size.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			int w = app.getResources().getDisplayMetrics().widthPixels;
			int h = app.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The run.screen system property overrides the output path.
		File png = new File(System.getProperty("run.screen", "target/screen.png"));
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless; the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + main.getSimpleName() + " written to " + png);
	}
}
