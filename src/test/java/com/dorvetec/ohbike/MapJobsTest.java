/*
 * Tests the map work of the main screen against the local OhbikeServer. It covers centring and
 * bike markers after a location reading, refreshing the bike list, the walking route to a tapped
 * bike, place search, and a request that fails. locateAndWaitForBikes is the usual start: a
 * reading at the example's coordinates, then a wait until the map has five markers.
 */
package com.dorvetec.ohbike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dorvetec.ohbike.httppro.HttpManager;
import com.dorvetec.ohbike.httppro.callback.IHttpResponder;
import com.dorvetec.ohbike.httppro.staticinfo.HttpRequestKey;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapJobsTest extends AppTestBase {

    @Before
    public void open() {
        openMain();
    }

    private void locateAndWaitForBikes() throws InterruptedException {
        locate(31.2323, 121.4692);
        // Five is the number of bike markers that the server's answer gives for this position.
        waitFor(() -> map.overlays.size() == 5);
    }

    private void assertCentre(double latitude, double longitude) {
        // Centres are compared to 1e-9 degrees; the zoom must be exactly 16.
        assertEquals(latitude, map.mapStatus.target.latitude, 1e-9);
        assertEquals(longitude, map.mapStatus.target.longitude, 1e-9);
        assertEquals(16, map.mapStatus.zoom, 0);
    }

    private void tap(Marker marker) {
        // Iterating over a copy lets a listener add or remove listeners during the loop without a
        // ConcurrentModificationException.
        new ArrayList<>(map.markerClickListeners).forEach(listener -> listener.onMarkerClick(marker));
    }

    @Test
    public void firstFixCentresTheMapAndShowsTheBikesNearMeOnce() throws Exception {
        locateAndWaitForBikes();
        assertCentre(31.2323, 121.4692);
        assertEquals(31.2323, map.myLocationData.latitude, 1e-9);
        assertEquals(R.drawable.icon_marka, map.overlays.get(0).icon.resourceId);

        // A second reading moves my position but not the centre; only after relocmyposition does
        // the next reading recentre the map.
        locate(31.2400, 121.5000);
        assertCentre(31.2323, 121.4692);
        main.relocmyposition();
        locate(31.2400, 121.5000);
        assertCentre(31.2400, 121.5000);
        // After a pause and an idle there are still five markers, so a later reading does not add
        // the bikes again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, map.overlays.size());
    }

    @Test
    public void refreshClearsTheMapFetchesTheBikesAndAnimatesTheButton() throws Exception {
        // A refresh before any location reading still ends, after the reading, with the usual five
        // markers.
        main.refreshbikelist();
        locateAndWaitForBikes();
        main.setsearchlocationfinaldata("31.2397,121.4998");
        // With a picked place set, refresh starts the button animation, clears the map at once and
        // fetches the bikes again.
        main.refreshbikelist();
        assertEquals("beginRefreshButton()", lastJs());
        assertTrue(map.overlays.isEmpty());
        waitFor(() -> map.overlays.size() == 5);
        // The button is hidden and then shown again, each step within 3.5 s.
        waitFor(3500, () -> "hideRefreshButton()".equals(lastJs()));
        waitFor(3500, () -> "showRefreshButton()".equals(lastJs()));
    }

    @Test
    public void tapOnABikeDrawsTheWalkingRouteFromMe() throws Exception {
        // A marker tapped before any location reading gets the route search's not-found toast; it
        // is removed so it is not counted among the overlays below.
        Marker early = map.addOverlay(new MarkerOptions().position(new LatLng(31.23, 121.47)));
        tap(early);
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        early.remove();

        locateAndWaitForBikes();
        Marker bike = map.overlays.get(0);
        tap(bike);
        // The route adds a start marker at my position (index 5) and an end marker at the bike
        // (index 6), and centres the map halfway between them in latitude.
        assertEquals(7, map.overlays.size());
        assertEquals(R.drawable.icon_st, map.overlays.get(5).icon.resourceId);
        assertEquals(31.2323, map.overlays.get(5).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.icon_en, map.overlays.get(6).icon.resourceId);
        assertEquals(bike.getPosition(), map.overlays.get(6).getPosition());
        assertEquals((31.2323 + bike.getPosition().latitude) / 2, map.mapStatus.target.latitude, 1e-9);
        // Tapping another bike moves the existing end marker instead of adding a third.
        tap(map.overlays.get(1));
        assertEquals(map.overlays.get(1).getPosition(), map.overlays.get(6).getPosition());
    }

    @Test
    public void searchSendsThePlacesOfTheCityAndAPickedPlaceGetsOneMovableMarker() {
        main.locationsearchwithword("人民");
        // The results reach the page as one JSON-quoted string holding a JSON array of address,
        // title and "lat,lng" location.
        assertEquals("setlocationsearchresult(" + JSONObject.quote(
                "[{\"address\":\"上海黄浦区\",\"title\":\"人民广场\",\"location\":\"31.2323,121.4692\"},"
                        + "{\"address\":\"上海黄浦区\",\"title\":\"人民公园\",\"location\":\"31.2335,121.4712\"}]") + ")", lastJs());
        String found = lastJs();
        // A word with no results makes no call, so the last JavaScript stays the same.
        main.locationsearchwithword("不存在");
        assertEquals(found, lastJs());

        main.setsearchlocationfinaldata("31.2323,121.4692");
        // Picking a second place replaces the first marker, and quotes around the value are
        // accepted; the single marker is draggable and the map centres on it.
        main.setsearchlocationfinaldata("\"31.2397,121.4998\"");
        assertEquals(1, map.overlays.size());
        Marker place = map.overlays.get(0);
        assertTrue(place.draggable);
        assertEquals(R.drawable.icon_geo, place.icon.resourceId);
        assertEquals(31.2397, place.getPosition().latitude, 1e-9);
        assertCentre(31.2397, 121.4998);
    }

    @Test
    public void aRequestTheServerCannotAnswerReachesLoadErrorAndTheAppGoesOn() throws Exception {
        // With the server stopped the connection fails, and loadError receives the request's key
        // followed by the exception text.
        server.stop();
        String[] failed = new String[1];
        // A separate HttpManager with empty header values, so only its own responder sees the
        // failure.
        new HttpManager(new IHttpResponder() {
            @Override
            public void callback(int key, String value) {
            }

            @Override
            public void loadError(int key, String value) {
                failed[0] = key + " " + value;
            }
        }, "", "", "", "").getPaymentRequest(1, 0, "wx", "");
        waitFor(() -> failed[0] != null);
        assertTrue(failed[0], failed[0].startsWith(HttpRequestKey.GET_PAYMENT_REQUEST + " "));
        locate(31.2323, 121.4692);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed server also leaves the map without bike markers, and the activity keeps
        // running.
        assertTrue(map.overlays.isEmpty());
        assertFalse(main.isFinishing());
    }
}
