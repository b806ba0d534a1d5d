// Stand-in for the China Mobile one-click login SDK's GenAuthnHelper (com.cmic.gen.sdk.auth): the app's entry point.
package com.cmic.gen.sdk.auth;

import android.content.Context;

public class GenAuthnHelper extends c {
    private static GenAuthnHelper instance;

    private GenAuthnHelper(Context context) {
        super(context);
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper(context);
        return instance;
    }
}
