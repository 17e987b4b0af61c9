package com.valrivio.fotostop;

final class PickerSettingsCallback implements MediaStateCallback {

    private ImagePickerActivity activity;

    PickerSettingsCallback(ImagePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the flags onto the picker. ArchiveHandler refuses to build an archive while
     * storageWritable is false.
     */
    @Override
    public final void onMediaStateChanged(boolean readable, boolean writable) {
        activity.usesMediaStore = readable;
        activity.storageWritable = writable;
    }
}
