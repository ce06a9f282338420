/*
 * Drives the two sister-app list screens of the recommend library with Robolectric, checking what
 * each row shows and where each tap leads. Rows are read through the list adapter rather than from
 * on-screen children, so every position can be checked whether or not it was laid out. The card
 * test marks one package installed before building the screen, which changes that row's label and
 * tap target. It then calls onlyBrowser before the last tap so the web store page is expected
 * instead of a market: link.
 */
package com.brirotra.instafunnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.cyvirix.lib.recommend.local.CardRecommendActivity;
import org.cyvirix.lib.recommend.local.LocalRecommendActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Issue 11, job 6: the sister-app lists. An installed app opens, the others go to the store
 * (market:, else the web store page).
 */
public class LocalRecommendJobsTest extends AppTestBase {

    /**
     * Asks the adapter for a new view with no recycled view to reuse, so each call returns a fresh
     * row whose click handlers still start activities from the screen.
     */
    private static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.recommendListView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsOpenAnInstalledAppAndSendTheOthersToTheStore() throws Exception {
        installApp("com.brirotra.blendpic");
        // Colours travel as decimal strings of the packed int colour value, and the screen is
        // expected to paint its header and title with them.
        Intent intent = new Intent().putExtra("topcolor", String.valueOf(Color.BLUE))
                .putExtra("textcolor", String.valueOf(Color.YELLOW));
        Activity cards = Robolectric.buildActivity(CardRecommendActivity.class, intent).setup().get();
        assertEquals(Color.BLUE, ((ColorDrawable) cards.findViewById(R.id.top_relative_temp).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) cards.findViewById(R.id.top_title_id)).getCurrentTextColor());
        ListView list = (ListView) cards.findViewById(R.id.recommendListView);
        assertEquals(3, list.getAdapter().getCount());
        // the installed app comes last and offers to open
        View lidow = row(cards, 0);
        View blendpic = row(cards, 2);
        assertEquals("Lidow", text(lidow, R.id.appName));
        assertEquals("InstaBox", text(row(cards, 1), R.id.appName));
        assertEquals("BlendPic", text(blendpic, R.id.appName));
        assertEquals(cards.getString(R.string.recommend_install), text(lidow, R.id.txt_install));
        assertEquals(cards.getString(R.string.recommend_open), text(blendpic, R.id.txt_install));
        assertNotNull(((ImageView) lidow.findViewById(R.id.image_main)).getDrawable());

        // Tapping the installed row's button starts that app's home activity by class name;
        // tapping an uninstalled row starts a market: details link for its package.
        blendpic.findViewById(R.id.txt_install).performClick();
        Intent open = shadowOf(cards).getNextStartedActivity();
        assertEquals("com.brirotra.blendpic.activity.HomeActivity", open.getComponent().getClassName());
        lidow.findViewById(R.id.txt_install).performClick();
        assertEquals("market://details?id=com.brirotra.lidow", shadowOf(cards).getNextStartedActivity().getDataString());
        // Once onlyBrowser has been called, the same kind of tap on InstaBox is expected to fall
        // back to the web store page.
        onlyBrowser();
        row(cards, 1).findViewById(R.id.txt_install).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.brirotra.instabox",
                shadowOf(cards).getNextStartedActivity().getDataString());
    }

    @Test
    public void plainListInstallsAndCardsWithoutColoursKeepTheirDefaults() throws Exception {
        // The plain list is given only a top colour, and its header must show that red.
        Activity local = Robolectric.buildActivity(LocalRecommendActivity.class,
                new Intent().putExtra("topcolor", String.valueOf(Color.RED))).setup().get();
        assertEquals(Color.RED, ((ColorDrawable) local.findViewById(R.id.top_rec).getBackground()).getColor());
        assertEquals(3, ((ListView) local.findViewById(R.id.recommendListView)).getAdapter().getCount());
        // In the plain list InstaBox sits at position 2, not at 1 as in the card list, and its
        // description must equal the recommend_instabox string.
        View instabox = row(local, 2);
        assertEquals(local.getString(R.string.recommend_instabox), text(instabox, R.id.txt_Desc));
        instabox.findViewById(R.id.install_btn).performClick();
        assertEquals("market://details?id=com.brirotra.instabox", shadowOf(local).getNextStartedActivity().getDataString());

        // Built with no extras at all, the card screen must keep a black header and still list
        // three apps.
        Activity cards = Robolectric.buildActivity(CardRecommendActivity.class).setup().get();
        assertEquals(Color.BLACK, ((ColorDrawable) cards.findViewById(R.id.top_relative_temp).getBackground()).getColor());
        assertEquals(3, ((ListView) cards.findViewById(R.id.recommendListView)).getAdapter().getCount());
    }
}
