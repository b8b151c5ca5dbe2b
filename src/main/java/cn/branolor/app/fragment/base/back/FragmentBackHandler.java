package cn.branolor.app.fragment.base.back;

/**
 * All fragments handle BackPressed event should implements FragmentBackHandler's onBackPressed()
 * When backPressed in an Activity, the event will be delivered to its Fragment first.
 * If this Fragment implements FragmentBackHandler And returnValue of onBackPressed is true,
 * which means this Fragment has handled backPressed, else, feedback back to the Activity to continue handling other event.
 */
public interface FragmentBackHandler {
  /**
   * Return true to consume the back press; false lets the activity carry on with its own handling.
   */
  public boolean onBackPressed();
}
