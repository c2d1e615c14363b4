/*
 * An ad view built around a given container that also implements Bindable.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ViewHolder extends BaseAdView
        implements Bindable
{
    public ViewHolder(View container){
        super(container);
    }
}
