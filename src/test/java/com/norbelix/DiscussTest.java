/*
 * Robolectric tests for the comments screen, run against the server that the TestApi rule
 * provides: paging through a sample's comments, posting on a sample and on an artist, opening a
 * commenter's profile, and the logged-out, empty-text and failed-request paths. The static helpers
 * share one pattern. open() builds the activity from an intent, adapter() reaches the list's own
 * adapter, and each check polls with TestApi.waitFor, because results arrive after the triggering
 * call returns. Tests that change Constants.HOSTNAME put the saved value back before they expect a
 * request to succeed.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelix.activities.DiscussSampleActivity;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.adapters.DiscussListAdapter;
import com.norbelix.enums.CommentType;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.models.Comment;
import com.norbelix.models.ImageResponse;
import com.norbelix.utils.Constants;
import com.norbelix.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class DiscussTest {

    @Rule
    public TestApi api = new TestApi();

    /**
     * Signs in through the REST adapter directly, without the UI. The assertion confirms that a
     * session is stored before any screen is opened, since the screen's layout depends on it.
     */
    private static void logIn() {
        // The server's login, whose session cookie AndroidCookieStore keeps as UserService's does.
        NorbeLixApplication.getSSLRestAdapter().userLogin("ada@example.com", "crates123");
        assertTrue(Utils.isLoggedIn());
    }

    /**
     * Artists are keyed by "artist_id" and every other type by "sample_id". The comment type
     * travels as its ordinal, not its name. setup() takes the activity through create, start and
     * resume before returning the controller.
     */
    private static ActivityController<DiscussSampleActivity> open(CommentType type, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussSampleActivity.class)
                .putExtra(type == CommentType.ARTIST ? "artist_id" : "sample_id", id)
                .putExtra("comment_type", type.ordinal());
        return Robolectric.buildActivity(DiscussSampleActivity.class, intent).setup();
    }

    /**
     * The ListView wraps its adapter in a HeaderViewListAdapter, so the cast must unwrap it.
     * Positions read through the wrapped adapter do not count header rows.
     */
    private static DiscussListAdapter adapter(DiscussSampleActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        return (DiscussListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Position 0 is the newest comment, as the tests below assert.
     */
    private static String text(DiscussSampleActivity activity, int position) {
        return ((Comment) adapter(activity).getItem(position)).mText;
    }

    /**
     * Selecting the last row and advancing the main looper by 50 ms gives the list time to lay out
     * at its end. The tests rely on this to bring in the next page.
     */
    private static void scrollToEnd(DiscussSampleActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        list.setSelection(adapter(activity).getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Uses the same path as a user, typing and then clicking send. Empty text is passed through
     * unchanged so that validation is exercised.
     */
    private static void post(DiscussSampleActivity activity, String comment) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(comment);
        activity.findViewById(R.id.bt_send_comment).performClick();
    }

    @Test
    public void sampleCommentsPageAndPost() {
        logIn();
        // 43 more comments on sample 1 make 45: pages of 20, 20 and 5, newest first.
        AtomicInteger posted = new AtomicInteger();
        // The counter only advances on success, so a failed post keeps the wait below from ever
        // being satisfied.
        for (int i = 1; i <= 43; i++) {
            NorbeLixApplication.getSSLRestAdapter().postSampleComment(1, "Comment " + i, null,
                    new Callback<ImageResponse>() {
                        public void success(ImageResponse r, Response response) {
                            posted.incrementAndGet();
                        }

                        public void failure(RetrofitError error) {
                        }
                    });
        }
        // Waits until all 43 callbacks have succeeded, so the screen opens on the full 45
        // comments.
        TestApi.waitFor(() -> posted.get() == 43);

        try (ActivityController<DiscussSampleActivity> c = open(CommentType.SAMPLE, 1)) {
            DiscussSampleActivity activity = c.get();
            // The first page holds 20 comments.
            TestApi.waitFor(() -> adapter(activity).getCount() == 20);
            // Newest first, so row 0 is one of the comments just posted, not one of the two
            // already there.
            assertTrue(text(activity, 0).startsWith("Comment "));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wrapper_comment).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.bt_login).getVisibility());

            // Each scroll to the end adds one page: 20 becomes 40, then the last 5 make 45.
            scrollToEnd(activity);
            TestApi.waitFor(() -> adapter(activity).getCount() == 40);
            scrollToEnd(activity);
            TestApi.waitFor(() -> adapter(activity).getCount() == 45);
            // A page loaded twice or overlapping would repeat texts, so 45 distinct texts means
            // every comment appears exactly once.
            Set<String> texts = new HashSet<>();
            for (int i = 0; i < 45; i++) {
                texts.add(text(activity, i));
            }
            assertEquals(45, texts.size());
            // The oldest comment, one of the two present before the posts, sorts last.
            assertEquals("That hook at 0:12 is unmistakable.", text(activity, 44));

            post(activity, "Fresh from the crates");
            TestApi.waitFor(() -> "Fresh from the crates".equals(text(activity, 0)));
            // A successful post clears the input box.
            assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());

            // A row opens the commenter's profile.
            ListView list = activity.findViewById(android.R.id.list);
            // Row 0 is the comment just posted, so the profile started belongs to the logged-in
            // account, which the assertion expects to have id 1.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(1L, profile.getLongExtra("user_id", 0));
        }
    }

    @Test
    public void artistCommentsListAndPost() {
        logIn();
        // Artist 7 starts with one comment. A post raises the count to two and puts the new
        // comment at the top.
        try (ActivityController<DiscussSampleActivity> c = open(CommentType.ARTIST, 7)) {
            DiscussSampleActivity activity = c.get();
            TestApi.waitFor(() -> adapter(activity).getCount() == 1);
            post(activity, "Great producer");
            TestApi.waitFor(() -> adapter(activity).getCount() == 2);
            assertEquals("Great producer", text(activity, 0));
        }
    }

    @Test
    public void emptyCommentLoggedOutAndFailedLoad() throws Exception {
        String host = Constants.HOSTNAME;
        // Binding to port 0 picks a free port. Closing the socket at once leaves nothing listening
        // there, so every request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.HOSTNAME = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try (ActivityController<DiscussSampleActivity> c = open(CommentType.SAMPLE, 1)) {
            DiscussSampleActivity activity = c.get();
            // Nothing listens there: the failure offers a retry, which loads once the API is back.
            TestApi.waitFor(() -> activity.findViewById(R.id.crouton) != null);
            TextView crouton = activity.findViewById(R.id.crouton);
            assertEquals(activity.getString(R.string.connection_failed_retry), crouton.getText().toString());
            // The host is restored before the retry click, so the retry reaches the server and
            // loads sample 1's two comments.
            Constants.HOSTNAME = host;
            crouton.performClick();
            TestApi.waitFor(() -> adapter(activity).getCount() == 2);

            // Logged out: the login button instead of the comment box; it opens the login dialog.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_login).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_wrapper_comment).getVisibility());
            activity.findViewById(R.id.bt_login).performClick();
            // Runs the posted fragment transaction, so the dialog can be found by its tag.
            ShadowLooper.idleMainLooper();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoginDialog.TAG));
        }

        logIn();
        // A fresh screen after logging in shows the comment box instead of the login button.
        try (ActivityController<DiscussSampleActivity> c = open(CommentType.SAMPLE, 1)) {
            DiscussSampleActivity activity = c.get();
            TestApi.waitFor(() -> adapter(activity).getCount() == 2);
            post(activity, "");
            ShadowLooper.idleMainLooper();
            // Empty text never starts a post: no progress bar, and the server log has no comment
            // request.
            assertEquals(View.GONE, activity.findViewById(R.id.pb_posting).getVisibility());
            assertTrue(api.server.requests().stream().noneMatch(r -> r.contains("post-sample-comment")));

            // A failed post keeps the text, and the retry sends it.
            Constants.HOSTNAME = host + "/unreachable";
            post(activity, "Worth a retry");
            TestApi.waitFor(() -> activity.findViewById(R.id.crouton) != null);
            assertEquals("Worth a retry", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
            Constants.HOSTNAME = host;
            activity.findViewById(R.id.crouton).performClick();
            // After the retry the sample has three comments, with the retried one newest.
            TestApi.waitFor(() -> adapter(activity).getCount() == 3 && "Worth a retry".equals(text(activity, 0)));
        }
    }
}
