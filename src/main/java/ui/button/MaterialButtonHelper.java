/*
 * Builds and updates the layered background of a MaterialButton from the shape, inset, stroke,
 * tint, ripple and elevation values kept in its fields. updateBackground creates the whole
 * drawable stack and must run first. Until then getShapeDrawable and getStrokeDrawable return
 * null, and the in-place updates do nothing. Later changes either rebuild the stack or edit its
 * existing layers. Inset changes also shift the button's top and bottom padding by the same
 * amount.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.zaltalix.lantevan.R;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleDrawableCompat;
import com.google.android.material.ripple.RippleUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import androidx.core.view.ViewCompat;

public final class MaterialButtonHelper {


/**
 * Devices at API level 22 or lower get a full rebuild on shape changes instead of edits to the
 * existing drawables.
 */
public static final boolean legacyApi = Build.VERSION.SDK_INT <= 22;

public static final boolean rippleSupported;

public final MaterialButton button;
public ShapeAppearanceModel shapeModel;

@Dimension
public int insetLeft;
@Dimension
public int insetRight;
@Dimension
public int insetTop;
@Dimension
public int insetBottom;
@Dimension
public int cornerRadius;
@Dimension
public int strokeWidth;
@Dimension
public int elevation;
@Nullable
public ColorStateList strokeColor;
@Nullable
public ColorStateList backgroundTint;
@Nullable
public ColorStateList rippleColor;
@Nullable
public PorterDuff.Mode tintMode;
@Nullable
public Drawable backgroundDrawable;
@Nullable
public LayerDrawable backgroundLayer;




static {
// Fixed to true, so updateBackground builds the RippleDrawable stack.
rippleSupported = true;
}

public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeModel) {
this.button = button;
this.shapeModel = shapeModel;
}

/**
 * With the two-layer RippleDrawable this returns layer 1, the white-tinted backgroundDrawable.
 * With the three-layer fallback it returns layer 2, the RippleDrawableCompat.
 */
public Shapeable getStrokeDrawable() {
if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 1) {
return (Shapeable) (backgroundLayer.getNumberOfLayers() > 2
? (Shapeable) backgroundLayer.getDrawable(2)
: (Shapeable) backgroundLayer.getDrawable(1));
}
return null;
}

/**
 * Goes through the RippleDrawable's content layer, an InsetDrawable, to the inner two-layer
 * LayerDrawable. true picks layer 0, the transparent shape whose stroke may use the surface
 * colour; false picks layer 1, the tinted main shape.
 */
public MaterialShapeDrawable getShapeDrawable(boolean forRippleMask) {
if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 0) {
LayerDrawable drawable;
if (rippleSupported) {
drawable = (LayerDrawable) ((InsetDrawable) backgroundLayer.getDrawable(0)).getDrawable();
} else {
drawable = backgroundLayer;
}
return (MaterialShapeDrawable) drawable.getDrawable(forRippleMask ? 0 : 1);
}
return null;
}

public void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
this.shapeModel = shapeAppearanceModel;
// A rebuild calls setBackground, which can set the view's padding from the new drawable's own
// padding. The padding is therefore saved first and put back afterwards. With suppressUpdate set,
// even legacy devices take the in-place branch.
if (legacyApi && !suppressUpdate) {
final int paddingStart = ViewCompat.getPaddingStart(button);
final int paddingTop = button.getPaddingTop();
final int paddingEnd = ViewCompat.getPaddingEnd(button);
final int paddingBottom = button.getPaddingBottom();
updateBackground();
ViewCompat.setPaddingRelative(
this.button, paddingStart, paddingTop, paddingEnd, paddingBottom);
} else {
if (getShapeDrawable(false) != null) {
getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
}
if (getShapeDrawable(true) != null) {
getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
}
if (getStrokeDrawable() != null) {
getStrokeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
}
}
}

/**
 * Example: top padding 10, old insetTop 4 and new top 6 give a top padding of 12, so content keeps
 * its distance from the visible shape. Start and end padding stay as they were.
 */
