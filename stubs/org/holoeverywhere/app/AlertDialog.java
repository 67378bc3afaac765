/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: appcompat's AlertDialog builder.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.support.v7.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
