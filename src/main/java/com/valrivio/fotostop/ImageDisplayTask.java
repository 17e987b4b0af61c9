package com.valrivio.fotostop;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * A runnable for loading an image bitmap, given the image id in the MediaStore
 * 
 */
final class ImageDisplayTask implements Runnable {
		
		private ImageLoader loader = null;
		
		ImageDisplayTask(ImageLoader imageLoader) {
			loader = imageLoader;
		}

		@Override
		public final void run() {
			// The image id is a MediaStore id, appended to the external images URI.
			Uri thisImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, loader.imageId);
			loader.activity.imageView.setImageBitmap(StorageUtils.loadCachedBitmap(loader.activity.getContentResolver(), thisImageUri));
		}
	}
