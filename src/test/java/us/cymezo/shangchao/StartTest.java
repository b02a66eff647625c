/*
 * Checks the launch routes with a stub server on StubServer.PORT, started before and stopped after
 * each test. Launcher.followSplash runs the splash screen and returns the activity it leads to. In
 * the first test, the first run gives the guide and a second gives login. Once a token and an
 * employee ID are stored and the server knows an employee, it gives the main screen. The other two
 * tests move the guide's ViewPager to page 2 and click the start text, with and without the 启动
 * extra.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.GuideActivity;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the splash screen's routes and the guide's start text. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsGuideThenLoginAndLaterLaunchesGoByToken() {
        Activity guide = Launcher.followSplash();
        assertTrue(guide instanceof GuideActivity);

        // Same version, no token: login
        assertTrue(Launcher.followSplash() instanceof LoginActivity);

        // Same version, a stored token: the main screen
        server.addEmployee("张三", "13800000001");
        PrefsManager.getInstance().saveString("访问令牌", "t");
        PrefsManager.getInstance().saveString("员工的ID", "E1");
        assertTrue(Launcher.followSplash() instanceof MainActivity);
    }

    @Test
    public void guideStartTextLeadsToLoginOnLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView start = guide.findViewById(R.id.start_text);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // Page 2 is the last page, and the start text must be shown there before the click is
        // meaningful.
        assertTrue(start.isShown());
        start.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideOpenedFromAboutOnlyCloses() {
        // With 启动 = 2, as the about page sends it, the guide starts nothing and only finishes
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("启动", 2);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        guide.findViewById(R.id.start_text).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
