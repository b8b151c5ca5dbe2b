package cn.branolor.app.fragment.base;

/**
 * Base of the fragments that let the user pick or take a photo and then work with the file.
 */
public abstract class CaptureFragment extends BaseFragment {

    /**
     * Called with the local path of the photo the user chose.
     */
    protected void choosed_file(String path) {
    }
}
