package com.melnono.melnono_edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.melnono.melnono_edu.db.dao.AreaDao;
import com.melnono.melnono_edu.utils.InputSteam2byte;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

public class SplashActivityTest extends AppTestCase {

	private static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	@Test
	public void launcherFillsAreasOnceAndReachesMain() throws Exception {
		AreaDao areas = new AreaDao(RuntimeEnvironment.getApplication());
		for (int run = 0; run < 2; run++) {
			Activity splash = launch();
			until(() -> shadowOf(splash).peekNextStartedActivity() != null);
			open(splash, MainActivity.class);
			assertTrue(splash.isFinishing());
			assertEquals(33, areas.findAll().size());
		}
		byte[] icon = InputSteam2byte.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.icon_share));
		assertArrayEquals(icon, Files.readAllBytes(new File(SplashActivity.TEST_IMAGE).toPath()));
	}

	@Test
	public void newerVersionOffersDownloadAndCancelGoesOn() throws Exception {
		ContentServer.start().setVersion("2.0");
		try {
			for (int button : new int[] { R.id.bt_sure, R.id.bt_cancle }) {
				Activity splash = launch();
				until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertEquals("发现新版本2.0，是否下载？", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
				dialog.findViewById(button).performClick();
				Intent next = shadowOf(splash).getNextStartedActivity();
				if (button == R.id.bt_sure) {
					assertEquals(Intent.ACTION_VIEW, next.getAction());
					assertEquals("http://app.example/app/client.apk", next.getDataString());
				} else {
					assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
				}
				assertTrue(splash.isFinishing());
			}
		} finally {
			ContentServer.start().setVersion("1.0");
		}
	}

	@Test
	public void failedCheckGoesStraightToMain() throws Exception {
		ContentServer.stop();
		try {
			Activity splash = launch();
			until(() -> shadowOf(splash).peekNextStartedActivity() != null);
			open(splash, MainActivity.class);
		} finally {
			ContentServer.start();
		}
	}
}
