/*
 * Shared steps for the delivery man's tests, built on AppTestBase. A fixed login reaches the
 * dashboard, and openList and openMemo walk from there to the delivery list and to one memo's
 * detail, while memos reads back the cash memo numbers the list holds. locationOn and online
 * change Robolectric's shadowed location and connectivity services, so a test can make the app see
 * GPS, or a network, as on or off. runUploadService and runService run an IntentService the app
 * has already asked to start, then wait on the backend's answered counter. lastRequest, memo and
 * consumer read what the backend recorded.
 */
package com.prirerio.bpcldistributorapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Logs the delivery man in and walks his screens; the backend's state and requests as the tests see them. */
public abstract class DeliveryTestBase extends AppTestBase {

    /**
     * Runs before every test in each subclass and turns on the shadowed GPS provider.
     */
    @Before
    public void locationOn() {
        Shadows.shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The cast throws ClassCastException if this login leads to any screen other than the delivery
     * man's dashboard.
     */
    protected DeliveryManDashboard home() throws Exception {
        return (DeliveryManDashboard) logIn("9800000010", "1010");
    }

    protected static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Menu.findItem returns null when the drawer menu has no item with that id; tests pass the
     * item to onNavigationItemSelected.
     */
    protected static MenuItem menuItem(DeliveryManDashboard home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    protected DeliveryListActivity openList(DeliveryManDashboard home) throws Exception {
        home.findViewById(R.id.tile_delivery_list).performClick();
        // A one-element array lets the lambda hand the built activity back out, since a lambda
        // cannot assign a local variable.
        final DeliveryListActivity[] list = new DeliveryListActivity[1];
        request(() -> list[0] = next(home, DeliveryListActivity.class));
        return list[0];
    }

    /** The cash memo numbers that the list shows. */
    protected static List<String> memos(DeliveryListActivity list) {
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // The adapter is null while the list has no data; the loop condition then yields an empty
        // list instead of throwing.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Every child is cast to CashMemoModel, so any other child type throws
                // ClassCastException.
                out.add(((CashMemoModel) adapter.getChild(g, c)).getCashMemoNo());
            }
        }
        return out;
    }

    protected DeliveryDetailActivity openMemo(DeliveryListActivity list, String cashMemoNo) {
        ExpandableListView view = list.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        // Unlike memos, this does not check for a null adapter, so the list must already hold its
        // data when this is called.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((CashMemoModel) adapter.getChild(g, c)).getCashMemoNo().equals(cashMemoNo)) {
                    // The group is expanded first because a child of a collapsed group has no flat
                    // list position.
                    view.expandGroup(g);
                    // The packed child position becomes the flat position that performItemClick
                    // takes; the view argument is null and the id is 0.
                    view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return next(list, DeliveryDetailActivity.class);
                }
            }
        }
        // fail throws AssertionError, so the return below is only there for the compiler.
        fail("no memo " + cashMemoNo);
        return null;
    }

    protected void runUploadService() throws Exception {
        // Takes the next service the app asked to start and checks that it is the upload service
        // before running it for one answer.
        Intent service = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(PendingDeliveryUpdateService.class.getName(), service.getComponent().getClassName());
        runService(PendingDeliveryUpdateService.class, service, 1);
    }

    /** Runs the started IntentService and waits for the given number of answers. */
    protected void runService(Class<? extends IntentService> type, Intent intent, int answers) throws Exception {
        // The counter is read before the service starts, so only answers caused by this run are
        // counted.
        final int before = backend.answered;
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // With before at 4 and answers at 3, this waits until answered reaches 7.
        waitFor(() -> backend.answered >= before + answers);
        // Thirty idle passes 10 ms apart, about 300 ms in all, give work that follows the answers
        // time to run before the test asserts.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    protected void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online makes a connected Wi-Fi network the active one; offline sets it to null, so
        // ConnectivityManager reports no active network.
        Shadows.shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    protected JSONObject lastRequest() {
        // Throws IndexOutOfBoundsException if the backend has recorded no request yet.
        return backend.requests.get(backend.requests.size() - 1);
    }

    protected JSONObject memo(String cashMemoNo) throws Exception {
        // Looks the memo up by its key column in the backend's cash_memos table through row.
        return row("cash_memos", "cash_memo_no", cashMemoNo);
    }

    protected JSONObject consumer(String consumerNo) throws Exception {
        return row("consumers", "consumer_no", consumerNo);
    }
}
