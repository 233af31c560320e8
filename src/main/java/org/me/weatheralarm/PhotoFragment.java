package org.me.weatheralarm;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Shows the area's latest radar frame as MainActivity.checkAndDrawParameters draws it, with the
 * nearest cell ringed. The frame is fetched off the main thread.
 */
public class PhotoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo, container, false);
        ImageView photo = v.findViewById(R.id.photo);
        MainActivity mainActivity = (MainActivity) getActivity();

        AsyncTask.execute(() -> {
            Bitmap bitmap = mainActivity.checkAndDrawParameters(mainActivity.gifAdress5);
            mainActivity.runOnUiThread(() -> photo.setImageBitmap(bitmap));
        });
        return v;
    }
}
