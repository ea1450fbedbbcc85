/*
 * Decides whether consent is needed from a fixed set of country codes. Consent is stored as a
 * boolean in the default shared preferences, under the application context that
 * `ThemeApplyActivity` supplies statically. The SIM's country is checked first, and the default
 * locale's country is the fallback.
 */
package cmcm.com.keyboard.themeapk.gdpr;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import cmcm.com.keyboard.themeapk.base.ThemeApplyActivity;

/**
 * The GDPR consent: whether the user is in the EU or EEA (by the SIM's country, else the
 * locale's), so that consent is required, and whether it was given.
 */
public final class GdprChecker {
    private static final String PREF_POLICY_AGREED = "gdpr_policy_agreed";
    /**
     * Uppercase two-letter ISO codes.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    private GdprChecker() {
    }

    /**
     * False until `setPolicyAgreed` has stored a value.
     */
    public static boolean isPolicyAgreed() {
        return PreferenceManager.getDefaultSharedPreferences(ThemeApplyActivity.getAppContext())
                .getBoolean(PREF_POLICY_AGREED, false);
    }

    public static void setPolicyAgreed(boolean agreed) {
        PreferenceManager.getDefaultSharedPreferences(ThemeApplyActivity.getAppContext())
                .edit().putBoolean(PREF_POLICY_AGREED, agreed).apply();
    }

    public static boolean isPolicyRequired() {
        Context context = ThemeApplyActivity.getAppContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If there is no telephony service, the locale's country is used instead.
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // A device without a SIM reports an empty SIM country.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // SIM country codes come in lower case, for example "fr" becomes "FR". `Locale.US` keeps
        // this mapping the same whatever the device's language.
        return GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
