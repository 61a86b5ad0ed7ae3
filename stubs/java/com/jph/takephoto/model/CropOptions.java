// Stand-in for the TakePhoto library 4.0 (com.jph.takephoto.model.CropOptions): the crop aspect asked for.
package com.jph.takephoto.model;

public class CropOptions {
    private int aspectX, aspectY;
    private boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int x) { options.aspectX = x; return this; }

        public Builder setAspectY(int y) { options.aspectY = y; return this; }

        public Builder setWithOwnCrop(boolean own) { options.withOwnCrop = own; return this; }

        public CropOptions create() {
            return options;
        }
    }
}
