// Plain stand-in of the update service, written so the app runs here: an answer that never holds
// a newer version.
package com.umeng.update;

public class UpdateResponse {

    UpdateResponse() {
    }
}
