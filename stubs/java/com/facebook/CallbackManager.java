// Stand-in for the Facebook SDK's CallbackManager: the handle a screen registers its login callback
// with. In this stand-in the login result arrives through the main looper, not through an
// activity result, so onActivityResult has nothing to hand on.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    CallbackManager() {
    }

    /**
     * Always false here; the SDK's answers true when a registered callback takes the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
