// Stand-in for GalleryFinal's FunctionConfig (GalleryFinal is not on Maven Central): how many
// images the picker lets the user choose and which are chosen already. The stand-in picker has no
// editing, cropping, rotating, camera or preview, so those settings are accepted and do nothing.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.Collection;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig {
    final int maxSize;
    final ArrayList<String> selectedList;

    private FunctionConfig(Builder builder) {
        this.maxSize = builder.maxSize;
        this.selectedList = builder.selectedList;
    }

    public static class Builder {
        private int maxSize;
        private final ArrayList<String> selectedList = new ArrayList<>();

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSelected(Collection<PhotoInfo> selected) {
            selectedList.clear();
            for (PhotoInfo info : selected) {
                selectedList.add(info.getPhotoPath());
            }
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            return this;
        }

        public Builder setRotateReplaceSource(boolean replace) {
            return this;
        }

        public Builder setCropReplaceSource(boolean replace) {
            return this;
        }

        public Builder setForceCrop(boolean force) {
            return this;
        }

        public Builder setForceCropEdit(boolean force) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
