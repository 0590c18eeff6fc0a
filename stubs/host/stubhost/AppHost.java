/*
 * Stand-in for the device: runs the app under Robolectric (the host here) from the launcher
 * activity of its manifest, with the stand-in servers of stubs/server listening, through the
 * splash into the main screen, and prints what the main screen shows. The README's start command
 * runs it.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnono.melnono_edu.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;
import stubserver.MailServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ContentServer.start();
		MailServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + launcher.getSimpleName());
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			run(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("the splash opened no other screen");
			return;
		}
		System.out.println("opened " + next.getComponent().getShortClassName());
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		View progress = main.findViewById(R.id.progressBar);
		for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
			run(20);
		}
		run(500);
		System.out.println("== " + text(main, R.id.tv_infos) + " | " + text(main, R.id.tv_ht_edu) + " | " + text(main, R.id.tv_area) + " ==");
		ListAdapter rows = ((ListView) main.findViewById(R.id.lv_content)).getAdapter();
		// rows 0 and 1 are the pull header and the headline banner, then the articles
		for (int i = 2; rows != null && i < rows.getCount() - 1; i++) {
			View row = rows.getView(i, null, null);
			System.out.println(text(row, R.id.tv_item_content_date) + "  " + text(row, R.id.tv_item_content_title));
		}
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return String.valueOf(((TextView) view.findViewById(id)).getText());
	}

	/** Lets the app's threads and the main looper run for a while. */
	private static void run(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
