/*
 * Reuses the generic feature dialog with no icon of its own and saves the text under the key
 * order_platform.
 */
package com.velroto.partner.addfeature;

import android.app.Activity;

/** The setup step "Add order platform": the platforms the business takes orders on, kept as one feature. */
public class AssociatePlatformsDialog {
    public void showPlatformsDialog(Activity activity, String token) {
        new AddFeatureDialog().showDialog(activity, 0, "Add order platform", "platforms you take orders on", "order_platform", token);
    }
}
