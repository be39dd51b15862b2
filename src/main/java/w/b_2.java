package w;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class b_2 extends ConstraintLayout implements NestedScrollingParent3 {
    public static boolean A = false;

    protected b_2() {
        super(null, null);
    }
}
