/*
 * Action popup offering copy, revoke and delete for one IM message. The caller sets message and
 * listener before showing it. Each button tap passes the button's displayed text and that message
 * to the listener, then closes the popup.
 */
package com.zalnedor.chengxin.popViews;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zalnedor.chengxin.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import razerdp.basepopup.BasePopupWindow;

public class OpratePopView extends BasePopupWindow implements View.OnClickListener {
    private Button buttonCopy;
    private Button buttonRevoke;
    private Button buttonDelete;
    public IMMessage message;
    public OpratePopViewListener listener;

    public OpratePopView(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View v = createPopupById(R.layout.oprate_pop_view);
        buttonCopy = (Button)v.findViewById(R.id.but_copy);
        buttonCopy.setOnClickListener(this);
        buttonRevoke = (Button)v.findViewById(R.id.but_revoke);
        buttonRevoke.setOnClickListener(this);
        buttonDelete = (Button)v.findViewById(R.id.but_delete);
        buttonDelete.setOnClickListener(this);

        // Tapping the root view outside the buttons closes the popup without notifying the
        // listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons use this handler, so the cast holds. The listener tells actions
        // apart by label text, so renaming a label changes what it receives.
        Button temp = (Button)view;
        if(listener != null){
            listener.onOprate(temp.getText().toString(),message);
        }
        dismiss();
    }

    public interface OpratePopViewListener {
        void onOprate(String oprateTitle, IMMessage message);
    }
}
