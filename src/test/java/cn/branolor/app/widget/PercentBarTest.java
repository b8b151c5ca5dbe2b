/*
 * Inflates the follow-invest layout and draws its percent bar into a bitmap, checking the bar's
 * measured height, its two colours on either side of the filled width, and that changing the
 * percent asks for a redraw.
 */
package cn.branolor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.branolor.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PercentBarTest {

    @Test
    public void theBarFromTheLayoutFillsItsPercentOfTheWidthAndRedrawsWhenItChanges() {
        // The layout is inflated with the app theme, so the attributes that the layout takes from
        // the theme resolve.
        View page = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)).inflate(R.layout.activity_follow_invest, null);
        PercentBar bar = (PercentBar) page.findViewById(R.id.follow_invest_pb);
        bar.setPercent(40);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // With width exactly 300 and height at most 200, the bar measures 70 high.
        assertEquals(70, bar.getMeasuredHeight());
        bar.layout(0, 0, 300, 70);
        Bitmap bitmap = Bitmap.createBitmap(300, 70, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // 40 percent of 300 is 120, so x = 30 lies inside the filled part.
        assertEquals(0xff4f9cde, bitmap.getPixel(30, 60));
        // x = 200 lies past 120, on the unfilled track.
        assertEquals(0xfff0f0f0, bitmap.getPixel(200, 60));

        // The flag is cleared first, so the check below sees only the invalidation that
        // setPercent(60) causes.
        shadowOf(bar).clearWasInvalidated();
        bar.setPercent(60);
        assertTrue(shadowOf(bar).wasInvalidated());
    }
}
