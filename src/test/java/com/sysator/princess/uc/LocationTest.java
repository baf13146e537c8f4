/*
 * Robolectric tests of Location against a shadowed GPS LocationManager, with ShadowLocation
 * recording each call that would reach the engine.
 */
package com.sysator.princess.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.sysator.engine.ShadowLocation;
import com.sysator.util.Location;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private ShadowLocationManager gps;

	@Before
	public void start() {
		Princess princess = Robolectric.buildActivity(Princess.class).setup().get();
		gps = shadowOf((LocationManager) princess.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// ShadowLocation's fields are static and outlive a test, so each test starts with them
		// empty.
		ShadowLocation.positions.clear();
		ShadowLocation.errors = 0;
	}

	@Test
	public void fixReachesEngineOnceThenUpdatesStop() {
		Location.setDistanceFilter(10);
		Location.startUpdatingLocation();
		// The distance filter becomes the minimum update distance of the first GPS request.
		assertEquals(10, gps.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getMinUpdateDistanceMeters(), 0);
		fix(36, 3);
		// A fix after the first one is not passed on, and only a new startUpdatingLocation lets
		// the next one through. This is why two positions are recorded and not three.
		fix(30.5, 120.2);
		Location.startUpdatingLocation();
		fix(30.5, 120.2);
		assertEquals(Arrays.asList("{-11020551,0}", "{8016622,13046651}"), ShadowLocation.positions);
	}

	@Test
	public void gpsOffReportsErrorThenLastFixWhenTurnedOn() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Location.startUpdatingLocation();
		assertEquals(1, ShadowLocation.errors);

		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(36, 3));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Enabling the provider while a last known location is set sends that fix once the main
		// looper runs its posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("{-11020551,0}"), ShadowLocation.positions);
	}

	@Test
	public void stopUpdatingLocationBeforeFixSendsNothing() {
		Location.startUpdatingLocation();
		Location.startUpdatingLocation();
		// A single stop ends updates even after two starts.
		Location.stopUpdatingLocation();
		fix(36, 3);
		assertEquals(Collections.emptyList(), ShadowLocation.positions);
	}

	private void fix(double latitude, double longitude) {
		gps.simulateLocation(location(latitude, longitude));
		// Idling the main looper runs the queued listener callbacks before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.location.Location location(double latitude, double longitude) {
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
