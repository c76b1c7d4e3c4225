// Plain stand-in of the push service, written so the app runs here: the Intent extra that holds
// a push message's JSON.
package org.android.agoo.client;

public final class BaseConstants {

    public static final String MESSAGE_BODY = "body";

    private BaseConstants() {
    }
}
