// Stand-in for Firebase's app setup: no Firebase service is reached here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        // Never null, unlike Firebase.
        return new FirebaseApp();
    }
}
