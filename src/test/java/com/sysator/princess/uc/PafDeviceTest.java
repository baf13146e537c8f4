/*
 * Robolectric tests of Princess and PafDevice. Each test builds a fresh Princess, then checks
 * values set through Robolectric shadows: the device ID, the APK install intents, the MAC format,
 * the browser intent, free storage, and device and network state.
 */
package com.sysator.princess.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.sysator.util.OpenUDID_manager;
import com.sysator.util.PafDevice;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PafDeviceTest {
	private Princess princess;

	@Before
	public void start() {
		princess = Robolectric.buildActivity(Princess.class).setup().get();
	}

	@Test
	public void startsAsTheGamesActivity() {
		assertEquals(princess, Princess.instance);
		assertEquals("com.sysator.princess.uc", princess.getAppPackageName());
		// The ID that PafDevice returns is the one stored in the preferences that OpenUDID_manager
		// writes.
		assertEquals(PafDevice.getOpenUDID(), princess.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null));
	}

	@Test
	public void getOpenUDIDKeepsOneId() {
		String id = PafDevice.getOpenUDID();
		// Clearing the cached ID makes the next onCreate reload it. An equal ID afterwards shows
		// it was read back from preferences and not generated again.
		ReflectionHelpers.setStaticField(OpenUDID_manager.class, "OpenUDID", null);
		Robolectric.buildActivity(Princess.class).setup();
		assertEquals(id, PafDevice.getOpenUDID());
	}

	@Test
	public void deleteAppFlieInstallsDownloadedApk() {
		PafDevice.deleteAppFlie();
		// With no APK present, nothing is started.
		assertNull(shadowOf(princess).getNextStartedActivity());
		File file = apk("princess.apk");
		PafDevice.deleteAppFlie();
		assertInstallerFor(file);
	}

	@Test
	public void inStallAppAnswersWhetherApkIsThere() {
		// Returns 0 when there is no APK. With princess-91.apk present, it returns 1 and opens the
		// installer.
		assertEquals(0, PafDevice.inStallApp());
		assertNull(shadowOf(princess).getNextStartedActivity());
		File file = apk("princess-91.apk");
		assertEquals(1, PafDevice.inStallApp());
		assertInstallerFor(file);
	}

	@Test
	public void getMacIsBusyboxHwAddrWithoutColons() {
		// Twelve hex digits, so the address carries no separators.
		assertTrue(PafDevice.getMac().matches("[0-9A-Fa-f]{12}"));
	}

	@Test
	public void openWebViewStartsViewIntent() {
		PafDevice.openWebView("http://example.com/news");
		Intent it = shadowOf(princess).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://example.com/news", it.getDataString());
	}

	@Test
	public void availableSizeIsFreeKilobytes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
		// Robolectric's StatFs uses 4096-byte blocks, so the 40 available blocks give 40 × 4096 /
		// 1024 = 160 kilobytes. The 50 free blocks are not what gets counted.
		assertEquals(40 * 4096 / 1024, PafDevice.availableSize());
	}

	@Test
	public void answersFromDeviceState() {
		assertEquals(201, PafDevice.getChannelID());
		assertEquals(Build.VERSION.RELEASE, PafDevice.getOsVersion());
		assertEquals(0, PafDevice.isEmulator());
		ShadowBuild.setProduct("sdk_phone");
		// A product name of sdk_phone turns isEmulator from 0 to 1.
		assertEquals(1, PafDevice.isEmulator());

		ConnectivityManager cm = (ConnectivityManager) princess.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(0, new PafDevice().isWifiStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With Wi-Fi connected and mobile disconnected, isWifiStatus turns from 0 to 1.
		assertEquals(1, new PafDevice().isWifiStatus());

		assertTrue(PafDevice.isNetworkAvailable(princess));
		shadowOf(cm).setActiveNetworkInfo(null);
		// A null active network counts as no network.
		assertEquals(false, PafDevice.isNetworkAvailable(princess));
	}

	private File apk(String name) {
		// Files go under getSDPath plus the package name, which is the folder the install methods
		// are shown to read.
		File dir = new File(Princess.getSDPath() + princess.getAppPackageName());
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			file.createNewFile();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	private void assertInstallerFor(File file) {
		// An install is an ACTION_VIEW intent on the file's URI with the Android package-archive
		// type.
		Intent it = shadowOf(princess).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals(Uri.fromFile(file), it.getData());
		assertEquals("application/vnd.android.package-archive", it.getType());
	}
}
