/*
 * Runs the storage-permission flow for PersonalInfoActivity. showReadExtralStorageWithCheck starts
 * it: it opens the selector if the permission is held, shows the rationale step, or asks the
 * system directly. onRequestPermissionsResult finishes it by matching request code 0 and calling
 * the activity's granted, denied or never-ask method.
 */
package cn.branolor.app.activity.user;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalInfoActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWREADEXTRALSTORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_SHOWREADEXTRALSTORAGE = 0;

  private PersonalInfoActivityPermissionsDispatcher() {
  }

  /**
   * Three cases in order. If the permission is held, the selector opens. If a rationale should be
   * shown, the activity gets a request object it can proceed with or cancel. Otherwise the system
   * prompt is requested directly.
   */
  static void showReadExtralStorageWithCheck(PersonalInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADEXTRALSTORAGE)) {
      target.showReadExtralStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADEXTRALSTORAGE)) {
      target.showRationaleExtralStorage(new ShowReadExtralStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADEXTRALSTORAGE, REQUEST_SHOWREADEXTRALSTORAGE);
    }
  }

  static void onRequestPermissionsResult(PersonalInfoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWREADEXTRALSTORAGE:
      // For apps targeting below 23, the actual permission state decides the outcome instead of
      // grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADEXTRALSTORAGE)) {
        target.showDeniedForExtralStorage();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showReadExtralStorage();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADEXTRALSTORAGE)) {
        target.showNeverAskForExtralStorage();
      } else {
        target.showDeniedForExtralStorage();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending request does not keep it alive. proceed and cancel do
   * nothing once it has been collected.
   */
  private static final class ShowReadExtralStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<PersonalInfoActivity> weakTarget;

    private ShowReadExtralStoragePermissionRequest(PersonalInfoActivity target) {
      this.weakTarget = new WeakReference<PersonalInfoActivity>(target);
    }

    @Override
    public void proceed() {
      PersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADEXTRALSTORAGE, REQUEST_SHOWREADEXTRALSTORAGE);
    }

    @Override
    public void cancel() {
      PersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForExtralStorage();
    }
  }
}
