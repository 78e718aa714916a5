/*
 * Bridges Android device queries to the Unity player that this activity extends. onCreate stores
 * the live instance in a static Context, and GetCountry and its CDMA helper depend on it. The two
 * CPU readers scan /proc/cpuinfo line by line, stop at the first matching line and return the text
 * after its colon. GetCountry tries telephony sources, then the configuration locale, then a fixed
 * fallback, and it only accepts two-letter codes.
 */
package com.pelnonor.portia;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance. GetCountry reads it, so GetCountry must only run
     * after onCreate has assigned it.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Assigned after super.onCreate, so the Unity player is set up before the static reference
        // becomes visible.
        context = this;
    }

    /**
     * The match is a case-sensitive substring test, so the first line containing "Hardware"
     * anywhere wins. The result is the text between the first and second colon, with its
     * whitespace kept: "Hardware\t: X" gives " X". It returns null on an IOException or when no
     * line matches.
     */
    public String ReadCPUinfo() {
        String hardwareLine = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String text;
            while ((text = reader.readLine()) != null) {
                if (text.contains("Hardware")) {
                    hardwareLine = text;
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            return null;
        }
        if (hardwareLine != null)
            return hardwareLine.split(":")[1];
        else
            return null;
    }

    /**
     * Works the same way as ReadCPUinfo but looks for "Features": "Features\t: fp asimd" gives "
     * fp asimd". It returns null on an IOException or when no line matches.
     */
    public String ReadCPUfeature() {
        String featuresLine = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String text;
            while ((text = reader.readLine()) != null) {
                if (text.contains("Features")) {
                    featuresLine = text;
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            return null;
        }
        if (featuresLine != null)
            return featuresLine.split(":")[1];
        else
            return null;
    }

    /**
     * Sources are tried in order: SIM ISO, then CDMA home operator or network ISO, then the first
     * configuration locale, then "us". The first candidate of exactly two characters is returned
     * in lower case, so an empty or null result moves on to the next source.
     */
    public String GetCountry() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Query first getSimCountryIso()
            String country = tm.getSimCountryIso();
            Log.d("Unity", "Android country code (sim) = " + country);
            if (country != null && country.length() == 2)
                return country.toLowerCase();

            // On CDMA phones the network ISO is skipped and the home operator property is used
            // instead.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Special case for CDMA Devices
                country = getCDMACountryIso();
                Log.d("Unity", "Android country code (cdma) = " + country);
            } else {
                country = tm.getNetworkCountryIso();
                Log.d("Unity", "Android country code (network) = " + country);
            }

            if (country != null && country.length() == 2)
                return country.toLowerCase();
        }

        String country;

        // From API 24 the configuration exposes a locale list and entry 0 is used. Older releases
        // read the single deprecated locale field, and that branch writes no log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            Log.d("Unity", "Android country code (config locale) = " + country);
        } else
            country = context.getResources().getConfiguration().locale.getCountry();
        if (country != null && country.length() == 2)
            return country.toLowerCase();

        // Default
        return "us";
    }

    /**
     * Reads the system property through reflection because android.os.SystemProperties is not
     * public API. Codes come back in upper case and GetCountry lowercases them. Any failure
     * returns null, whether a missing class or method, a null property, a string shorter than
     * three characters or a non-numeric prefix.
     */
    private static String getCDMACountryIso() {
        try {
            final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            final Method get = SystemProperties.getMethod("get", new Class<?>[] { String.class });

            final String homeOperator =
                    (String) get.invoke(SystemProperties, "ro.cdma.home.operator.numeric");

            Log.d("Unity", "homeOperator = " + homeOperator);

            // Only the first three digits are used, the mobile country code: "310004" gives 310,
            // which maps to "US" and then to "us" in GetCountry.
            switch (Integer.parseInt(homeOperator.substring(0, 3))) {
                // Cdma China
                case 460:
                    return "CN";
                // Cdma Germany
                case 262:
                    return "DE";
                // Cdma Latvia
                case 247:
                    return "LV";
                // Cdma Myanmar
                case 414:
                    return "MM";
                // Cdma Ukraine
                case 255:
                    return "UA";
                // Cdma United States
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                // Cdma Uzbekistan
                case 434:
                    return "UZ";
                // Sierra Leone
                case 619:
                    return "SL";
                // Cdma Armenia
                case 283:
                    return "AM";
                // Cdma Puerto Rico
                case 330:
                    return "PR";
                // Sudan
                case 634:
                    return "SD";
                // Cdma Macau
                case 455:
                    return "MO";
                // Cdma Netherlands
                case 204:
                    return "NL";
                // Cdma South Korea
                case 450:
                    return "KR";
                // Cdma Austria
                case 232:
                    return "AT";
                // An unlisted code returns null, so GetCountry falls through to the configuration
                // locale.
                default:
                    return null;
            }
        } catch (final Exception e) {
            return null;
        }
    }

}
