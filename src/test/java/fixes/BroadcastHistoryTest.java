package fixes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.presentation.dialogs.broadcast.BroadcastHistoryDialogFragment;

import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** The broadcast history dialog (nothing in the app opens it yet): the messages for everyone, newest first; one opens in full and keeps its text when the activity is made anew. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class BroadcastHistoryTest {
    private final AppDriver app = new AppDriver();

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void listsTheMessagesNewestFirstAndOpensOne() throws Exception {
        FragmentActivity activity = app.launch();
        BroadcastHistoryDialogFragment history = new BroadcastHistoryDialogFragment();
        history.show(activity.getSupportFragmentManager(), "broadcast_history");
        // b-002 came an hour ago, b-001 five hours ago; b-003 has expired.
        assertTrue(app.waitForText("Технические работы", 10_000));
        VerticalGridView list = history.requireView().findViewById(R.id.BroadcastHistoryDialog_List_GridView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Технические работы", ((TextView) list.getChildAt(0).findViewById(R.id.broadcastTitle)).getText().toString());
        list.getChildAt(1).performClick();
        app.settle(1_000);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("broadcast_detail") != null);
        assertTrue(app.waitForText("Спасибо, что вы с нами!", 5_000));

        // The screen turns: Android makes the activity and its dialogs anew; the message stays.
        java.lang.reflect.Field field = AppDriver.class.getDeclaredField("controller");
        field.setAccessible(true);
        ((ActivityController<?>) field.get(app)).recreate();
        app.settle(2_000);
        androidx.fragment.app.Fragment detail = app.activity().getSupportFragmentManager().findFragmentByTag("broadcast_detail");
        assertEquals("Спасибо, что вы с нами!", ((TextView) detail.requireView().findViewById(R.id.BroadcastMessageDialog_Message_TextView)).getText().toString());
    }
}
