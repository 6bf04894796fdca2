/*
 * Drives HomeActivity under Robolectric for a signed-in student. Each test posts carousel pictures
 * for its own domain to /screensmanage, signs in, builds the activity, then polls with idleUntil
 * until the views that load in the background are filled. The first test checks the name card, a
 * one-picture carousel and the help page's popup. The second counts the carousel pages for five
 * pictures.
 */
package com.raltadex.accentz2;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.raltadex.im.MyWebActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home of a signed-in user (HomeActivity): the user's card, the school's carousel and the help page. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theHomeShowsTheUserAndTheSchoolsPictures() throws Exception {
        // Values from unique give this test its own domain and alias, so only the ad posted below
        // belongs to the school the home loads.
        String domain = unique("d"), alias = unique("a");
        post("/screensmanage", "what", "ad", "domain", domain, "pictureUrl", "http://image.speakapp.example/a.png",
                "jumpLink", "http://www.speakapp.example/a.html", "pictureColumn", "1");
        // The ad is posted and the user signed in before the activity is built, because the home
        // reads both while it starts.
        ScreensTestSupport.signIn(domain, alias, "");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView name = (TextView) home.findViewById(R.id.txt_slidingMenuFragment_myName);
        // The name is set after a background load, so the test polls; contentEquals compares the
        // CharSequence from getText without converting it to a String.
        idleUntil(() -> alias.contentEquals(name.getText()));
        final ViewPager ads = (ViewPager) home.findViewById(R.id.vp);
        // The carousel has no adapter until its pictures arrive, so getCount is read only after
        // the adapter appears.
        idleUntil(() -> ads.getAdapter() != null);
        assertEquals(1, ads.getAdapter().getCount());

        // the help page has its 联系客服 button
        home.findViewById(R.id.imv_homeActivity_help).performClick();
        // next returns the intent the home started and checks its target, so the help page is
        // built from the same extras the click produced.
        MyWebActivity help = Robolectric.buildActivity(MyWebActivity.class, next(home, MyWebActivity.class)).setup().get();
        help.findViewById(R.id.contactCustomer_imgView).performClick();
        // The button's result is read from the activity's popupWindow field, since the popup is
        // not part of the view tree.
        assertTrue(help.popupWindow.isShowing());
    }

    @Test
    public void fivePicturesOfTheSchoolShowAfterItsLogo() throws Exception {
        String domain = unique("d"), alias = unique("a");
        for (int i = 0; i < 5; i++) {
            post("/screensmanage", "what", "ad", "domain", domain, "pictureUrl", "http://image.speakapp.example/" + i + ".png",
                    "jumpLink", "http://www.speakapp.example/" + i + ".html", "pictureColumn", "2");
        }
        ScreensTestSupport.signIn(domain, alias, "");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager ads = (ViewPager) home.findViewById(R.id.vp);
        // Five pictures are posted but six pages are expected, so the adapter holds one page
        // beyond the posted pictures.
        idleUntil(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 6);
    }
}
