package com.valrivio.fotostop;

final class ImageTouchCallback implements NavigationListener {

    private ImageTouchListener touchHandler;

    ImageTouchCallback(ImageTouchListener handler) {
        touchHandler = handler;
    }

    /**
     * Called by the controller layout to go to the previous image
     */
    @Override
    public final void onPrevious() {
        final ExtractedImageLoader loader = touchHandler.activity.imageLoader;
        try {
            // At index 0 there is no previous image, so nothing happens.
            if (loader.activity.currentIndex > 0) {
                // The previous index is mapped to an archive position by resolvePosition, and taken
                // once its picture is extracted.
                loader.loadImage(loader.activity.archiver.extractFileAtPos(loader.activity.resolvePosition(loader.activity.currentIndex - 1), false).name);
                loader.activity.currentIndex--;
            }
        } catch (final Exception e) {
            loader.activity.showDialog(8);
            // On failure the index still moves back onto the bad entry, once.
            loader.activity.currentIndex--;
        }
    }

    /**
     * Called by the controller layout to go to the next image
     */
    @Override
    public final void onNext() {
        // loadNextImage does nothing past numFiles - 1.
        touchHandler.activity.imageLoader.loadNextImage();
    }
}
