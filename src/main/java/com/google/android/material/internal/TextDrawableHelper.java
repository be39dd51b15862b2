package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Helper class to manage drawing text in a delegate drawable.
 *
 * <p>Handles updating the text paint, layout properties, and triggering a delegate callback when
 * significant updates are made.
 */
public class TextDrawableHelper {
  /** Interface to communicate with delegate drawables managing text. */
  public interface TextDrawableDelegate {
    /** Called when state changes relevant to the delegate occur. */
    boolean onStateChange(int[] state);

    /** Returns the current drawable state of the delegate. */
    int[] getState();

    /** Called when the text measurements need to be updated. */
    void onTextSizeChange();
  }

  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  private final TextAppearanceFontCallback fontCallback =
      new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface tf, boolean fontResolvedSynchronous) {
          // Only an asynchronous result needs handling here, because setTextAppearance already
          // marks the sizes dirty and notifies the delegate after it updates the paint.
          if (fontResolvedSynchronous) {
            return;
          }

          textSizeDirty = true;
          TextDrawableDelegate delegate = delegateWeakReference.get();
          if (delegate != null) {
            delegate.onTextSizeChange();
          }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
          // A failed load is handled like a late font: the cached sizes are dropped and the
          // delegate is asked to measure again.
          textSizeDirty = true;
          TextDrawableDelegate delegate = delegateWeakReference.get();
          if (delegate != null) {
            delegate.onTextSizeChange();
          }
        }
      };

  @Nullable private TextAppearance textAppearance;

  /**
   * Held weakly so the helper does not keep the delegate alive; every use must null-check get().
   * It starts as an empty reference, so get() returns null before setDelegate.
   */
  private WeakReference<TextDrawableDelegate> delegateWeakReference = new WeakReference<>(null);

  /** Flag set when the text size has been updated but measurements have not been updated. */
  private boolean textSizeDirty = true;

  private float textWidth;
  private float textHeight;

  public TextDrawableHelper(@Nullable TextDrawableDelegate delegate) {
    setDelegate(delegate);
  }

  public void setTextSizeDirty(boolean textSizeDirty) {
    this.textSizeDirty = textSizeDirty;
  }

  public void setDelegate(@Nullable TextDrawableDelegate delegate) {
    this.delegateWeakReference = new WeakReference<>(delegate);
  }

  @Nullable
  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  /**
   * Updates the text appearance in the helper.
   */
  public void setTextAppearance(@Nullable TextAppearance textAppearance, Context context) {
    // Compared by identity: passing the same instance does nothing, even if its fields changed.
    // Null to null also returns here.
    if (this.textAppearance == textAppearance) {
      return;
    }
    this.textAppearance = textAppearance;
    // A null appearance leaves the paint as it was but still notifies the delegate below.
    if (textAppearance != null) {
      // Update the text paint and measurements.
      textAppearance.updateMeasureState(context, textPaint, fontCallback);
      TextDrawableDelegate delegate = delegateWeakReference.get();
      if (delegate != null) {
        // Set between the measure and draw updates so the draw-state update can pick
        // state-dependent values from the paint.
        textPaint.drawableState = delegate.getState();
      }
      textAppearance.updateDrawState(context, textPaint, fontCallback);
      textSizeDirty = true;
    }

    TextDrawableDelegate delegate = delegateWeakReference.get();
    if (delegate != null) {
      delegate.onTextSizeChange();
      delegate.onStateChange(delegate.getState());
    }
  }

  /**
   * The cache is not keyed on the text: while the flag is clean, any string gets the last width.
   * Callers must mark the helper dirty when the text changes.
   */
  public float getTextWidth(String text) {
    if (!textSizeDirty) {
      return textWidth;
    }
    calculateTextSizes(text);
    return textWidth;
  }

  public float getTextHeight(String text) {
    if (!textSizeDirty) {
      return textHeight;
    }
    calculateTextSizes(text);
    return textHeight;
  }

  /**
   * Width and height are measured together and the flag is cleared once, so both values always
   * come from the same text.
   */
  private void calculateTextSizes(String text) {
    textWidth = measureTextWidth(text);
    textHeight = measureAscent(text);
    textSizeDirty = false;
  }

  /** Returns the text paint associated with text. */
  public TextPaint getTextPaint() {
    return textPaint;
  }

  /** Marks that text is dirty and should be invalidated. */
  public void setDirty(boolean textIsDirty) {
    textSizeDirty = textIsDirty;
  }

  /** Uses the text paint to update the draw state with the appearance. */
  public void updateDrawState(Context context) {
    // Requires a text appearance to have been set; with none this call fails.
    textAppearance.updateDrawState(context, textPaint, fontCallback);
  }

  private float measureTextWidth(@Nullable CharSequence text) {
    return (text != null) ? textPaint.measureText(text, 0, text.length()) : 0;
  }

  private float measureAscent(@Nullable String text) {
    // Ascent is negative above the baseline, so its absolute value is the height. Example: ascent
    // -28.5 gives 28.5. It depends only on the font, not the characters; null text gives 0.
    return text != null ? Math.abs(textPaint.getFontMetrics().ascent) : 0;
  }
}
