package w2;

import android.view.WindowManager;

public abstract class a3_2
{
    public static void a(WindowManager.LayoutParams attributes, int mode){
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
