/*
 * Robolectric tests that drive the real activities and fragments: the splash hand-off, menu
 * navigation, the station picker round trip, a coach seat map and the feedback form. The static
 * helpers start StartActivity, read the fragment in frame_container after running pending
 * main-looper work, and complete a pick through CityNameAndCode; NetworkScreensTest reuses open,
 * pick and text. Fragment commits and delivered results are posted to the main looper, so each
 * helper idles it before the caller reads any view.
 */
package com.seltetix.indianrailwayschedulelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.fragment.FairEnquiryFragment;
import com.seltetix.indianrailwayschedulelive.fragment.FindTrainFragment;
import com.seltetix.indianrailwayschedulelive.fragment.MainSeatAvailabiltyFragment;
import com.seltetix.indianrailwayschedulelive.fragment.MainTrainRouteFragment;
import com.seltetix.indianrailwayschedulelive.fragment.PNRStatusFragment;
import com.seltetix.indianrailwayschedulelive.fragment.SeatMapFragment;
import com.seltetix.indianrailwayschedulelive.fragment.SendFeedbackFragment;
import com.seltetix.indianrailwayschedulelive.helper.CityNameAndCode;
import com.seltetix.indianrailwayschedulelive.helper.ExecutiveClassChairCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's screens and the navigation between them, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static StartActivity start() {
        // setup takes the activity through create, start, resume and visible, so the first Find
        // Trains commit is already queued when this returns.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static Fragment shown(Activity activity) {
        // Runs queued main-thread work, including the pending fragment transaction from
        // showFragment, before the container's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static Fragment open(int menuItem) {
        StartActivity activity = start();
        // clickMenuItem goes through onOptionsItemSelected just as a real menu tap does.
        shadowOf(activity).clickMenuItem(menuItem);
        return shown(activity);
    }

    /** Opens the station picker from the given view, taps the station and hands the result back. */
    static void pick(Activity activity, int fieldId, String station) {
        // The click makes the screen start CityNameAndCode for a result; Robolectric records that
        // request instead of launching it, and the next line reads it back.
        activity.findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityNameAndCode.class.getName(), request.intent.getComponent().getClassName());
        // The picker is built from the very intent the screen sent, so it sees any extras the
        // screen added.
        CityNameAndCode picker = Robolectric.buildActivity(CityNameAndCode.class, request.intent).setup().get();
        ListView list = picker.getListView();
        int position = 0;
        // Rows read "Name - CODE", so a suffix of "- " plus the code finds the station; an unknown
        // code walks past the last row and ends the test with an exception.
        while (!list.getItemAtPosition(position).toString().endsWith("- " + station)) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        // Tapping a row must finish the picker with result code 1 before its result is handed
        // back.
        assertTrue(picker.isFinishing());
        assertEquals(CityNameAndCode.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's code and intent to the screen as the answer to the recorded
        // request, then the idle below lets anything the result handler posted run.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherHidesTheBarAndOpensStartActivityAfterItsWait() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The action bar is already hidden once setup returns.
        assertTrue(!splash.getActionBar().isShowing());
        // Nothing starts right after setup, so the hand-off is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = null;
        // Sleeps the test thread 100 ms at a time, up to 60 times (about six seconds), until the
        // splash screen has started its next activity.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startShowsFindTrainsAndTheMenuReachesEveryScreen() {
        StartActivity activity = start();
        assertTrue(shown(activity) instanceof FindTrainFragment);
        int[] items = {R.id.menu_pnr_status, R.id.menu_train_route, R.id.menu_seat_availability,
            R.id.menu_fare_enquiry, R.id.menu_seat_map, R.id.menu_feedback, R.id.menu_find_train};
        Class<?>[] screens = {PNRStatusFragment.class, MainTrainRouteFragment.class,
            MainSeatAvailabiltyFragment.class, FairEnquiryFragment.class, SeatMapFragment.class,
            SendFeedbackFragment.class, FindTrainFragment.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns onOptionsItemSelected's answer, which is true for each known
            // item.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            Fragment fragment = shown(activity);
            assertEquals(screens[i], fragment.getClass());
            // A non-null view shows the new fragment reached onCreateView after the replacement.
            assertNotNull(fragment.getView());
        }
    }

    @Test
    public void pickedStationsReachFindTrainLabelsAndSwap() {
        StartActivity activity = start();
        shown(activity);
        pick(activity, R.id.ly_source, "NDLS");
        pick(activity, R.id.lydest, "BPL");
        // The expected labels match splitting the picked "Name - CODE" text at the dash: the name
        // keeps its trailing space in the small label and the code its leading space in the big
        // one.
        assertEquals("New Delhi ", text(activity, R.id.tv_sml_source));
        assertEquals(" NDLS", text(activity, R.id.tv_source_stn));
        assertEquals("Bhopal Jn ", text(activity, R.id.tv_dest_sml));
        assertEquals(" BPL", text(activity, R.id.tv_dest_stn));
        // imgclick swaps the two stations, so the code labels trade places.
        activity.findViewById(R.id.imgclick).performClick();
        assertEquals(" BPL", text(activity, R.id.tv_source_stn));
        assertEquals(" NDLS", text(activity, R.id.tv_dest_stn));
    }

    @Test
    public void seatMapRowOpensItsCoachScreen() {
        Fragment fragment = open(R.id.menu_seat_map);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView1);
        // Ten coach rows; the tenth, at index 9, opens the executive chair car screen.
        assertEquals(10, list.getAdapter().getCount());
        shadowOf(list).performItemClick(9);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ExecutiveClassChairCar.class.getName(), intent.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(ExecutiveClassChairCar.class, intent).setup().get();
        // The title comes from the activity's label and the map from the drawable its subclass
        // passes to CoachSeatMap.
        assertEquals("Executive Class Chair Car (EC)", map.getTitle().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.img_seat_map)).getDrawable());
    }

    @Test
    public void feedbackPrefillsTheSenderAndGoesToAnEmailChooserOnlyFromAValidAddress() {
        // The account added to the shadow AccountManager is what the email field is prefilled
        // with.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("rider@example.com", "com.google"));
        Fragment fragment = open(R.id.menu_feedback);
        Activity activity = fragment.getActivity();
        EditText email = (EditText) activity.findViewById(R.id.edit_text_email);
        assertEquals("rider@example.com", email.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_text_feedback)).setText("Timetable");
        ((EditText) activity.findViewById(R.id.edittext_saysoething)).setText("Very useful");

        // An address that fails the check sets the field error and starts nothing.
        email.setText("not an address");
        activity.findViewById(R.id.button_send_feedback).performClick();
        assertEquals("incorrect Email", email.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Mixed case, a hyphen and a multi-part domain all pass the check.
        email.setText("Rider@Rail-1.Example.co.in");
        activity.findViewById(R.id.button_send_feedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // A trailing space is accepted as well; the chooser wraps an ACTION_SEND carrying the
        // feedback field as subject and the message field as body.
        email.setText("rider@example.com ");
        activity.findViewById(R.id.button_send_feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Timetable", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Very useful", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
