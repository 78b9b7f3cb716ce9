/*
 * Robolectric tests for the screens that call the railway API. startApi starts RailwayApiServer
 * once for the class on a port the OS picks, unless railwayapi.url is already set, and stores its
 * address in that property; the failure tests repoint the property at a closed port or at garbled
 * to change where requests go, and restore it in finally. Before each test AsyncTask's executor is
 * swapped for the paused requests, so a request runs only when load calls runAll. sendRequest
 * drives any of the eight request paths with valid input so those tests can loop over them.
 */
package com.seltetix.indianrailwayschedulelive;

import static com.seltetix.indianrailwayschedulelive.AppTest.open;
import static com.seltetix.indianrailwayschedulelive.AppTest.pick;
import static com.seltetix.indianrailwayschedulelive.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import railwayapi.RailwayApiServer;

/** The screens that call the railway API, served by its replacement from stubs/ on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    /**
     * Static, so a task left queued by one test stays queued for the next and would be counted by
     * the runAll check in missingOrShortNumbersGiveFieldErrorsAndSendNothing.
     */
    static final PausedExecutorService requests = new PausedExecutorService();

    @BeforeClass
    public static void startApi() throws Exception {
        // A value set from outside wins and no local server starts; port 0 lets the OS choose a
        // free port, read back from the server's address.
        if (System.getProperty("railwayapi.url") == null) {
            int port = RailwayApiServer.start("127.0.0.1", 0).getAddress().getPort();
            System.setProperty("railwayapi.url", "http://127.0.0.1:" + port);
        }
    }

    @Before
    public void runRequestsOnDemand() {
        // From here on each AsyncTask waits in requests until runAll, so a test chooses the moment
        // its request runs.
        ShadowPausedAsyncTask.overrideExecutor(requests);
    }

    /** Clicks the view, then lets the request it started run and its result reach the screen. */
    static void clickAndLoad(Activity activity, int id) {
        activity.findViewById(id).performClick();
        load();
    }

    static void load() {
        // Runs what the click posted to the main thread, so the task reaches the executor.
        shadowOf(Looper.getMainLooper()).idle();
        // Does the queued background work, the HTTP call included, on the test thread.
        requests.runAll();
        // Delivers the results the tasks posted back, so the screen shows them before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Selects each position whose text equals label, so the last match wins; an absent label
     * leaves the spinner as it was.
     */
    static void select(Activity activity, int spinnerId, String label) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
            }
        }
        // The selection reaches the listener on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row with a null convertView, so rows off screen can be read
        // too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String inDays(int days, String format) {
        // Today plus days in the default time zone, formatted with the US locale; the format
        // dd-MM-yyyy gives two-digit day and month and a four-digit year joined by hyphens.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(format, Locale.US).format(day.getTime());
    }

    @Test
    public void findTrainsListsTheTrainsBetweenPickedStationsAndOpensOne() {
        Activity activity = open(R.id.menu_find_train).getActivity();
        pick(activity, R.id.ly_source, "AGC");
        pick(activity, R.id.lydest, "NDLS");
        clickAndLoad(activity, R.id.btn_search);
        ListView list = (ListView) activity.findViewById(R.id.trainName_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tamil Nadu Express", row(list, 0, R.id.tv_trainName));
        assertEquals("03:05", row(list, 0, R.id.tv_trainSrcTime));
        assertEquals("07:00", row(list, 0, R.id.tv_trainArrTime));

        activity.findViewById(R.id.imgclick).performClick();
        clickAndLoad(activity, R.id.btn_search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New Delhi Bhopal Shatabdi Express", row(list, 0, R.id.tv_trainName));
        assertEquals("12002", row(list, 0, R.id.tv_trainNumber));
        // Run days come joined with a comma and space after every day, the last one included.
        assertEquals("MON, TUE, WED, THU, FRI, SAT, SUN, ", row(list, 0, R.id.tv_days));

        // Tapping the row starts the detail screen with that train and the searched stations, now
        // NDLS to AGC, in its extras.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleTrainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12002", detail.getStringExtra("trainNumber"));
        assertEquals("NDLS", detail.getStringExtra("source"));
        assertEquals("AGC", detail.getStringExtra("dest"));
        assertEquals("06:00", detail.getStringExtra("trainSrcTime"));
        // The date extra is today in dd-MM-yyyy form.
        assertEquals(inDays(0, "dd-MM-yyyy"), detail.getStringExtra("date"));
    }

    static Activity detail() {
        return detailController().get();
    }

    /**
     * Builds the detail screen from fixed extras, including the keys a tapped Find Trains row
     * sends, with GWL as the destination; the controller is returned so callers can recreate the
     * activity.
     */
    static ActivityController<SingleTrainDetailActivity> detailController() {
        Bundle extras = new Bundle();
        extras.putString("trainName", "New Delhi Bhopal Shatabdi Express");
        extras.putString("trainNumber", "12002");
        extras.putString("source", "NDLS");
        extras.putString("dest", "GWL");
        extras.putString("trainSrcTime", "06:00");
        extras.putString("trainArrTime", "09:23");
        extras.putString("trainRunOn", "MON, TUE, ");
        extras.putString("date", "20-12-2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTrainDetailActivity.class);
        return Robolectric.buildActivity(SingleTrainDetailActivity.class, intent.putExtras(extras)).setup();
    }

    @Test
    public void trainDetailShowsItsHeaderAndFillsThePanelFromEachButton() {
        // Header fields come from the extras, the train name with a leading space; the panel area
        // stays INVISIBLE until a button fills it.
        Activity activity = detail();
        assertEquals(" New Delhi Bhopal Shatabdi Express", text(activity, R.id.tv_trainNameShow));
        assertEquals("GWL", text(activity, R.id.tv_destShow));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_fragment).getVisibility());

        activity.findViewById(R.id.btnSeat).performClick();
        // Idling runs what the seat button posted before the class spinner is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        select(activity, R.id.spinnerClass, "CC");
        clickAndLoad(activity, R.id.btnGO);
        // 11 coaches of 78 seats less the three tickets held between New Delhi and Gwalior that day.
        assertEquals("AVAILABLE 855", text(activity, R.id.tv_availability));

        clickAndLoad(activity, R.id.btnTrainStatus);
        ListView status = (ListView) activity.findViewById(R.id.trainStatusList);
        // Status and route each load six stops for the same train; index 2 is the third stop,
        // index 1 the second.
        assertEquals(6, status.getAdapter().getCount());
        assertEquals("Agra Cantt", row(status, 2, R.id.tv_StationName));
        assertEquals("07:50", row(status, 2, R.id.tv_scharr));
        assertEquals("07:55", row(status, 2, R.id.tv_schdep));

        clickAndLoad(activity, R.id.btnTrainRoute);
        ListView route = (ListView) activity.findViewById(R.id.trainRouteList);
        assertEquals(6, route.getAdapter().getCount());
        assertEquals("Mathura Jn", row(route, 1, R.id.tv_fullName));
        assertEquals("07:19", row(route, 1, R.id.tv_scharr));
        assertEquals("07:20", row(route, 1, R.id.tv_SchDept));
        // tv_dis shows the distance as plain digits.
        assertEquals("141", row(route, 1, R.id.tv_dis));
    }

    @Test
    public void pnrStatusShowsTheJourneyAndEachPassengersBookingAndCurrentStatus() {
        Activity activity = open(R.id.menu_pnr_status).getActivity();
        type(activity, R.id.editPnrNumber, "4123456789");
        clickAndLoad(activity, R.id.btnGetStatus);
        assertEquals("New Delhi Bhopal Shatabdi Express", text(activity, R.id.tvtrainName));
        assertEquals("Gwalior Jn", text(activity, R.id.tvTo));
        assertEquals("CC", text(activity, R.id.tvClass));
        assertEquals("CNF/C1/1,CNF/C1/2,CNF/C1/3,", text(activity, R.id.tvbookingStatus));
        assertEquals("CNF/C1/1,CAN,CNF/C1/2,", text(activity, R.id.tvCurrentStatus));

        // A PNR the stub does not know hides the data panel and shows the generic failure toast.
        type(activity, R.id.editPnrNumber, "4000000000");
        clickAndLoad(activity, R.id.btnGetStatus);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyPnrDataShow).getVisibility());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeByNumberListsTheStopsWithArrivalAndDepartureInPlace() {
        Activity activity = open(R.id.menu_train_route).getActivity();
        type(activity, R.id.editTrainNumber, "12951");
        clickAndLoad(activity, R.id.btnRoute);
        ListView list = (ListView) activity.findViewById(R.id.listRoute);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Source", row(list, 0, R.id.tv_scharr));
        assertEquals("17:00", row(list, 0, R.id.tv_SchDept));
        assertEquals("Ratlam Jn", row(list, 3, R.id.tv_fullName));
        assertEquals("00:05", row(list, 3, R.id.tv_scharr));
        assertEquals("00:10", row(list, 3, R.id.tv_SchDept));
        assertEquals("2", row(list, 3, R.id.tv_day));
    }

    @Test
    public void seatAvailabilityListsTheStatusForTheChosenTrainStationsAndClass() {
        // The typed number, the picked stations and the chosen class 2A make up the query; one row
        // comes back, for today.
        Activity activity = open(R.id.menu_seat_availability).getActivity();
        type(activity, R.id.editTrainNumber, "12621");
        pick(activity, R.id.tv_source, "MAS");
        pick(activity, R.id.tv_dest, "NDLS");
        select(activity, R.id.spinnercls, "2A");
        clickAndLoad(activity, R.id.btnSeat);
        ListView list = (ListView) activity.findViewById(R.id.listSeat);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(inDays(0, "dd-MM-yyyy"), row(list, 0, R.id.tv_date));
        // Two 2A coaches of 48 berths, none booked.
        assertEquals("AVAILABLE 96", row(list, 0, R.id.tv_status));
    }

    @Test
    public void fareEnquiryListsEachClassFareByDistanceAgeAndQuota() {
        Activity activity = open(R.id.menu_fare_enquiry).getActivity();
        type(activity, R.id.editTrainNumber, "12002");
        type(activity, R.id.editage, "30");
        pick(activity, R.id.tv_source, "NDLS");
        pick(activity, R.id.tv_dest, "AGC");
        clickAndLoad(activity, R.id.btnFare);
        ListView list = (ListView) activity.findViewById(R.id.listFare);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("EC", row(list, 0, R.id.tv_className));
        assertEquals("507", row(list, 0, R.id.tv_fare));
        assertEquals("254", row(list, 1, R.id.tv_fare));

        type(activity, R.id.editage, "8");
        clickAndLoad(activity, R.id.btnFare);
        assertEquals("127", row(list, 1, R.id.tv_fare));
        select(activity, R.id.spinnerquota, "TQ");
        clickAndLoad(activity, R.id.btnFare);
        assertEquals("330", row(list, 1, R.id.tv_fare));

        type(activity, R.id.editage, "3 0");
        clickAndLoad(activity, R.id.btnFare);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyNetworkScreenAlertsWhenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes ConnectionDetector report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int[][] screens = {{R.id.menu_find_train, R.id.btn_search}, {R.id.menu_pnr_status, R.id.btnGetStatus},
            {R.id.menu_train_route, R.id.btnRoute}, {R.id.menu_seat_availability, R.id.btnSeat},
            {R.id.menu_fare_enquiry, R.id.btnFare}};
        for (int[] screen : screens) {
            // Cleared per screen so the alert read belongs to that screen.
            ShadowAlertDialog.reset();
            Activity activity = open(screen[0]).getActivity();
            clickAndLoad(activity, screen[1]);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
        }
        ShadowAlertDialog.reset();
        Activity activity = detail();
        activity.findViewById(R.id.btnTrainRoute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.btnTrainStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Toast shown for an unknown PNR, a bad age and most unreachable requests.
     */
    static final String FAILED = "Unable to fetch data from server";
    /** The last toast each screen of sendRequest shows when its request cannot connect. */
    static final String[] UNREACHABLE = {FAILED, FAILED, "IOException ", "IOException ", FAILED, FAILED,
        "IOException ", FAILED};

    /** Opens network screen n (find trains, PNR, route, seat availability, fare, then the train
     * detail's seat, status and route panels) and sends its request with valid input. */
    static ActivityController<? extends Activity> sendRequest(int n) {
        int[] menu = {R.id.menu_find_train, R.id.menu_pnr_status, R.id.menu_train_route,
            R.id.menu_seat_availability, R.id.menu_fare_enquiry};
        int[] send = {R.id.btn_search, R.id.btnGetStatus, R.id.btnRoute, R.id.btnSeat, R.id.btnFare,
            R.id.btnGO, R.id.btnTrainStatus, R.id.btnTrainRoute};
        // n from 0 to 4 opens a menu screen on a new StartActivity; 5 to 7 use the detail screen,
        // which already holds its train and stations.
        ActivityController<? extends Activity> controller = n < menu.length
                ? Robolectric.buildActivity(StartActivity.class).setup() : detailController();
        Activity activity = controller.get();
        if (n < menu.length) {
            shadowOf(activity).clickMenuItem(menu[n]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The PNR screen (1) gets a PNR; 2 to 4 get a train number.
        if (n >= 1 && n <= 4) {
            type(activity, n == 1 ? R.id.editPnrNumber : R.id.editTrainNumber, n == 1 ? "4123456789" : "12002");
        }
        // Find trains (0) picks through ly_source and lydest; seat availability and fare (3, 4)
        // through tv_source and tv_dest.
        if (n == 0 || n == 3 || n == 4) {
            pick(activity, n == 0 ? R.id.ly_source : R.id.tv_source, "NDLS");
            pick(activity, n == 0 ? R.id.lydest : R.id.tv_dest, "AGC");
        }
        if (n == 4) {
            type(activity, R.id.editage, "30");
        }
        // btnGO belongs to the seat panel, so the seat button is pressed and idled first.
        if (n == 5) {
            activity.findViewById(R.id.btnSeat).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only clicks; the caller chooses when the request runs, through load or after a recreate.
        activity.findViewById(send[n]).performClick();
        return controller;
    }

    /** Points the app at a loopback port that nothing listens on. */
    static String unreachable() throws IOException {
        // Port 0 gets a free port; closing the socket on return leaves nothing listening there, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A loopback server that answers every request with 200 and a body that is not JSON. */
    static HttpServer garbled() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            // Status 200 with a known length gets the screens past the HTTP step, so they fail
            // while parsing JSON instead.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void everyNetworkScreenReportsAFailedRequest() throws IOException {
        String api = System.getProperty("railwayapi.url");
        HttpServer garbled = garbled();
        try {
            for (int n = 0; n < UNREACHABLE.length; n++) {
                // A new closed port for each path.
                System.setProperty("railwayapi.url", unreachable());
                ShadowToast.reset();
                sendRequest(n);
                load();
                assertEquals(UNREACHABLE[n], ShadowToast.getTextOfLatestToast());

                System.setProperty("railwayapi.url", "http://127.0.0.1:" + garbled.getAddress().getPort());
                sendRequest(n);
                load();
                // showedToast searches every toast since the last reset, not only the latest.
                assertTrue(ShadowToast.showedToast("JSONException "));
            }
        } finally {
            // Stops the server and restores the stub URL even when an assertion fails.
            garbled.stop(0);
            System.setProperty("railwayapi.url", api);
        }
    }

    @Test
    public void aScreenRotatedWhileItsRequestFailsReportsNothingForTheOldScreen() throws IOException {
        String api = System.getProperty("railwayapi.url");
        System.setProperty("railwayapi.url", unreachable());
        try {
            for (int n = 0; n < UNREACHABLE.length; n++) {
                ShadowToast.reset();
                ActivityController<? extends Activity> controller = sendRequest(n);
                // Lets the click's posted work queue the task before the old instance goes away.
                shadowOf(Looper.getMainLooper()).idle();
                // Destroys the activity and builds a new one from its saved state, while the
                // queued task still belongs to the old one.
                controller.recreate();
                load();
                // Only the restored status and route panels ask again, and report their own failure.
                assertEquals(n < 6 ? null : UNREACHABLE[n], ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setProperty("railwayapi.url", api);
        }
    }

    @Test
    public void missingOrShortNumbersGiveFieldErrorsAndSendNothing() {
        Object[][] cases = {{R.id.menu_pnr_status, R.id.editPnrNumber, R.id.btnGetStatus, "PNR"},
            {R.id.menu_train_route, R.id.editTrainNumber, R.id.btnRoute, "Train"},
            {R.id.menu_seat_availability, R.id.editTrainNumber, R.id.btnSeat, "Train"},
            {R.id.menu_fare_enquiry, R.id.editTrainNumber, R.id.btnFare, "Train"}};
        for (Object[] c : cases) {
            Activity activity = open((Integer) c[0]).getActivity();
            EditText field = (EditText) activity.findViewById((Integer) c[1]);
            clickAndLoad(activity, (Integer) c[2]);
            assertEquals("Please Enter " + c[3] + " Number.", field.getError().toString());
            type(activity, (Integer) c[1], "1234");
            clickAndLoad(activity, (Integer) c[2]);
            assertEquals("Please Enter correct " + c[3] + " Number.", field.getError().toString());
            // runAll returns how many tasks it ran, so 0 means nothing was queued by either click.
            assertTrue(requests.runAll() == 0);
        }
    }

    @Test
    public void searchingWithNoStationChosenAsksForOne() {
        Activity activity = open(R.id.menu_find_train).getActivity();
        clickAndLoad(activity, R.id.btn_search);
        assertEquals("Please choose the Station", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity = open(R.id.menu_seat_availability).getActivity();
        type(activity, R.id.editTrainNumber, "12621");
        clickAndLoad(activity, R.id.btnSeat);
        assertEquals("Please choose the station", ShadowToast.getTextOfLatestToast());
        // The list never got an adapter, so no result was shown.
        assertNull(((ListView) activity.findViewById(R.id.listSeat)).getAdapter());
    }
}
