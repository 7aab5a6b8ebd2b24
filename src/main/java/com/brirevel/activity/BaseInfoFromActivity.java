/*
 * Presents a full-screen form for current job, graduation year, education, work history and
 * expected salary, and saves it with an EditInfoReq. Job and work history are typed in. The other
 * three rows open one shared PopupWindow whose list selectItem refills from that row's option set,
 * with selectedRow recording which row opened it. Saving checks the fields in order and stops at
 * the first empty one. A server reply closes the screen with RESULT_OK, while an error hides the
 * progress and keeps the form, and the back key is swallowed so the left title button is the way
 * out.
 */
package com.brirevel.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.EditInfoReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoFromActivity extends BaseActivity {
    private View jobView = null;
    private View graduationView = null;
    private View educationView = null;
    private View experienceView = null;
    private View salaryView = null;
    
    private EditText jobEdit = null;
    private EditText graduationEdit = null;
    private EditText educationEdit = null;
    private EditText experienceEdit = null;
    private EditText salaryEdit = null;
    
    /**
     * Backs popupAdapter. selectItem clears and refills it each time, so it holds only the options
     * of the row that last opened the popup.
     */
    List popupItems = new ArrayList();
    private List graduationOptions = null;
    private List educationOptions = null;
    private List salaryOptions = null;
    PopupWindow optionsPopup = null;
    private ArrayAdapter popupAdapter = null;
    private int popupXOffset = 0;
    private int popupWidth = 0;
    /**
     * Row whose popup was last opened, taken as the grandparent of the view passed to selectItem.
     * It is null until a popup is first opened.
     */
    View selectedRow = null;
    
    // Shows the chosen popup option in the row's options field
    static void setOptionText(View row, String text) {
        // A null row is ignored, which is the state of selectedRow before any popup was opened.
        if (row != null) {
            ((TextView)row.findViewById(R.id.options)).setText(text);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info_form);
        // setFinishOnTouchOutside exists only from API 11. With false, a touch outside the window
        // does not close the form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        
        Window window = getWindow();
        // The window fills the screen in both directions.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        setLeftIcon(-1);
        setRightText("保存");
        
        int width = AppUtils.getScreenWidth();
        // The popup is 75% of the screen wide and centred by its x offset. On a 1080-pixel screen
        // it is 810 wide, with an offset of (1080-810)/2 = 135.
        popupWidth = (int)(width * 0.75);
        popupXOffset = (width - popupWidth)/2;
        
        jobView = findViewById(R.id.job);
        graduationView = findViewById(R.id.workyears);
        educationView = findViewById(R.id.education);
        experienceView = findViewById(R.id.experience);
        salaryView = findViewById(R.id.status);
        
        // The job and experience rows reuse the option-row layout but become free-text fields:
        // each is enabled, has its compound drawables removed and has its click_mask view hidden.
        jobEdit = (EditText)findViewOf(R.id.options, jobView);
        jobEdit.setHint("如：java工程师");
        jobEdit.setEnabled(true);
        jobEdit.setCompoundDrawables(null, null, null, null);
        jobView.findViewById(R.id.click_mask).setVisibility(View.GONE);
        setLabel(jobView, "目前岗位：");
        
        graduationEdit = (EditText)findViewOf(R.id.options, graduationView);
        graduationEdit.setHint("请选择年份");
        setLabel(graduationView, "毕业年份：");
        
        educationEdit = (EditText)findViewOf(R.id.options, educationView);
        educationEdit.setHint("请选择学历");
        setLabel(educationView, "最高学历：");
        
        experienceEdit = (EditText)findViewOf(R.id.options, experienceView);
        experienceEdit.setEnabled(true);
        experienceEdit.setCompoundDrawables(null, null, null, null);
        experienceView.findViewById(R.id.click_mask).setVisibility(View.GONE);
        experienceEdit.setHint("多个公司请用空格隔开");
        setLabel(experienceView, "任职经历：");
        
        salaryEdit = (EditText)findViewOf(R.id.options, salaryView);
        salaryEdit.setHint("请选择跳槽期望待遇");
        setLabel(salaryView, "期望年薪：");
        // The salary row is last, so its divider is made invisible while still taking up its
        // space.
        salaryView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        
        graduationOptions = new ArrayList();
        // Years run from 2020 down to 1965, newest first, which gives 56 entries.
        int year = 2020;
        while(year >= 1965) {
            graduationOptions.add(year + " 年");
            year--;
        }
        
        educationOptions = new ArrayList();
        educationOptions.add("博士后");
        educationOptions.add("博士");
        educationOptions.add("硕士");
        educationOptions.add("本科");
        educationOptions.add("大专");
        
        salaryOptions = new ArrayList();
        salaryOptions.add("10万以下");
        int index = 10;
        // Adds the nine bands from 10-20 up to 90-100. With the two open-ended bands the list has
        // 11 entries.
        while (index < 100) {
            salaryOptions.add(String.format("%1$s-%2$s万", index, index+10));
            index += 10;
        }
        salaryOptions.add("100万以上");
        
        ListView listView = (ListView)LayoutInflater.from(this).inflate(R.layout.view_popupwindow_list, null);
        listView.setOnItemClickListener(new BaseInfoItemClickListener(this));
        popupAdapter = new ArrayAdapter(this, R.layout.view_popupwindow_list_item, popupItems);
        listView.setAdapter(popupAdapter);
        optionsPopup = new PopupWindow(listView, popupWidth, LayoutParams.WRAP_CONTENT);
        optionsPopup.setTouchable(true);
        optionsPopup.setFocusable(true);
        // A background is set so the popup can be dismissed by an outside touch, which older
        // platform versions allow only when the popup has a background.
        optionsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        optionsPopup.setOutsideTouchable(true);
    }

    private static void setLabel(View parent, String text) {
        TextView labelView = (TextView)parent.findViewById(R.id.text);
        labelView.setText(text);
    }
    
    private static String getTrimmedText(EditText editText) {
        return editText != null ? editText.getText().toString().trim() : "";
    }
    
    public void selectItem(View view) {
        // The calling view must sit two levels inside the row. That row's id picks the option
        // list, and any other id opens the popup with an empty list.
        selectedRow = (View)view.getParent().getParent();
        if (selectedRow != null) {
            // The keyboard left open by a typed row is hidden before the popup opens.
            AppUtils.hideKeyboard(this);
            popupItems.clear();
            
            switch (selectedRow.getId()) {
                case R.id.workyears: {
                    popupItems.addAll(graduationOptions);
                    break;
                }
                
                case R.id.education: {
                    popupItems.addAll(educationOptions);
                    break;
                }
                
                case R.id.status: {
                    popupItems.addAll(salaryOptions);
                    break;
                }
                
                default:
                    break;
            }
            
            popupAdapter.notifyDataSetChanged();
            optionsPopup.showAsDropDown(selectedRow, popupXOffset, 0);
        }
    }
    
    @Override
    protected final String getPageTitle() {
        return "基本信息";
    }

    @Override
    public void onLeftButtonClick(View view) {
        finish();
    }

    @Override
    public final void onTitleClick() {
        
    }

    @Override
    public void onRightButtonClick(View view) {
        // Fields are checked in screen order and only the first empty one is reported. For
        // example, with the job filled in but no year chosen, only the year prompt shows.
        boolean complete = true;
        if (TextUtils.isEmpty(getTrimmedText(jobEdit))) {
            showToast("请填写目前岗位");
            complete = false;
        } else if (TextUtils.isEmpty(getTrimmedText(graduationEdit))) {
            showToast("请选择毕业年份");
            complete = false;
        } else if (TextUtils.isEmpty(getTrimmedText(educationEdit))) {
            showToast("请选择最高学历");
            complete = false;
        } else if (TextUtils.isEmpty(getTrimmedText(experienceEdit))) {
            showToast("请填写任职经历");
            complete = false;
        } else if (TextUtils.isEmpty(getTrimmedText(salaryEdit))) {
            showToast("请选择跳槽期望待遇");
            complete = false;
        }
        
        if (complete) {
            showProgress("正在保存，请稍后...");
            // The argument is ignored, because sendRequest reads the fields itself.
            sendRequest("");
        }
    }

    @Override
    public final void onMessage(AppMessage msg) {
        
    }

    @Override
    public final void showErrorMessage(String error, int code) {
        hideProgress();
        showToast(error);
    }

    @Override 
    public final int sendRequest(Object... args) {
        // All five values are sent trimmed, in form order, as they read at send time.
        return ApiClient.getInstance().send(new EditInfoReq(this, getTrimmedText(jobEdit)
                , getTrimmedText(graduationEdit), getTrimmedText(educationEdit)
                , getTrimmedText(experienceEdit), getTrimmedText(salaryEdit)));
    }

    @Override
    public final void onSuccess(BaseResponse response) {
        
    }

    @Override
    public final void onServerResponse(BaseResponse response) {
        hideProgress();
        // RESULT_OK tells the launching screen that the data was saved. The error path in
        // showErrorMessage sets no result.
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed without finishing, so the form cannot be left with it. Every
        // other key goes to the default handling.
        boolean isInterrupt = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isInterrupt = true;
                break;

            default:
                isInterrupt = super.onKeyDown(keyCode, event);
                break;
        }
        
        return isInterrupt;
    }
}
