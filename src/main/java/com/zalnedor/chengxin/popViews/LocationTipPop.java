/*
 * Shows a popup inflated from the location tip layout. The constructor builds and installs the
 * content view, and tapping the location_tip_bot view closes it.
 */
package com.zalnedor.chengxin.popViews;

import android.content.Context;
import android.view.View;

import com.zalnedor.chengxin.R;

import razerdp.basepopup.BasePopupWindow;

public class LocationTipPop extends BasePopupWindow {
    public LocationTipPop(Context context) {
        super(context);
        setContentView(onCreateContentView());

    }

    public View onCreateContentView() {
        View v = createPopupById(R.layout.location_tip_pop);

        v.findViewById(R.id.location_tip_bot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }
}
