/*
 * Notice-permission dialog that inflates its own layout into the view fields inherited from
 * NoticePermissionDialog, attaches this dialog as click listener to the close icon and commit
 * button, and dims the screen behind it. When the content text measures wider than the layout's
 * content width, the content container is widened so the text fits on one line.
 */
package com.lanrato.riversdk.global.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;

public class GlobalNoticePermDialog extends NoticePermissionDialog implements View.OnClickListener {

    private static final String TAG = "GlobalNoticePermDialog";

    public GlobalNoticePermDialog(Context context, NoticePermissionDialog.Params params) {
        super(context, params);
        // A dimAmount of 0.4 darkens what lies behind by 40%, and it takes effect together with
        // FLAG_DIM_BEHIND, which is added below.
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.dimAmount = 0.4f;
        getWindow().setAttributes(params1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void initView() {
        // The layout and every id below are looked up by name through ResourceUtils, so they must
        // exist under exactly these names in the app's resources.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_notice_permission_dialog"), null);
        setContentView(view);

        tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tv_content"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tv_title"));
        btnCommit = (Button) view.findViewById(ResourceUtils.getResourceId(mContext, "btn_commit"));
        ivCancel = (ImageView) view.findViewById(ResourceUtils.getResourceId(mContext, "iv_close_btn"));
        ivNoticeIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(mContext, "iv_notice_icon"));

        ivCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        //适配文本过长显示
        RelativeLayout rlContent = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(mContext, "rl_content"));
        adaptTextViewTooLong(rlContent);
    }

    /**
     * Compares the content's one-line width at the g1_sp_18 text size with the g1_dp_205 width in
     * pixels. Only when the text is strictly wider is rlContent's width set to the text width,
     * truncated to an int, plus 5dp in pixels. For example, text measuring 620.7px against a 615px
     * width sets the width to 620 plus the 5dp margin, while text of exactly 615px leaves the
     * layout unchanged.
     */
    private void adaptTextViewTooLong(RelativeLayout rlContent) {
        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "g1_sp_18")));
        // Measures mParams.content as a single line; this paint must match the text size used in the
        // layout, or the result will be wrong.
        float textLen = mTextPaint.measureText(mParams.content);
        float contentWidth = mContext.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "g1_dp_205"));
        if (textLen > contentWidth) {
            LogHelper.d(TAG, "textLen=" + textLen + " contentWidth=" + contentWidth);
            ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
            layoutParams.width = (int) textLen + DisPlayUtil.dip2px(mContext, 5.0f);
            rlContent.setLayoutParams(layoutParams);
        }
    }
}
