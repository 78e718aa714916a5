/*
 * Tests MainActivity's country lookup and its two /proc/cpuinfo readers. The country inputs are
 * set on Robolectric's telephony shadow, system-property overrides and locale qualifiers. The
 * fields are built anew for each test instance, so every test gets a fresh activity. Because the
 * shadow is changed after the activity exists, the expectations rely on GetCountry reading these
 * sources at call time.
 */
package com.pelnonor.portia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowTelephonyManager phone =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));

    @Test
    public void getCountryTakesSimThenNetwork() {
        phone.setSimCountryIso("DE");
        phone.setNetworkCountryIso("FR");
        assertEquals("de", game.GetCountry());
        // "deu" has three letters and is passed over, so the network value "FR" is expected,
        // lowercased.
        phone.setSimCountryIso("deu");
        assertEquals("fr", game.GetCountry());
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void getCountryMapsCdmaHomeOperatorElseLocale() {
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        phone.setNetworkCountryIso("fr");
        // With a CDMA phone, the network ISO "fr" is not expected. Operator "46003" maps to "cn",
        // while the unmapped "99901" falls back to the country of the it-rIT locale.
        ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "46003");
        assertEquals("cn", game.GetCountry());
        ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "99901");
        assertEquals("it", game.GetCountry());
    }

    @Test
    @Config(qualifiers = "en")
    public void getCountryFallsBackToUs() {
        // No SIM or network country is set, and the "en" locale has no region, so "us" is the last
        // fallback.
        assertEquals("us", game.GetCountry());
    }

    @Test
    public void readsHardwareAndFeaturesFromCpuinfo() throws Exception {
        String hardware = null, features = null;
        // Builds the expected values from the host's own /proc/cpuinfo, taking everything after
        // the first colon on the first matching line. A line with no colon gives indexOf -1 + 1 =
        // 0, so the whole line is kept. A missing key leaves the expectation null.
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            String value = line.substring(line.indexOf(':') + 1);
            if (hardware == null && line.contains("Hardware")) hardware = value;
            if (features == null && line.contains("Features")) features = value;
        }
        assertEquals(hardware, game.ReadCPUinfo());
        assertEquals(features, game.ReadCPUfeature());
    }
}
