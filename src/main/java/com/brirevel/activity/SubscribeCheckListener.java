package com.brirevel.activity;

import android.widget.CompoundButton;

/**
 * Switch listener for subscription push. When activity.changed is set (the toggle was reset by
 * the screen), it only clears it. Otherwise it submits with an opening or closing tip chosen by
 * isChecked.
 */
final class SubscribeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SubscribeSettingActivity activity;

    SubscribeCheckListener(SubscribeSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(this.activity.changed) {
            this.activity.changed = false;
        }
        else {
            String tip;
            if(isChecked) {
                tip = "正在打开订阅推送...";
            }
            else {
                tip = "正在关闭订阅推送...";
            }

            this.activity.submitSubscribe(tip);
        }
    }
}
