package com.renrono.yxapp.full.act.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrono.yxapp.full.R;

/**
 * MyContactSelectAct's search: the same share (the same extras), with a search box that narrows
 * the friends to those whose note or name holds the words typed.
 */
public class MySearchContactAct extends MyContactSelectAct {
    private EditText et_search;

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.iv_search_id).setVisibility(View.GONE);
        if (et_search == null) {
            et_search = (EditText) findViewById(R.id.et_search);
            et_search.setVisibility(View.VISIBLE);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filter();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // The friend list is rebuilt on every resume, so the words typed are applied again.
        filter();
    }

    private void filter() {
        ((MyContactSelectAdapter) ((ListView) findViewById(R.id.prlv_contacts)).getAdapter())
                .filter(et_search.getText().toString().trim());
    }
}
