// Stand-in for the chat cloud UI kit's conversation screen (no chat cloud here): opened by
// rong://<package>/conversation/private?targetId=…&title=…, it shows whom the conversation is with
// (title and targetId from the Uri). Its view is built in code; there is no message list.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String targetId = null;
        String title = null;
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            title = uri.getQueryParameter("title");
        }
        setTitle(title != null ? title : "");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);

        TextView tvTitle = new TextView(this);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setText(title != null ? title : "");
        root.addView(tvTitle);

        TextView tvTarget = new TextView(this);
        tvTarget.setText(targetId != null ? targetId : "");
        root.addView(tvTarget);

        setContentView(root);
    }
}
