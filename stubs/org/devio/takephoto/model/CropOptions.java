// Stand-in for TakePhoto's crop options (a photo picker no registry serves): the size of the
// cropped picture, and whether the picker's own crop screen is used.
package org.devio.takephoto.model;

public class CropOptions {

    private final int outputX;
    private final int outputY;
    private final boolean withOwnCrop;

    private CropOptions(Builder builder) {
        outputX = builder.outputX;
        outputY = builder.outputY;
        withOwnCrop = builder.withOwnCrop;
    }

    public static class Builder {

        private int outputX;
        private int outputY;
        private boolean withOwnCrop;

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            this.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(this);
        }
    }
}
