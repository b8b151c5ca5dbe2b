/*
 * Contract letting a fragment answer a back press with a boolean result.
 */
package com.drarovan.branolor.fragment.base.back;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
