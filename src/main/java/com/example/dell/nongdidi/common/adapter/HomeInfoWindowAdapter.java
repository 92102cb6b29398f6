/*
 * Supplies the AMap info window for home map markers. It finds the tapped marker's index in one
 * list and loads the service image at that same index into a freshly inflated layout. The markers
 * and data lists are parallel, so entry i of one must describe entry i of the other.
 */
package com.example.dell.nongdidi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.bean.common.HomePointEntity;
import com.example.dell.nongdidi.util.GlideUtils;

import java.util.List;

public class HomeInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private List<Marker> markers;
    private List<HomePointEntity.ServiceEntity> data;
    private Context mContext;
    public HomeInfoWindowAdapter(Context context, List<Marker> markers, List<HomePointEntity.ServiceEntity> data) {
        mContext = context;
        this.markers = markers;
        this.data = data;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_marker, null);
        ImageView iv_home_marker = (ImageView) view.findViewById(R.id.iv_home_marker);
        // This is a linear scan using equals. When nothing matches, the image is left unloaded.
        // The data list must be at least as long as markers, or data.get(i) throws.
        for (int i = 0; i < markers.size(); i++){
            if ((markers.get(i)).equals(marker)){
                GlideUtils.loadAvatar(mContext, data.get(i).getImgsrc(), iv_home_marker);
            }
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
