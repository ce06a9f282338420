package org.cyvirix.lib.sysutillib;

import java.util.Locale;

/**
 * The Chinese variant of the default locale.
 */
public class LangInfoUtil {

    /** zh with region TW, HK or MO, or the Hant script. */
    public static boolean isLangTraditionalChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        // toString() carries the script as "_#Hant"/"_#Hans" (Locale.getScript needs API 21)
        String tag = locale.toString();
        if (tag.contains("Hant")) {
            return true;
        }
        if (tag.contains("Hans")) {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    /** Any other zh locale (CN, SG, Hans or no region). */
    public static boolean isLangSimpleChinese() {
        return "zh".equals(Locale.getDefault().getLanguage()) && !isLangTraditionalChinese();
    }
}
