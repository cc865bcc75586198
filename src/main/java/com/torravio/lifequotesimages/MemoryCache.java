/*
 * Maps string ids to bitmaps held through soft references, so the garbage collector may reclaim
 * them under memory pressure. After that, get returns null just as it does for an unknown id.
 */
package com.torravio.lifequotesimages;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	public Bitmap get(String id){
		Bitmap bitmap; 
		if(!cache.containsKey(id)){
			bitmap=null;
		}
		else
		{
		SoftReference<Bitmap> ref = cache.get(id);
		bitmap = ref.get();
		}
		return bitmap;
		}

		public void put(String id, Bitmap bitmap){
			cache.put(id, new SoftReference<Bitmap>(bitmap));
		}

		public void clear() {
		cache.clear();
	}
}
