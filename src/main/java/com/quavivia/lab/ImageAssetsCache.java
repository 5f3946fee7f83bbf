package com.quavivia.lab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quavivia.ipasta.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Gestisce il caching ed il caricamento delle immagini contenute nelle directory
 * raw/, la cache e' composta a sua volta da una hashmap e da una struttura interna
 * che permette di memorizzare il bitmap caricato sommato al numero di accessi a tale
 * oggetto, in modo tale che se viene eseguito il caricamento di una immagine e non
 * e' contenuta nella cache, si tenta di sostituire quella che in numero di accessi
 * effettuati dalla prima creazione e' inferiore alle altre.
 * <b>NOTA: sostituire con una piu' evoluta cache...</b>
 * 
 */
public class ImageAssetsCache {
	
	private static final int MAX_SIZE = 30;
	
	private HashMap<String, CacheItem> items = null;
	private Context ctx = null;

	public ImageAssetsCache(Context ctx) {
		this.ctx = ctx;
		items = new HashMap<String, ImageAssetsCache.CacheItem>();
	}
	
	
	/**
	 * Returns the bitmap for a raw resource name, loading and caching it on a miss, or null if it
	 * cannot be decoded. A hit only bumps the entry's access count.
	 */
	public Bitmap getItem(String item) {
		CacheItem obj = items.get(item);
		if (obj == null || obj.getValue() == null) {
			Bitmap btmp = bitmapFromFilename(item);
			if (btmp == null) 
				return null;
			
			obj = new CacheItem(item, btmp, 1);
			// At 30 entries the least-accessed one is dropped. A new entry starts at count 1, so
			// it is likely the next one evicted. Ties go to whichever entry HashMap iteration
			// reaches first.
			if (items.size() >= MAX_SIZE)
				items.remove(getLastItem().key);
			items.put((String)obj.getKey(), obj);
		} else {
			obj.increaseCounter();
		}
		
		return (Bitmap)obj.getValue();
	}
	
	private Bitmap bitmapFromFilename(String filename) {
		Bitmap bitm = null;
		
		// If the name is not found, getIdentifier returns 0, openRawResource then throws
		// NotFoundException, and null is returned.
		int rID = ctx.getResources().getIdentifier("com.quavivia.ipasta:raw/"+filename, null, null);
		try (InputStream iStream = ctx.getResources().openRawResource(rID)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Keeps the stored pixel size whatever the screen density.
			opts.inScaled = false;
			opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			bitm = BitmapFactory.decodeStream(iStream, null, opts);
		} catch (Resources.NotFoundException e) {
			Log.e(Constants.LOG_PREFIX, "Immagine non trovata: "+filename);
		} catch (IOException e) {
			// Only closing the stream can fail here; the image is already decoded.
		}
		
		return bitm;
	}
	
	/**
	 * Linear scan for the lowest access count. It returns null only on an empty map.
	 */
	private CacheItem getLastItem() {
		CacheItem it = null;
		int min = Integer.MAX_VALUE;
		final Iterator<?> iter = items.keySet().iterator();
		while (iter.hasNext()) {
			CacheItem current = items.get(iter.next());
			if (current.getCount() < min) {
				min = current.getCount();
				it = current;
			}
		}
		return it;
	}
	
	public void showLogCount() {
	}
	
	private static class CacheItem {
		
		private int count = 0;
		private Object key = null, value = null; 
		
		public CacheItem(Object key, Object value, int count) {
			this.count = count;
			this.key = key;
			this.value = value;
		}
		
		public int getCount() {
			return count;
		}
		
		public Object getKey() {
			return key;
		}
		
		public Object getValue() {
			return value;
		}
		
		public synchronized void increaseCounter() {
			// Saturates instead of wrapping to a negative count, which would make the most used
			// entry the first evicted.
			if (this.count < Integer.MAX_VALUE)
				this.count++;
		}
		
	}
}
