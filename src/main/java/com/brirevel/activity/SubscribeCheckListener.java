package com.brirevel.activity;

import android.widget.CompoundButton;

/**
 * Switch listener for subscription push. When activity.changed is set, it calls access$2400.
 * Otherwise it calls access$2200 with an opening or closing tip chosen by isChecked.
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
            SubscribeSettingActivity.access$2400(this.activity);
        }
        else {
            SubscribeSettingActivity activity;
            String tip;
            if(isChecked) {
                activity = this.activity;
                tip = "正在打开订阅推送...";
            }
            else {
                activity = this.activity;
                tip = "正在关闭订阅推送...";
            }

            SubscribeSettingActivity.access$2200(activity, tip);
        }
    }
}
