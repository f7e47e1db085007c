// Stand-in for Firebase (not on Maven Central): only the members this app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    /**
     * Ignores the context and never returns null, unlike Firebase, which gives null when the
     * resources hold no options.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
