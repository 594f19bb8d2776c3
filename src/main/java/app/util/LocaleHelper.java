/*
 * Builds the app locale from the stored language preference, defaulting to "vi", with a fixed
 * country code per language.
 */
package app.util;

import com.norrevik.ipospackage.app.App;

import java.util.Locale;

public class LocaleHelper {
	public static final String LANGUAGES[] = new String[] { "vi", "en" };
	private static String toSupportedLanguage(Locale locale) {
		if (locale.getLanguage().equalsIgnoreCase("vi")) {
			return LANGUAGES[0];
		}
		return LANGUAGES[1];
	}

	public static Locale getCurrentLocale() {
		// An unset KEYLANG yields "vi", because the fallback locale passed to toSupportedLanguage
		// is Vietnamese.
		String lang = App.getInstance().getPrefs().getString("KEYLANG", toSupportedLanguage(new Locale("vi", getCountryCode("vi"))));
		return new Locale(lang, getCountryCode(lang));
	}

	public static String getCountryCode(String language) {
		if (language.equals("vi")) return "VI";

		return "EN";
	}

}
