// Stand-in for the sahooz country/region picker (JitPack only, not served by the registry): told
// the country or region the user picked.
package com.sahooz.library.countryregionpicker;

public interface OnPickListener {

    void onPick(Country country);
}
