/*
 * Adapter that sizes a gallery of pasta images and gives it one view per position. The count comes
 * from a list passed at construction, else from the shared pasta-line model, else zero. Positions
 * double as items and ids.
 */
package com.quavivia.ipasta.PastaFamilyGallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;
import com.quavivia.model.LineaDiPastaModel;
import com.quavivia.model.data.Pasta;

import java.util.ArrayList;

public class PastaFamilyImageAdapter extends BaseAdapter {

    int mGalleryItemBackground;
    protected Context mContext;
    protected ArrayList<Pasta> lista;

    public PastaFamilyImageAdapter(Context c) {
        mContext = c;
        // Reads the theme's gallery item background; getResourceId yields 0 when the attribute is
        // absent, and the TypedArray is recycled afterwards.
        TypedArray a = c.obtainStyledAttributes(R.styleable.GalleryActivity);
        mGalleryItemBackground = a.getResourceId(R.styleable.GalleryActivity_android_galleryItemBackground, 0);
        a.recycle();
    }

    public PastaFamilyImageAdapter(Context c, ArrayList<Pasta> l) {
    	lista = l;
        mContext = c;
        TypedArray a = c.obtainStyledAttributes(R.styleable.GalleryActivity);
        mGalleryItemBackground = a.getResourceId(R.styleable.GalleryActivity_android_galleryItemBackground, 0);
        a.recycle();
    }

    public int getCount() {
        if (lista != null) {
        	return lista.size();
        }
        // Without a list, the count falls back to the singleton's model, and to 0 when the
        // singleton is not available.
        if (IPastaCommons.getCommons() != null) {
        	LineaDiPastaModel model = IPastaCommons.getCommons().getLineaDiPastaModel();
        	return model.getLinee().length;
        }
        return 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return new ImageView(mContext);
    }
}
