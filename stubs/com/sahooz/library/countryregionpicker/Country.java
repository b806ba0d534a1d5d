// Stand-in for the sahooz country/region picker (JitPack only, not served by the registry): one
// country or region with its calling code. load() builds the list from libphonenumber's supported
// regions (calling code per region) and the system's display names in the current language,
// sorted by name; destroy() drops it.
package com.sahooz.library.countryregionpicker;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {

    private static List<Country> countries;

    /** The calling code, e.g. 86. */
    public final int code;
    /** The region's display name in the current language. */
    public final String name;
    /** The ISO 3166 region code, e.g. "CN". */
    public final String locale;

    public Country(int code, String name, String locale) {
        this.code = code;
        this.name = name;
        this.locale = locale;
    }

    /** Builds (once) and returns the list of countries and regions. */
    public static synchronized List<Country> load(Context context) {
        if (countries == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Locale language = context.getResources().getConfiguration().getLocales().get(0);
            List<Country> list = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                int code = util.getCountryCodeForRegion(region);
                if (code > 0) {
                    list.add(new Country(code, new Locale("", region).getDisplayCountry(language), region));
                }
            }
            Collator collator = Collator.getInstance(language);
            Collections.sort(list, (a, b) -> collator.compare(a.name, b.name));
            countries = Collections.unmodifiableList(list);
        }
        return countries;
    }

    public static synchronized void destroy() {
        countries = null;
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
