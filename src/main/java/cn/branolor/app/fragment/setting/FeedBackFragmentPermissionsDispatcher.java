/*
 * Routes the storage-permission request for FeedBackFragment. When READ_EXTERNAL_STORAGE is
 * already held, showReadExtralStorageWithCheck runs the picker at once. Otherwise it either hands
 * the fragment a PermissionRequest for its rationale step or requests the permission directly,
 * using request code 1. The fragment must forward onRequestPermissionsResult here, where that code
 * is matched and turned into a call to the picker, the denied handler or the never-ask handler.
 */
package cn.branolor.app.fragment.setting;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedBackFragmentPermissionsDispatcher {
  private static final int REQUEST_SHOWREADEXTRALSTORAGE = 1;

  private static final String[] PERMISSION_SHOWREADEXTRALSTORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private FeedBackFragmentPermissionsDispatcher() {
  }

  static void showReadExtralStorageWithCheck(FeedBackFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWREADEXTRALSTORAGE)) {
      target.showReadExtralStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWREADEXTRALSTORAGE)) {
        target.showRationaleExtralStorage(new ShowReadExtralStoragePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWREADEXTRALSTORAGE, REQUEST_SHOWREADEXTRALSTORAGE);
      }
    }
  }

  static void onRequestPermissionsResult(FeedBackFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWREADEXTRALSTORAGE:
      // For a target SDK below M the grant array is not relied on. The current permission state is
      // checked instead, and a missing permission counts as denied.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWREADEXTRALSTORAGE)){
        target.showDeniedForExtralStorage();
        break;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showReadExtralStorage();
      } else {
        // A denial with no rationale to show is handled as "never ask again"; a denial that still
        // allows a rationale is handled as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWREADEXTRALSTORAGE)) {
          target.showNeverAskForExtralStorage();
        } else {
          target.showDeniedForExtralStorage();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class ShowReadExtralStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly, so a pending request does not keep the fragment alive. If the fragment has been
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<FeedBackFragment> weakTarget;

    private ShowReadExtralStoragePermissionRequest(FeedBackFragment target) {
      this.weakTarget = new WeakReference<FeedBackFragment>(target);
    }

    @Override
    public void proceed() {
      FeedBackFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SHOWREADEXTRALSTORAGE, REQUEST_SHOWREADEXTRALSTORAGE);
    }

    @Override
    public void cancel() {
      FeedBackFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForExtralStorage();
    }
  }
}
