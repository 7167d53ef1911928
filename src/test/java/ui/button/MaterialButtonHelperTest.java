/*
 * Builds a MaterialButtonHelper on a real MaterialButton and checks, in one pass, what
 * updateBackground puts on the button and how setInsetBounds moves its padding. The helper's
 * fields are set directly before updateBackground is called.
 */
package ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialButtonHelperTest {
    @Test
    public void buildsTheRippleBackground() {
        // The button is created in a MaterialComponents theme, which Material Components widgets
        // require of their context.
        MaterialButton button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().setAllCornerSizes(8f).build());
        helper.backgroundTint = ColorStateList.valueOf(Color.BLUE);
        helper.strokeWidth = 2;
        helper.insetTop = 6;
        helper.updateBackground();
        assertTrue(button.getBackground() instanceof RippleDrawable);
        assertSame(helper.backgroundLayer, button.getBackground());
        // backgroundDrawable, which the test treats as the mask, is a white-tinted shape.
        // getShapeDrawable(false) carries the blue tint and getShapeDrawable(true) carries the 2
        // px stroke.
        MaterialShapeDrawable mask = (MaterialShapeDrawable) helper.backgroundDrawable;
        assertEquals(Color.WHITE, mask.getTintList().getDefaultColor());
        assertEquals(Color.BLUE, helper.getShapeDrawable(false).getTintList().getDefaultColor());
        assertEquals(2f, helper.getShapeDrawable(true).getStrokeWidth(), 0);
        // With insetTop at 6, moving the top inset to 10 raises the top padding by the difference:
        // 10 - 6 = 4.
        int top = button.getPaddingTop();
        helper.setInsetBounds(10, 0);
        assertEquals(top + 4, button.getPaddingTop());
    }
}
