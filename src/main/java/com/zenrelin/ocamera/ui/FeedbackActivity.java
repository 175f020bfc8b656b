/*
 * Collects feedback text and a mobile value and sends them through the presenter when the title
 * bar's right text is tapped. A progress dialog is shown while the request runs. Success shows a
 * toast and closes the screen; failure shows the presenter's message and keeps the input so the
 * user can try again.
 */
package com.zenrelin.ocamera.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.presenter.FeedbackPresenter;
import com.zenrelin.ocamera.presenter.contract.FeedbackContract;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.widget.TitleBar;

public class FeedbackActivity extends BaseMVPActivity<FeedbackPresenter>
        implements FeedbackContract.View {

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    private EditText etContent;
    private EditText etMobile;

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftButtonClickListener(getDefaultOnTitleLeftButtonClickListener());
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEnter();
            }
        });

        etContent = findViewById(R.id.et_feedback_content);
        etMobile = findViewById(R.id.et_feedback_mobile);
    }

    /**
     * Validates before sending, so the presenter never sees empty content.
     */
    private void checkEnter() {
        String content = etContent.getText().toString();
        // Only empty content is refused, with a toast. The content is sent untrimmed, while the
        // mobile value is trimmed and may be empty.
        if (TextUtils.isEmpty(content)) {
            CommonUtil.showToast(getString(R.string.feedback_empty_content_tips));
            return;
        }
        String mobile = etMobile.getText().toString().trim();
        // The dialog opened here is closed in both feedbackSuccessful and feedbackFail, so every
        // request must end in one of them.
        showProgressDialog();
        presenter.feedback(content, mobile);
    }

    @Override
    public void feedbackSuccessful() {
        hideProgressDialog();
        CommonUtil.showToast(getString(R.string.feedback_success_tips));
        finish();
    }

    @Override
    public void feedbackFail(String msg) {
        hideProgressDialog();
        CommonUtil.showToast(msg);
    }

    /**
     * Screen name reported when the user leaves this page.
     */
    @Override
    protected String getHomeExitEventName() {
        return "意见反馈";
    }
}
