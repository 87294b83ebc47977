/*
 * Runs MainActivity under Robolectric against a local weather server that is started once for the
 * class. Each test builds a fresh activity and points its request prefix FirstHalf at that server.
 * It then drives the screen and checks the fields, toasts and exit dialog. Responses reach the
 * views only when the main looper is idled, which click does while it waits.
 */
package pelnelin.weatherapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Path;
import openweathermap.WeatherServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static HttpServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back from the server address.
        server = WeatherServer.start(0, Path.of("stubs/weather.csv"));
    }

    @Before
    public void setUp() {
        // The host tells what the click sound holds, so that MediaPlayer.create loads it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The typed city is appended to this prefix, so it becomes the q value that the server
        // looks up.
        activity.FirstHalf = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather?q=";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(String city, long waitMillis) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.editText)).setText(city);
        activity.findViewById(R.id.button).performClick();
        // The activity is expected to clear the input as soon as the button is clicked.
        assertEquals("", text(R.id.editText));
        // Polls every 50 ms and idles the main looper so queued response callbacks run, until the
        // city field fills or the deadline passes. For Atlantis the field stays empty, so the full
        // 3000 ms elapses.
        for (long end = System.currentTimeMillis() + waitMillis; text(R.id.city).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensWithItsScreen() {
        for (int id : new int[] {R.id.editText, R.id.button, R.id.city, R.id.country, R.id.temp, R.id.wind, R.id.humid, R.id.wtrInfo}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void looksUpCityAndFillsFields() throws Exception {
        click("Atlantis", 3000); // the service answers 404
        assertEquals("Could not get the weather!", ShadowToast.getTextOfLatestToast());
        click("new york", 10000);
        assertEquals("New York", text(R.id.city));
        assertEquals("US", text(R.id.country));
        assertEquals("20.31\u00B0C", text(R.id.temp));
        assertEquals("5.1 m/s", text(R.id.wind));
        assertEquals("60%", text(R.id.humid));
        assertEquals("clear sky", text(R.id.wtrInfo));
    }

    @Test
    public void emptyCityShowsToastAndAsksNothing() throws Exception {
        activity.FirstHalf += "Oslo&x="; // a request sent now would fill the city with Oslo
        // Nothing fills the city here, so the loop runs out its 1000 ms before the checks.
        click("", 1000);
        assertEquals("Hey! Enter City Name!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.city));
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work left by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
