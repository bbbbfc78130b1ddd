/*
 * Robolectric tests of DBHandler's allgame table and of three generated view bindings. rows reads
 * name and packagename ordered by id, so its lists show insertion order, and it closes the handler
 * after each read. The database tests show that deleteSearchHistory removes every row with the
 * given name and treats quotes as plain characters, and that delete empties the table. The binding
 * tests check that inflate ties each field to its view id. They also check that bind throws
 * NullPointerException with a message naming the missing view's full resource name.
 */
package com.bradaza.hydraclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.hydraclient.databinding.VpnprxyLoadingCountryProgressBinding;
import com.bradaza.hydraclient.databinding.VpnprxyNotificationLayoutBinding;
import com.bradaza.hydraclient.databinding.VpnprxyRegionListItemBinding;
import com.bradaza.hydraclient.db.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own handler on
     * the application context.
     */
    DBHandler db = new DBHandler(context);

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().query("allgame", new String[]{"name", "packagename"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) rows.add(c.getString(0) + "=" + c.getString(1));
        }
        // The tests keep using db after this, and getReadableDatabase reopens a closed helper on
        // the next call.
        db.close();
        return rows;
    }

    @Test
    public void addsDeletesByNameAndDeletesAll() {
        db.addNewSearchHistory("Maps", "com.maps");
        db.addNewSearchHistory("Mail", "com.mail");
        db.addNewSearchHistory("Maps", "com.maps2");
        assertEquals(Arrays.asList("Maps=com.maps", "Mail=com.mail", "Maps=com.maps2"), rows());
        // Both Maps rows go, whatever their package name, so deletion matches on the name alone.
        db.deleteSearchHistory("Maps");
        assertEquals(Arrays.asList("Mail=com.mail"), rows());
        db.delete();
        assertEquals(0, rows().size());
    }

    @Test
    public void deleteByNameTakesQuotesLiterally() {
        db.addNewSearchHistory("O'Brien", "com.ob");
        db.addNewSearchHistory("Other", "com.other");
        // A name that would match every row if spliced into SQL text deletes nothing here, which
        // shows the name is compared as a value.
        db.deleteSearchHistory("x' OR '1'='1");
        assertEquals(2, rows().size());
        db.deleteSearchHistory("O'Brien");
        assertEquals(Arrays.asList("Other=com.other"), rows());
    }

    @Test
    public void bindingsInflateTheirLayoutsAndBindTheViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        VpnprxyNotificationLayoutBinding n = VpnprxyNotificationLayoutBinding.inflate(inflater);
        assertEquals(R.id.noti_current_country, n.notiCurrentCountry.getId());
        assertEquals(R.id.noti_ul_dl, n.notiUlDl.getId());
        assertSame(n.getRoot(), n.notificationLyt);

        LinearLayout parent = new LinearLayout(context);
        // With attachToParent true the root is added to parent, which the next line checks.
        VpnprxyRegionListItemBinding r = VpnprxyRegionListItemBinding.inflate(inflater, parent, true);
        assertSame(parent, r.getRoot().getParent());
        assertEquals(R.id.region_title, r.regionTitle.getId());

        VpnprxyLoadingCountryProgressBinding p = VpnprxyLoadingCountryProgressBinding.inflate(inflater);
        assertEquals(R.id.country_prog_gif, p.countryProgGif.getId());
        assertSame(p.getRoot(), p.countryProgParent);
    }

    @Test
    public void bindingOnALayoutWithoutTheViewNamesItsId() {
        LayoutInflater inflater = LayoutInflater.from(context);
        NullPointerException e = assertThrows(NullPointerException.class, () ->
                VpnprxyLoadingCountryProgressBinding.bind(inflater.inflate(R.layout.exit_progress, null)));
        assertEquals("Missing required view with ID: com.zalnorix.myphotoiconchanger:id/country_prog_gif", e.getMessage());

        LinearLayout partial = new LinearLayout(context);
        TextView country = new TextView(context);
        country.setId(R.id.noti_current_country);
        partial.addView(country);
        // The message names noti_ul_dl, not noti_current_country, so the view that is present
        // passes its check.
        e = assertThrows(NullPointerException.class, () -> VpnprxyNotificationLayoutBinding.bind(partial));
        assertEquals("Missing required view with ID: com.zalnorix.myphotoiconchanger:id/noti_ul_dl", e.getMessage());
    }
}
