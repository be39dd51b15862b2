/*
 * Static helper that writes a cutout mode into the window layout parameters it is given.
 */
package ads;

import android.view.WindowManager;

public abstract class WindowAttributes
{
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int mode){
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
