/*
 * Shows invitation steps whose wording depends on the session's role level, a QR code image, the
 * invite code, and a button that opens the SMS app with a ready-made message. A subclass fills the
 * view fields before calling populateViews. populateViews sets the texts, loads the QR code and
 * installs the SMS click handler. smsContent is chosen in populateViews and read later by that
 * handler.
 */
package cn.miverix.master.fragment.account2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.datamodel.ConfigData;

import com.nostra13.universalimageloader.core.ImageLoader;

public class InviteFragment extends BaseFragment {

    TextView firstStepText;
    TextView firstStepDetailText;
    ImageView qrCodeImageView;
    Button inviteCodeButton;
    TextView secondStepText;
    Button sendSmsButton;

    private String smsContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    void populateViews()
    {
        setupLeftBackButton();

        // The at-least-two check comes first, so it wins if both role checks would hold. If
        // neither holds, the step texts keep their layout values and smsContent is not set here.
        if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
            this.setTitleResource(R.string.portal_invite_student);

            firstStepText.setText(R.string.portal_invite_student_step1);
            firstStepDetailText.setText(R.string.portal_invite_student_step1_detail);
            secondStepText.setText(R.string.portal_invite_student_step2);
            sendSmsButton.setText(R.string.portal_invite_student_sms);
            smsContent = getString(R.string.portal_invite_student_sms_content);
        }
        else if (SessionManager.getInstance().isRoleLevelZero()) {
            this.setTitleResource(R.string.portal_invite_parent);

            firstStepText.setText(R.string.portal_invite_parent_step1);
            firstStepDetailText.setText(R.string.portal_invite_parent_step1_detail);
            secondStepText.setText(R.string.portal_invite_parent_step2);
            sendSmsButton.setText(R.string.portal_invite_parent_sms);
            smsContent = getString(R.string.portal_invite_parent_sms_content);
        }

        // 加载二维码图片
        ImageLoader.getInstance().displayImage(ConfigData.getQRCodeUrl(), qrCodeImageView);

        // 邀请码按钮
        inviteCodeButton.setText(dataIn.toString());

        // 一键发短信
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动短信程序
                Uri smsToUri = Uri.parse("smsto://");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // smsContent is a format string that receives the invite code text as its first
                // argument and the download URL as its second. ACTION_SENDTO with the smsto: URI
                // opens a messaging app without a number filled in.
                intent.putExtra("sms_body", String.format(smsContent, dataIn.toString(), ConfigData.getDownloadUrl()));
                getActivity().startActivity(intent);
            }
        });
    }
}
