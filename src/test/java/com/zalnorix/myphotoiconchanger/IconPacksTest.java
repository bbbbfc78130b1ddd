/*
 * Covers the built-in icon pack screens: the pack grid with its category buttons, the list of
 * sets, and a set's preview. Before each test, packs are loaded into the static bitmap lists on
 * COM_ZALNORIX_Utils, and the grids are checked against those lists. Picking an icon and tapping
 * done writes it to a file, stores that path in selIconImgPath and starts the change-icon screen;
 * with no pick, the path stays empty.
 */
package com.zalnorix.myphotoiconchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ChangeIconActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.Activity.IconActivity;
import com.zalnorix.myphotoiconchanger.Activity.IconListActivity;
import com.zalnorix.myphotoiconchanger.Activity.IconPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IconPacksTest {
    private static final int NEW_TASK_CLEAR_TOP = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

    /**
     * Clearing selIconImgPath lets the no-pick test check that it stays empty. Clearing the
     * application's recorded starts means each test sees only the activity starts it causes.
     */
    @Before
    public void loadPacks() throws InterruptedException {
        COM_ZALNORIX_SplashActivity.fullscreen_iconactivity = "11";
        COM_ZALNORIX_SplashActivity.fullscreen_iconlist = "11";
        COM_ZALNORIX_SplashActivity.fullscreen_iconpreview = "11";
        COM_ZALNORIX_Utils.selIconImgPath = "";
        AppTestSupport.loadIconPacks();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Idles first so the adapter and layout have settled before the RecyclerView is read.
     */
    private static RecyclerView grid(Activity screen) {
        AppTestSupport.idle();
        return screen.findViewById(R.id.recyclerview);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out, so
     * only early positions are tapped.
     */
    private static void tap(Activity screen, int position) {
        grid(screen).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Done must write a non-empty file at the shared path, open the change-icon screen with both
     * NEW_TASK and CLEAR_TOP set, and finish.
     */
    private static void assertDoneSavedAndOpenedChangeIcon(Activity screen) {
        screen.findViewById(R.id.donebtn).performClick();
        assertTrue(new File(COM_ZALNORIX_Utils.selIconImgPath).length() > 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(COM_ZALNORIX_ChangeIconActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_TASK_CLEAR_TOP, next.getFlags() & NEW_TASK_CLEAR_TOP);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void iconPacksSwitchCategoryPreviewAndDone() {
        IconActivity screen = Robolectric.buildActivity(IconActivity.class).setup().get();
        // img1 opens the set list while the grid shows colorBlackList; img4 then switches the same
        // grid to cuteList.
        screen.findViewById(R.id.img1).performClick();
        assertEquals(IconListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(COM_ZALNORIX_Utils.colorBlackList.size(), grid(screen).getAdapter().getItemCount());

        screen.findViewById(R.id.img4).performClick();
        assertEquals(COM_ZALNORIX_Utils.cuteList.size(), grid(screen).getAdapter().getItemCount());
        tap(screen, 1);
        ImageView preview = screen.findViewById(R.id.imageview);
        // assertSame checks that the preview holds the very Bitmap from the list, not a copy.
        assertSame(COM_ZALNORIX_Utils.cuteList.get(1), ((BitmapDrawable) preview.getDrawable()).getBitmap());
        assertDoneSavedAndOpenedChangeIcon(screen);
    }

    @Test
    public void iconSetListHasNineSetsAndOpensTheTappedOne() {
        IconListActivity screen = Robolectric.buildActivity(IconListActivity.class).setup().get();
        // There are nine sets, and tapping position 5 passes that set on by name in the listname
        // extra.
        assertEquals(9, grid(screen).getAdapter().getItemCount());

        tap(screen, 5);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IconPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nemo", next.getStringExtra("listname"));
    }

    @Test
    public void iconSetPreviewShowsTheSetAndDoneSavesThePick() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IconPreviewActivity.class).putExtra("listname", "Nemo");
        IconPreviewActivity screen = Robolectric.buildActivity(IconPreviewActivity.class, open).setup().get();
        assertEquals(COM_ZALNORIX_Utils.nemoList.size(), grid(screen).getAdapter().getItemCount());

        tap(screen, 2);
        assertDoneSavedAndOpenedChangeIcon(screen);
    }

    @Test
    public void doneWithoutPickShowsToastAndStays() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IconPreviewActivity.class).putExtra("listname", "Cute");
        // Both the pack grid and a set preview are checked, and the toast is reset before each tap
        // so the message comes from that tap.
        Activity[] screens = {Robolectric.buildActivity(IconActivity.class).setup().get(),
                Robolectric.buildActivity(IconPreviewActivity.class, open).setup().get()};
        for (Activity screen : screens) {
            ShadowToast.reset();
            screen.findViewById(R.id.donebtn).performClick();
            assertEquals("Please Select Image.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
            assertEquals("", COM_ZALNORIX_Utils.selIconImgPath);
        }
    }
}
