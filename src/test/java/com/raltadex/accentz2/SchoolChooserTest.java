package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.data.result.AsyncTaskUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login's school chooser (BaseSpinnerDataActivity under BaseLoginActivity): province, then the
 * province's cities, the city's districts and the district's schools, each loaded from the server
 * when the one above is chosen; the chosen school is where the login goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolChooserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSchoolIsChosenByPlaceAndLoggedInto() throws Exception {
        String domain = unique("js"), city = unique("苏州"), area = unique("工业园区"), school = unique("星海小学");
        post("/screensmanage", "what", "school", "province", "82", "city", unique("c"), "cityName", city,
                "area", unique("a"), "areaName", area, "domain", domain, "name", school, "url", "http://school.example");
        message("quickRegister", domain, "amy", "secret", "");
        for (String chosen : new String[] {"province_name_id", "city_name_id", "area_name_id", "school_name_id"}) {
            AccentZSharedPreferences.setIntSharedPreInfo(context, chosen, -1);
        }
        AccentZSharedPreferences.setProvinceName(context, "");
        AccentZSharedPreferences.setAutoLogin(context, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // nothing chosen yet: the login asks for the province first
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast("请选择学校信息"));
        choose("江苏");
        assertEquals("江苏", text(login, R.id.tv_spinner_province_cs));
        idleUntil(() -> String.valueOf(AccentZSharedPreferences.getResponse(context)).contains(city) && loaded(login));

        login.findViewById(R.id.tv_spinner_city).performClick();
        choose(city);
        idleUntil(() -> String.valueOf(AccentZSharedPreferences.getAreaResponse(context)).contains(area) && loaded(login));
        login.findViewById(R.id.tv_spinner_area).performClick();
        choose(area);
        idleUntil(() -> String.valueOf(AccentZSharedPreferences.getschoolResponse(context)).contains(school) && loaded(login));
        login.findViewById(R.id.tv_spinner_schools).performClick();
        choose(school);
        assertEquals(city, text(login, R.id.tv_spinner_city));
        assertEquals(area, text(login, R.id.tv_spinner_area));
        assertEquals(school, text(login, R.id.tv_spinner_schools));
        assertEquals(domain, AccentZSharedPreferences.getDomain(context));
        assertEquals("http://school.example", AccentZSharedPreferences.getSchoolUrl(context));

        ((EditText) login.findViewById(R.id.et_username)).setText("amy");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        Intent home = next(login, HomeActivity.class);
        assertEquals("4login", home.getStringExtra("longin"));
    }

    /**
     * The spinner task has ended (its loading dialog gone), as a user waits for before the next choice:
     * the task stores its list from its own thread before it ends, and a choice made while it runs is dropped.
     */
    private static boolean loaded(LoginActivity login) {
        return AsyncTaskUtil.isAsyncTaskFinished(login.mGetSpinnerDataTask);
    }

    /** Picks the item of that name in the chooser's dialog now showing. */
    private static void choose(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        assertTrue(items + " has " + name, items.contains(name));
        shadowOf(dialog).clickOnItem(items.indexOf(name));
    }

    private static String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
