/*
 * Shows a hybrid map at zoom 17 centred on one of three fixed positions with a single marker,
 * choosing the position from AppClass.RestOnMap each time the view is created.
 */
package com.lanlenia.leonepizza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class showFirstRestOnMap extends Fragment {
	private GoogleMap mMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.map, container, false);
		// The map comes from the fragment with id map, found through getFragmentManager rather
		// than rootView; that fragment must exist and its map must be ready, or the calls below
		// throw NullPointerException.
		mMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		// A value of 0 or 1 picks the first or second position; every other value, negative ones
		// included, falls through to the third. A later change to RestOnMap has no effect until
		// the view is created again.
		if (AppClass.RestOnMap == 0) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.35004119406876, 18.64701896902261), 17));
			// Each marker uses the same coordinates the camera moved to, so it sits at the centre
			// of the first view and shows the launcher icon.
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(54.35004119406876, 18.64701896902261))
					.title("First Point")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)));
		} else if (AppClass.RestOnMap == 1) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.330318607011215, 18.626845329981734), 17));
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(54.330318607011215, 18.626845329981734))
					.title("Example Restaurant")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)));
		} else {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.32208010758092, 18.613975643384038), 17));
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(54.32208010758092, 18.613975643384038))
					.title("Example Restaurant")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)));
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
