/*
 * Contract that the base activities and fragments implement: layout ids for title, content and
 * mask, setup hooks they call in a fixed order, a loading dialog, messages, view lookup, and
 * request tags to cancel.
 */
package com.ralnoza.ui;

import android.os.Bundle;
import android.view.View;

public interface LPUiViewer {

    int getTitleView();

    int getContentView();

    int getMaskView();

    void initView();

    void init(Bundle bundle);

    void setDataToView();

    void setListener();

    void showLoadingDialog(Object tag);

    String setLoadingMsg(Object tag);

    void cancelLoadingDialog();

    <T extends View> T get(int viewId);

    void showMessage(String msg);

    Object[] getNeedCancelTask();

}
