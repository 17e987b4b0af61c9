package com.valrivio.fotostop;

final class PickerSettingsCallback implements MediaStateCallback {

    private ImagePickerActivity activity;

    PickerSettingsCallback(ImagePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the flags onto the picker. ArchiveHandler refuses to build an archive while
     * multiSelect is false.
     */
    @Override
    public final void onMediaStateChanged(boolean usesMediaStore, boolean multiSelect) {
        activity.usesMediaStore = usesMediaStore;
        activity.multiSelect = multiSelect;
    }
}
