package w;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.y_2;

public abstract class b_2 extends ConstraintLayout implements y_2 {
    public static boolean A = false;

    protected b_2() {
        super(null, null);
    }
}
