package com.valrivio.fotostop;

final class ImageTouchCallback implements ControlListener {

    private ImageTouchListener2 touchHandler;

    ImageTouchCallback(ImageTouchListener2 handler) {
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
                // The index is decremented before extraction, then mapped to an archive position
                // by resolvePosition.
                updater.loadImage(updater.activity.archiver.extractFileAtPos(updater.activity.resolvePosition(--updater.activity.currentIndex), false).name);
            }
        } catch (final Exception e) {
            updater.activity.showDialog(8);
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
