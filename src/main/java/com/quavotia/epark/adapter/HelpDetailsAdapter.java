/*
 * Shows help questions with their answers, one map per row.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;

import java.util.Map;

public class HelpDetailsAdapter<T> extends LPBaseAdapter<T> {

    public HelpDetailsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void fillView(View v, int position) {
        TextView question = (TextView) LPBaseViewHolder.get(v, R.id.item_question);
        TextView answer = (TextView) LPBaseViewHolder.get(v, R.id.item_answer);
        Map<String, Object> row = (Map<String, Object>) getItem(position);
        // String.valueOf turns a null or missing question into the text null instead of throwing.
        question.setText(String.valueOf(row.get("question")));
        answer.setText(row.containsKey("answer") ? String.valueOf(row.get("answer")) : "");
        // When the answer key is absent, the answer view is emptied and hidden, so a recycled row
        // shows no stale answer.
        answer.setVisibility(row.containsKey("answer") ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemRes() {
        return R.layout.item_question;
    }
}
