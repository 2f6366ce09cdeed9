// Stand-in for TakePhoto's picker options (a photo picker no registry serves): whether the
// picker's own gallery is used instead of the system one.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    private final boolean withOwnGallery;

    private TakePhotoOptions(boolean withOwnGallery) {
        this.withOwnGallery = withOwnGallery;
    }

    public static class Builder {

        private boolean withOwnGallery;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery);
        }
    }
}
