/*
 * Lists help questions through ListActivity, with no header and no paging, by posting one request
 * tagged "list". A tap posts that question's id, and the "question_answer" response writes the
 * answer into the tapped row's map, which the adapter then redraws.
 */
package com.quavotia.epark.activity;

import android.view.View;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.HelpDetailsAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Help: the list of common questions; a tap on a question fetches its answer and shows it under
 * the question.
 */
public class HelpActivity<T> extends ListActivity<T> {

    /**
     * The row whose answer was asked for last; the answer is put into it.
     */
    private HashMap<String, Object> moQuestion;

    @Override
    public LPBaseAdapter<T> getAdapter() {
        return new HelpDetailsAdapter<>(this);
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.help_title);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public boolean hasPage() {
        return false;
    }

    @Override
    public void sendRequest(boolean showLoading) {
        NetUtils.sendPostReQuest(new HashMap<String, String>(), DUrl.APP_GET_ALL_QUESTION, "list", this, showLoading);
    }

    @Override
    public void onClickItem(Object data) {
        // Taps that carry no row data are ignored.
        if (data == null) {
            return;
        }
        moQuestion = (HashMap<String, Object>) data;
        HashMap<String, String> params = new HashMap<>();
        // The row map must hold an "id"; its value is sent as text.
        params.put("question_id", moQuestion.get("id").toString());
        NetUtils.sendPostReQuest(params, DUrl.QUESTION_ANSWER, "question_answer", this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object responseData) {
        // Every response goes to the base class first; only the answer tag is handled here.
        super.onSuccessResponse(tag, responseData);
        if (tag.equals("question_answer")) {
            try {
                // The answer is stored on the row map under "answer" and the whole list is
                // refreshed so the adapter can show it below its question; a malformed body only
                // logs the exception and leaves the row unchanged.
                moQuestion.put("answer", LPJsonUtil.getString(new JSONObject(String.valueOf(responseData)), "answer"));
                baseAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
