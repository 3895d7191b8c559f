/*
 * Binds a list of LocationData entries to rows in a list widget. Each row is inflated from the
 * given layout only when no recycled view is passed in. The row then gets its title and address
 * text, and its marker image is shown only for the selected entry.
 */
package com.zalnedor.chengxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnedor.chengxin.R;
import com.zalnedor.chengxin.bean.LocationData;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<LocationData> {
    private int resourceId;
    public LocationAdapter(Context context, int textViewResourceId, List<LocationData> list) {
        super(context, textViewResourceId, list);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationData location = getItem(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        } else {
            view = convertView;
        }
        TextView title = (TextView) view.findViewById(R.id.location_title);
        TextView address = (TextView) view.findViewById(R.id.location_address);
        ImageView imageView = (ImageView)view.findViewById(R.id.location_image);
        title.setText(location.title);
        address.setText(location.address);
        // Uses GONE rather than INVISIBLE so that unselected rows leave no space for the image.
        // Recycled rows keep their old visibility, so it must be set on every call.
        imageView.setVisibility(location.isSelected ? View.VISIBLE : View.GONE);
        return view;
    }
}
