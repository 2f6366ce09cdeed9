// Stand-in for TakePhoto's activity base (a photo picker no registry serves): an Activity that
// owns a TakePhoto and hears what it picked through takeSuccess / takeFail.
package org.devio.takephoto.app;

import android.app.Activity;

import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String message) {
    }
}
