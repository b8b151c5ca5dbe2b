/*
 * Routes a READ_PHONE_STATE request for SplashActivity and reports the outcome through the
 * activity's callbacks. showReadPhoneWithCheck starts the flow: it runs showReadPhone at once if
 * the permission is held, offers a rationale if Android asks for one, and otherwise calls the
 * system request. onRequestPermissionsResult must be forwarded from the activity with request code
 * 0 to finish the flow. The rationale hands the activity a ShowReadPhonePermissionRequest, which
 * holds the activity only weakly.
 */
package cn.branolor.app.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
    private static final int REQUEST_SHOWREADPHONE = 0;

    private static final String[] PERMISSION_SHOWREADPHONE = new String[]{"android.permission.READ_PHONE_STATE"};

    private SplashActivityPermissionsDispatcher() {
    }

    static void showReadPhoneWithCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADPHONE)) {
            target.showReadPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
            target.showRationaleForPhone(new ShowReadPhonePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
        }
    }

    /**
     * Codes other than REQUEST_SHOWREADPHONE are ignored, so the activity can forward every result
     * here.
     */
    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWREADPHONE:
                // Below target SDK 23 the grant array is not relied on; the held permission is
                // checked directly, and a missing one counts as a plain denial.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADPHONE)){
                    target.showDeniedForPhone();
                   break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showReadPhone();
                } else {
                    // After a denial, Android offers no rationale when the user chose not to be
                    // asked again, so that case goes to showNeverAskForPhone.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
                        target.showNeverAskForPhone();
                    } else {
                        target.showDeniedForPhone();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passed to the rationale UI; proceed repeats the system request and cancel reports a denial.
     */
    private static final class ShowReadPhonePermissionRequest implements PermissionRequest {
        private final WeakReference<SplashActivity> weakTarget;

        private ShowReadPhonePermissionRequest(SplashActivity target) {
            // The weak reference lets the activity be collected while a rationale dialog still
            // holds this object; both methods then do nothing.
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            SplashActivity target = (SplashActivity) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
            }

        }

        public void cancel() {
            SplashActivity target = (SplashActivity) this.weakTarget.get();
            if (target != null) {
                target.showDeniedForPhone();
            }

        }
    }
}
