/*
 * Reuses the chat share screen that the superclass's onCreate builds. It hides the search icon,
 * the settings row, and the share-to-products row with its divider line, then shows the search box
 * instead. Each text change is trimmed and passed to the list adapter's filter, so the chats
 * narrow as the user types.
 */
package com.renrono.yxapp.full.act.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrono.yxapp.full.R;

/**
 * MyChatAct's search: the same share (the same extras), with a search box that narrows the chats to
 * those whose name holds the words typed.
 */
public class ShareForwardSearchAct extends MyChatAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below need the screen's views in place, so super.onCreate runs first.
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_search_id).setVisibility(View.GONE);
        findViewById(R.id.rl_mine_setting).setVisibility(View.GONE);
        findViewById(R.id.rl_share_to_pro).setVisibility(View.GONE);
        findViewById(R.id.v_share_to_pro_line).setVisibility(View.GONE);
        // Read once here and held by the watcher, so later filtering goes to the adapter set on
        // the list at this point.
        final MyChatAdapter adapter = (MyChatAdapter) ((ListView) findViewById(R.id.lv_my_chat)).getAdapter();
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setVisibility(View.VISIBLE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, and each call refilters from the full snapshot. Trimming
                // makes " tri " match the same as "tri".
                adapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
