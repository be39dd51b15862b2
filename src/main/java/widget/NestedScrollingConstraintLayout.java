/*
 * Declares an abstract ConstraintLayout subclass that must fulfil NestedScrollingParent3 and
 * exposes one mutable static flag.
 */
package widget;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class NestedScrollingConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {
    public static boolean A = false;

    protected NestedScrollingConstraintLayout() {
        super(null, null);
    }
}
