package com.valrivio.fotostop;

final class ImageTouchCallback implements ControlListener {

    private ImageTouchListener touchHandler;

    ImageTouchCallback(ImageTouchListener handler) {
        touchHandler = handler;
    }

    /**
     * Called by the controller layout to go to the previous image
     */
    @Override
    public final void onShow() {
        final TitleUpdater updater = touchHandler.activity.nameNotifier;
        try {
            // At index 0 there is no previous image, so nothing happens.
            if (updater.activity.currentIndex > 0) {
                // The previous index is mapped to an archive position by resolvePosition, and taken
                // once its picture is extracted.
                updater.loadImage(updater.activity.archiver.extractFileAtPos(updater.activity.resolvePosition(updater.activity.currentIndex - 1), false).name);
                updater.activity.currentIndex--;
            }
        } catch (final Exception e) {
            updater.activity.showDialog(8);
            // On failure the index still moves back onto the bad entry, once.
            updater.activity.currentIndex--;
        }
    }

    /**
     * Called by the controller layout to go to the next image
     */
    @Override
    public final void onHide() {
        // loadNextImage does nothing past numFiles - 1.
        touchHandler.activity.nameNotifier.loadNextImage();
    }
}