public void setInsetBounds(@Dimension int top, @Dimension int bottom) {
MaterialButton button = this.button;
int paddingStart = ViewCompat.getPaddingStart(button);
final int paddingTop = this.button.getPaddingTop();
final int paddingEnd = ViewCompat.getPaddingEnd(this.button);
final int paddingBottom = this.button.getPaddingBottom();
final int oldInsetTop = insetTop;
final int oldInsetBottom = insetBottom;
insetBottom = bottom;
insetTop = top;
// With suppressUpdate set, the insets are only stored while the padding still shifts. The new
// insets reach the drawables at the next rebuild.
if (!suppressUpdate) {
updateBackground();
}
ViewCompat.setPaddingRelative(
this.button,
paddingStart,
paddingTop + top - oldInsetTop,
paddingEnd,
paddingBottom + bottom - oldInsetBottom);
}

/**
 * When true, the transparent layer's stroke takes the theme's colorSurface. Otherwise its stroke
 * colour is 0.
 */
public boolean useSurfaceColor = false;

/**
 * Blocks the rebuilds that setInsetBounds and setShapeAppearance would start. setShapeAppearance
 * then edits the existing layers instead.
 */
public boolean suppressUpdate = false;

public void updateBackground() {
final MaterialButton button = this.button;
// Three shapes share shapeModel: the tinted and stroked main shape, a transparent stroked shape
// beneath it, and a mask. All are created anew on each call, which drops any earlier in-place
// edits.
final var shapeDrawable = new MaterialShapeDrawable(shapeModel);
shapeDrawable.initializeElevationOverlay(button.getContext());
DrawableCompat.setTintList(shapeDrawable, backgroundTint);
if (tintMode != null) {
DrawableCompat.setTintMode(shapeDrawable, tintMode);
}
shapeDrawable.setStroke(strokeWidth, strokeColor);

var maskDrawable = new MaterialShapeDrawable(shapeModel);
// Tint 0 makes the fill fully transparent, so only the stroke shows.
maskDrawable.setTint(0);
maskDrawable.setStroke(
strokeWidth, useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0);

Drawable background;
if (rippleSupported) {
backgroundDrawable = new MaterialShapeDrawable(shapeModel);
// The ripple mask is tinted white.
DrawableCompat.setTint(backgroundDrawable, -1);
// The ripple draws over the inset two-layer stack and is clipped by backgroundDrawable.
var rippleDrawable = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
backgroundLayer = new RippleDrawable(
rippleDrawable,
new InsetDrawable(
new LayerDrawable(
new Drawable[]{
maskDrawable,
shapeDrawable,
}), insetLeft, insetTop, insetRight, insetBottom),
backgroundDrawable);
background = backgroundLayer;

} else {

// Without platform ripples, the ripple is a third layer on top, and the InsetDrawable wraps the
// whole stack instead.
var shapeState =
new RippleDrawableCompat(shapeModel);
DrawableCompat.setTintList(shapeState, RippleUtils.sanitizeRippleDrawableColor(rippleColor));

backgroundLayer =
new LayerDrawable(
new Drawable[]{
maskDrawable,
shapeDrawable,
shapeState,
});
backgroundDrawable = shapeState;
background =
new InsetDrawable(backgroundLayer, insetLeft, insetTop, insetRight, insetBottom);
}

button.setBackground(background);
// Elevation is applied after backgroundLayer is rebuilt, because getShapeDrawable reads the new
// stack.
var materialShapeDrawable = getShapeDrawable(false);
if (materialShapeDrawable != null) {
materialShapeDrawable.setElevation(elevation);
}
}

/**
 * Refreshes only the strokes, in place. Fill tint and tint mode changes need updateBackground.
 * Nothing happens before the first build.
 */
public void updateTint() {
var materialShapeDrawable = getShapeDrawable(false);
var maskMaterialShapeDrawable = getShapeDrawable(true);
if (materialShapeDrawable != null) {
materialShapeDrawable.setStroke(strokeWidth, strokeColor);
if (maskMaterialShapeDrawable != null) {
maskMaterialShapeDrawable.setStroke(
strokeWidth, useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0);
}
}
}


public boolean dirty = false;
public boolean hasPendingUpdate;

}
