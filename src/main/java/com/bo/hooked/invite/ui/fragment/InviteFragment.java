/*
 * Invite page fragment that shows a fixed label followed by the string stored in preferences under
 * "testmmkv". It is identified by the token path from getToken.
 */
package com.bo.hooked.invite.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.invite.R;

import prefs.PrefsHelper;

public class InviteFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.invite_fragment_index;
    }

    @Override
    protected void initView(View view) {
        // A missing key falls back to "", so the label then ends right after the colon.
        String data = PrefsHelper.getInstance().getString("testmmkv", "");
        TextView textView = view.findViewById(R.id.tv_text);
        textView.setText("我是邀请页\n空投页的数据：" + data);
    }

    @Nullable
    @Override
    public String getToken() {
        return "/invite/fragment/index";
    }
}
