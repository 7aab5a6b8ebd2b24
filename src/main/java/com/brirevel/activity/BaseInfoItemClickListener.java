package com.brirevel.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Popup click: a position inside popupItems is written to selectedRow through setOptionText. The
 * popup is dismissed either way.
 */
final class BaseInfoItemClickListener implements AdapterView.OnItemClickListener {
    final BaseInfoFromActivity activity;

    BaseInfoItemClickListener(BaseInfoFromActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position >= 0 && position < this.activity.popupItems.size()) {
            BaseInfoFromActivity.setOptionText(this.activity.selectedRow, (String) this.activity.popupItems.get(position));
        }

        this.activity.optionsPopup.dismiss();
    }
}
