/*
 * Builds the consent dialog in code as a vertical layout: a title, a text with one clickable link
 * per agreement, and a row of two buttons. Each link and button only forwards to a method of the
 * given helper. needServiceAgreement adds a third link and changes the joining words so the
 * sentence still reads as a list.
 */
package com.draralia.privacy.policy.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralia.privacy.policy.PrivacyPolicyHelper;

/**
 * The default consent dialog: a text whose links open the agreements, and disagree and agree
 * buttons that call the helper.
 */
public class PrivacyDialog extends BasePrivacyDialog {
    public PrivacyDialog(Context context, final PrivacyPolicyHelper helper, boolean needServiceAgreement) {
        super(context);
        // Has to come before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, used as padding around the layout and above and below the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        SpannableStringBuilder text = new SpannableStringBuilder("在使用本应用前，请您仔细阅读");
        appendLink(text, "《用户协议》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                helper.jumpToUserAgreement();
            }
        });
        // With three links the first joiner is an enumeration comma and "and" moves to before the
        // last link; with two links the joiner is just "and".
        text.append(needServiceAgreement ? "、" : "和");
        appendLink(text, "《隐私政策》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                helper.jumpToPrivacyPolicy();
            }
        });
        // The third link is only added when the flag is set, so the text then names three
        // agreements instead of two.
        if (needServiceAgreement) {
            text.append("和");
            appendLink(text, "《服务协议》", new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    helper.jumpToServiceAgreement();
                }
            });
        }
        text.append("。点击“同意”即表示您已阅读并同意以上内容。");

        TextView content = new TextView(context);
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans do not react to taps and the links are
        // plain text.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setPadding(0, padding, 0, padding);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button disagree = new Button(context);
        disagree.setText("不同意");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons forward the choice to the helper.
                helper.disAgree();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into two equal halves whatever the
        // label lengths.
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.agree();
            }
        });
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    /**
     * Records the length before appending so the span covers exactly the link text;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from joining the link.
     */
    private static void appendLink(SpannableStringBuilder text, String link, ClickableSpan span) {
        int start = text.length();
        text.append(link);
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
