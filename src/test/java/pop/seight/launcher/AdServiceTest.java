package pop.seight.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import adservice.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The fetches through the stand-in ad service (stubs/adservice) at ads.example. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private File list;
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		// The fetched list is static and outlives a test, so each test starts from an empty one.
		MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<MyLocalAdsService.AdData>());
		// Runs each AsyncTask's background work at once; its result waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		list = new File(folder.getRoot(), "list.json");
		server = new AdServer(list.toPath());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes a JSON array of count apps, all sharing one icon URL. For 2 it holds App 0 with
	 * com.app0, then App 1 with com.app1.
	 */
	private void listApps(int count) throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < count; i++)
			json.append(i == 0 ? "" : ",").append("{\"app_name\":\"App " + i + "\",\"package_name\":\"com.app"
					+ i + "\",\"app_icon\":\"http://ads.example/icon.png\"}");
		Files.writeString(list.toPath(), json.append("]"));
	}

	private int prefetch() {
		// A second start command reaches the same service while the process lives.
		Robolectric.buildService(MyLocalAdsService.class).create().startCommand(0, 1).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// This stays at the list's size despite two start commands, so the second start adds no
		// duplicates.
		return MyLocalAdsService.AdData.getArrAdDataExit().size();
	}

	/**
	 * Expects the tapped cell at position N to open the store page of com.appN, so the grid must
	 * keep the list's order.
	 */
	private void assertTapOpensStore(RecyclerView grid, int position) {
		grid.getChildAt(position).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.app" + position, store.getDataString());
	}

	@Test
	public void exitScreenWithEmptyListFetchesAndShowsTheApps() throws Exception {
		// The list is empty from setUp, so the exit screen has to fetch on its own; three apps
		// give three cells.
		listApps(3);
		AdActivityLast exit = Robolectric.buildActivity(AdActivityLast.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
		assertEquals(3, grid.getChildCount());
		assertTapOpensStore(grid, 2);
	}

	@Test
	public void prefetchOfMoreThan170AppsOpensStartScreen() throws Exception {
		listApps(171);
		assertEquals(171, prefetch());
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivityFirst.class.getName(), start.getComponent().getClassName());
		// The flag is needed because the screen is started from the service, outside any activity.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		AdActivityFirst first = Robolectric.buildActivity(AdActivityFirst.class, start).setup().get();
		RecyclerView grid = first.findViewById(R.id.ad_inter_recycle_view);
		assertEquals("App 1", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText());
		assertTapOpensStore(grid, 1);
		first.findViewById(R.id.btn_close).performClick();
		assertTrue(first.isFinishing());
	}

	@Test
	public void prefetchOf170AppsOpensNothing() throws Exception {
		listApps(170);
		// Exactly 170 opens nothing, because the start screen needs more than 170.
		assertEquals(170, prefetch());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unsuccessfulAnswerAddsNothing() {
		// No list file is written, so the server answers {"success":0}.
		assertEquals(0, prefetch());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
