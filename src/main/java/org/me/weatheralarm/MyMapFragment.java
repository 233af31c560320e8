/*
 * Shows a Google Map with a looping weather animation made of five downloaded radar frames and ten
 * locally drawn prediction frames, all stretched over one bounds box, plus a dashed line and
 * distance and speed text pointing toward a rain cell. A DownloadData AsyncTask fetches the five
 * images from addresses given in the arguments Bundle and saves them in the app files directory.
 * It then paints the prediction PNGs from the Celica array and reports progress through numbered
 * Handler messages. Message 4 marks the prediction as loaded and calls drawOnMap, which decodes
 * all fifteen files and builds a Runnable that reposts itself on the same Handler to step through
 * the frames. Shared flags such as stop, downloading, lockedInFive, currentFrame and mapReady tie
 * the loop to the seek bar, the lifecycle callbacks and the download. moveCamera, reached from
 * onMapReady, sets the bounds and canvas size that the drawing code reads, so the map callback has
 * to come before any drawing.
 */
package org.me.weatheralarm;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onResume delivers the GoogleMap to
 * onMapReady. The host gets the TouchableWrapper built in onCreateView, while the getView override
 * returns the inflated layout held in v.
 */
public class MyMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * The H variants are built from the plain addresses by replacing "out" with "Hout".
     * DownloadData uses them when the high-resolution switch is on.
     */
    String gifAdress, gifAdressH, gifAdress2, gifAdress2H, gifAdress3, gifAdress3H, gifAdress4, gifAdress4H, gifAdress5, gifAdress5H;
    /**
     * These are Handler delays in milliseconds, applied after a frame is drawn. Frames 0 to 3 wait
     * 400, frames 4 to 13 wait 200, and frame 14 holds for 2500 before the loop wraps. For
     * example, after frame 3 is drawn currentFrame becomes 4, which is still at most 4, so the
     * wait is 400; after frame 4 it becomes 5, so the wait is 200.
     */
    final int LOOP_INTERVAL = 400, PREDICTION_INTERVAL = 200, EXTENDED_PREDICTION_INTERVAL = 2500;//milisekund
    final float MILE = 0.62137f;
    /**
     * Copied from process in moveCamera. geo takes (lat2, lng1) as its southwest corner and (lat1,
     * lng2) as its northeast corner.
     */
    double lat1 = 0, lng1 = 0, lat2 = 0, lng2 = 0;
    /**
     * pictureWidht and pictureHeight size the prediction canvas and are set per country in
     * moveCamera; they stay 0 until that has run. country comes from the arguments and is reset to
     * -1 after use. selectedUnits 0 means kilometres; any other value means miles.
     */
    int pictureWidht = 0, pictureHeight = 0, mapDownloads = 0, zoom = 0, selectedUnits = 0, country = 0;
    /**
     * While false, the next drawOnMap decodes all fifteen files and rebuilds the loop Runnable;
     * drawOnMap then sets it to true.
     */
    public boolean mapReady = false;
    /**
     * loopLoaded is true only after all five radar frames were saved. seekBarInUse is true while a
     * finger is on the slider, and message 2 uses it to choose between pausing and restarting the
     * loop.
     */
    boolean loopLoaded = false, seekBarInUse = false;
    /**
     * currentFrame indexes the fifteen overlays: 0 to 4 are radar frames (bit to bit5) and 5 to 14
     * are prediction frames (bit6 to bit15). The loop wraps any value above 14 back to 0.
     */
    int currentFrame = 0, currentPrediction = 0;
    /**
     * stop makes the loop Runnable return without drawing or reposting. downloading keeps
     * downloadData from starting a second task. tryOnce allows a single automatic retry through
     * message 0.
     */
    boolean threadRunning = false, downloading = false, tryOnce = true, stop = false;
    int[] isInPrediction;
    public boolean mustDraw = true;
    /**
     * Set as soon as the user starts dragging the slider. While it is true, the loop redraws
     * currentFrame without advancing, and onProgressChanged moves currentFrame with the slider. It
     * is cleared when the slider returns to 0 or the play button is pressed.
     */
    boolean lockedInFive = false;
    private Handler handler;
    MapView mMapView;
    Button button, playButton;
    ImageView min, med, hig, max, pre;
    RotateAnimation rotate;
    ProgressBar pb1;
    boolean firstStart = true;
    SeekBar sb;
    TextView sbText;
    Switch highresSwitch;
    Bitmap bitmap = null;
    ArrayList<Polygon> polygons = new ArrayList<Polygon>();
    private MapFragment fragment;
    /**
     * Holds the latest task. A new DownloadData is created for each download because an AsyncTask
     * instance can be executed once.
     */
    DownloadData downloadFile;

    View v;
    /**
     * Kept after drawLine so that each loop step can re-add the dashed line after map.clear() has
     * removed it.
     */
    PolylineOptions polyOptions;
    Polyline polyline;
    TextView textDistance, textSpeed;
    public AdView adView;
    public AdRequest adRequest;

    /**
     * Filled by process.weatherPrediction() in doStuffWhenReady; prepareOverlays draws the
     * predicted cells from it.
     */
    Celica celice[];

    /**
     * Copied from process.minInSequence. The seek bar label shows (progress - 4) * minutesPerFrame
     * minutes.
     */
    int minutesPerFrame = 0;
    GoogleMap map;
    /**
     * Bounds that every ground overlay is stretched over; set in moveCamera.
     */
    LatLngBounds geo;

    /**
     * Set by message 4 once the prediction files are written. Messages 1, 2 and 3 start drawing
     * only when it is true.
     */
    boolean isPredictionLoaded = false;
    /**
     * Receives the handler, wraps the inflated layout and the ad banner, and is the view returned
     * from onCreateView.
     */
    TouchableWrapper mTouchView;

    /**
     * Returns true only for ConnectionResult.SUCCESS. onCreateView uses it to choose the layout
     * and to decide whether to set up the legend listeners and the distance and speed labels.
     */
    public boolean isGooglePlayServicesAvailable(Context context)
    {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }


    public MyMapFragment() {
        // new Handler() binds to the looper of the thread that constructs the fragment. Messages
        // sent from doInBackground are therefore handled on that thread, which is where the view
        // and map calls below must run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Sent by DownloadData for its single retry. Reading the switch here keeps the
                    // retry at the resolution the user currently has selected.
                    case 0: /** Download image */
                        downloadData(highresSwitch.isChecked());
                        break;
                    case 1: /** Draw images on map */
                        if(isPredictionLoaded) {
                            drawOnMap();
                        }
                        break;
                    // Sent by the high-resolution switch listener. It clears the map, then either
                    // pauses the loop or, if the slider is being dragged and a prediction is
                    // loaded, restarts it immediately. Each run of the loop Runnable removes its
                    // own pending posts first, so this restart does not leave two chains running.
                    case 2: /** Clear map, pause or resume the loop */
                        map.clear();

                        if (!seekBarInUse) {
                            stop = true;
                        } else if(isPredictionLoaded){
                            handler.postDelayed(runnable, 0);
                            stop = false;
                        }
                        break;
                    // Sent right after message 4 at the end of prepareOverlays. It restarts the
                    // loop that drawOnMap has just rebuilt.
                    case 3: /** Draw after map reloaded */
                        if(isPredictionLoaded) {
                            handler.postDelayed(runnable, 0);
                            stop = false;
                        }

                        break;
                    case 4: /** Prediction map saved **/
                        isPredictionLoaded = true;
                        if(loopLoaded) {
                            stop = false;
                        }
                        // Setting mapReady to false makes drawOnMap decode all fifteen files
                        // again, so it picks up the overlays just saved. A fragment that has left
                        // its activity draws nothing.
                        mapReady = false;
                        if (getActivity() != null)
                            drawOnMap();
                        break;
                    // Five radar saves add 10 each, which brings the bar to 50. Each prediction
                    // file adds 5 through message 11, so the bar reaches 90 after the eighth file
                    // and is hidden. The maximum is set to 90 in onCreateView.
                    case 10:
                        /** Loading bar*/
                        pb1.setProgress(pb1.getProgress() + 10);
                        if (pb1.getProgress() >= 90) {
                            pb1.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 11: /** For extended prediction*/
                        pb1.setProgress(pb1.getProgress() + 5);
                        if (pb1.getProgress() >= 90) {
                            pb1.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // run sends this message before incrementing currentFrame, but the handler
                    // processes it only after run returns. The handler therefore sees the
                    // incremented value, and subtracting 1 moves the slider to the frame just
                    // drawn. For example, after drawing frame 3, currentFrame is 4 and the
                    // progress is set to 3.
                    case 20: /** On loop seekbar*/
                        sb.setProgress(currentFrame - 1);
                        break;
                    // Spins the refresh button until doInBackground calls rotate.cancel() at the
                    // end of a download.
                    case 21: /** Start spinner*/
                        button.startAnimation(rotate);
                        break;
                    default:
                        break;
                }
            }
        };
    } //KONSTRUKTOR KONC

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUserVisibleHint(false);
        // Without Play services, a layout without the map is inflated. The legend listeners and
        // the distance and speed labels further down are then left unset.
        if (isGooglePlayServicesAvailable(getActivity().getApplicationContext())) {
            v = inflater.inflate(R.layout.overlay, container, false);
        } else {
            v = inflater.inflate(R.layout.overlayempty, container, false);
        }

        // The saved unit choice, which drawLine reads to show either km and km/h or mi and mph.
        SharedPreferences settings = getActivity().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        selectedUnits = settings.getInt("selectUnits", 0);


        adView = new AdView(getActivity().getApplicationContext());
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                handler.sendEmptyMessage(9);
            }

            public void onAdFailedToLoad(int i) {
            }
        });
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Positions the ad banner at the top right of the TouchableWrapper, spanning its width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ABOVE, RelativeLayout.TRUE);
        mapReady = false;
        fragment = (MapFragment) getChildFragmentManager().
                findFragmentById(R.id.mapView);


        // The wrapper gets the same handler, so it can post messages to the handler above.
        mTouchView = new TouchableWrapper(getActivity().getApplicationContext(), handler);
        mTouchView.addView(v);
        mTouchView.addView(adView, params);

        if (!isGooglePlayServicesAvailable(getActivity().getApplicationContext())) {
            mMapView = v.findViewById(R.id.mapView2);

        } else {
            /** Initiate map */
            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /** Packaging and fetching variables from MainActivity */

        Bundle bundle = getArguments();
        // The arguments must hold the Procesiranje object, the strings path to path5 and the int
        // country. A missing path string makes the replace calls below throw.
        process = (Procesiranje) bundle.getSerializable("Procesiranje");
        MainActivity mainActivity = (MainActivity) getActivity();
        process.arrayOfPixels = mainActivity.pMap.arrayOfPixels;

        gifAdress = bundle.getString("path");
        gifAdress2 = bundle.getString("path2");
        gifAdress3 = bundle.getString("path3");
        gifAdress4 = bundle.getString("path4");
        gifAdress5 = bundle.getString("path5");
        gifAdressH = bundle.getString("path").replace("out", "Hout");
        gifAdress2H = bundle.getString("path2").replace("out", "Hout");
        gifAdress3H = bundle.getString("path3").replace("out", "Hout");
        gifAdress4H = bundle.getString("path4").replace("out", "Hout");
        gifAdress5H = bundle.getString("path5").replace("out", "Hout");

        country = bundle.getInt("country");
        // The first five names are the files saveBitmapToFile writes for indices 0 to 4. The
        // others match the "/pre" + pos + ".png" files that prepareOverlays writes for pos 0 to 9.
        // drawOnMap decodes all fifteen in this order. saveBitmapToFile writes PNG data under the
        // .jpg names, and BitmapFactory detects the format from the file contents.
        File cache = getActivity().getApplicationContext().getFilesDir();
        path = cache + "/waOverlay.jpg";
        path2 = cache + "/waOverlay2.jpg";
        path3 = cache + "/waOverlay3.jpg";
        path4 = cache + "/waOverlay4.jpg";
        path5 = cache + "/waOverlay5.jpg";
        path6 = cache + "/pre0.png";
        path7 = cache + "/pre1.png";
        path8 = cache + "/pre2.png";
        path9 = cache + "/pre3.png";
        path10 = cache + "/pre4.png";
        path11 = cache + "/pre5.png";
        path12 = cache + "/pre6.png";
        path13 = cache + "/pre7.png";
        path14 = cache + "/pre8.png";
        path15 = cache + "/pre9.png";

        /** Initiate a spinner movement when #button is clicked */
        rotate = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(getActivity(), R.anim.linear);
        v.findViewById(R.id.refresh).setAnimation(rotate);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);

        /** Initiate all buttons, text lables and progress bars */
        highresSwitch = v.findViewById(R.id.hiresSwitch);
        button = v.findViewById(R.id.refresh);
        playButton = v.findViewById(R.id.play);
        pb1 = v.findViewById(R.id.progressBar2);
        sb = v.findViewById(R.id.sb);
        pb1.setMax(90);
        min = v.findViewById(R.id.min);
        med = v.findViewById(R.id.med);
        hig = v.findViewById(R.id.hig);
        max = v.findViewById(R.id.max);
        pre = v.findViewById(R.id.pre);
        sbText = v.findViewById(R.id.sbtext);

        /** SeekBar listener. Stop the video and lock at a certain prediction frame (5 includes 4 predictions) */
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarInUse = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                lockedInFive = true;
                seekBarInUse = true;
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean isTouched) {
                // The label shows the offset from position 4 in minutes. For example, with
                // minutesPerFrame 10, position 7 shows "+30 min" in blue, position 2 shows "-20
                // min" in dark grey, and position 4 shows the current-image text.
                if (((sb.getProgress()-4)*minutesPerFrame)>0) {
                    sbText.setText("+" + (sb.getProgress() - 4) * minutesPerFrame + " min");
                    sbText.setTextColor(Color.BLUE);
                } else if (((sb.getProgress()-4)*minutesPerFrame)<0) {
                    sbText.setText((sb.getProgress() - 4) * minutesPerFrame + " min");
                    sbText.setTextColor(Color.DKGRAY);
                } else {
                    sbText.setText(Language.currentRadarImage);
                    sbText.setTextColor(Color.DKGRAY);
                }
                /** Follow the slider while locked*/
                if (lockedInFive) {
                    currentFrame = sb.getProgress();
                }

                /** Release lock if slider is reset to 0*/
                if (sb.getProgress() == 0) {
                    currentFrame = 0;
                    lockedInFive = false;
                }

            }
        });

        /** #highresSwitch listener*/
        highresSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                stop = true;
                handler.sendEmptyMessage(2);
                downloadData(true);
                handler.sendEmptyMessage(21);
            } else {
                stop = true;
                handler.sendEmptyMessage(2);
                downloadData(false);
                handler.sendEmptyMessage(21);
            }
        });

        /** #button listener*/
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a download is running. onResume reaches this listener through
                // performClick.
                if(!downloading)
                {
                    downloadData(highresSwitch.isChecked());
                    handler.sendEmptyMessage(21);
                }
            }
        });

        /** #playButton listener. Reset current frame to 0, reset slider to 0*/
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb.setProgress(0);
                currentFrame = 0;
                lockedInFive = false;
            }
        });
        // Each legend icon shows its own Language text in a short toast.
        if (isGooglePlayServicesAvailable(getActivity().getApplicationContext())) {
            min.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = Language.danger1;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(getActivity(), text, duration);
                    toast.show();
                }
            });
            med.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = Language.danger2;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(getActivity(), text, duration);
                    toast.show();
                }
            });
            hig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = Language.danger3;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(getActivity(), text, duration);
                    toast.show();
                }
            });
            max.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = Language.danger4;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(getActivity(), text, duration);
                    toast.show();
                }
            });
            pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence text = Language.bluePrediction;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(getActivity(), text, duration);
                    toast.show();
                }
            });
            // Looked up only when Play services are present; drawLine writes to these labels.
            textDistance = v.findViewById(R.id.textView2);
            textSpeed = v.findViewById(R.id.textView4);
        }

        return mTouchView;
    }

    /** Animate Legend & text on loading the map*/
    private void animateLegend(int direction) {
        if (direction == 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
            anim.setStartOffset(100);
            min.startAnimation(anim);

            Animation anim2 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
            anim2.setStartOffset(200);
            med.startAnimation(anim2);

            Animation anim3 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
            anim3.setStartOffset(300);
            hig.startAnimation(anim3);

            Animation anim4 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
            anim4.setStartOffset(400);
            max.startAnimation(anim4);

            Animation anim5 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
            anim5.setStartOffset(500);
            pre.startAnimation(anim5);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_left);
            anim.setStartOffset(100);
            min.startAnimation(anim);

            Animation anim2 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_left);
            anim2.setStartOffset(200);
            med.startAnimation(anim2);

            Animation anim3 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_left);
            anim3.setStartOffset(300);
            hig.startAnimation(anim3);

            Animation anim4 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_left);
            anim4.setStartOffset(400);
            max.startAnimation(anim4);

            Animation anim5 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_left);
            anim5.setStartOffset(500);
            pre.startAnimation(anim5);
        }
    }

    /**
     * Chooses a target cell and a distance. When the location is inside a prediction and
     * process.foundCell is not -1, it starts from isLocationInPrediction and prefers
     * harvestRainfall for that cell, falling back to the closestCell distance. Otherwise it uses
     * harvestRainfall(-1) if both coordinates are non-zero, or else closestCell. A distance of -1
     * means nothing was found, and then no text or line is drawn. Miles are distance * 0.62
     * truncated, so 25 km shows as 15 mi.
     */
    private void drawLine() {
        /** Calculate distance in km */
        int distance = -1;
        // Holds the target cell's coordinates, which are passed to pixToCoo. The default first
        // value of 0 marks "no point", and then no dashed line is drawn.
        int[] nP = new int[2];
        nP[0] = 0;
        nP[1] = 1;
        int[] prediction;
        int[] isInPrediction = process.isLocationInPrediction();
        int[] closestCell = new int[3];
        // The value -1 asks for rainfall without a prediction index. This result is used only in
        // the outside-prediction branch, because the inside branch replaces it.
        int[] rainfall = process.harvestRainfall(-1);
        /** If location in prediction*/
        if (isInPrediction != null && process.foundCell != -1) {
            prediction = isInPrediction;
            distance = prediction[2];
            rainfall = process.harvestRainfall(prediction[0]);
            nP[0] = prediction[0];
            nP[1] = prediction[1];

            if (rainfall != null && process.foundCell != -1)
            {
                distance = rainfall[2];
                nP[0] = rainfall[0];
                nP[1] = rainfall[1];
            } else
            {
                // The target point stays at the prediction's coordinates; only the distance comes
                // from the closest cell.
                closestCell = process.closestCell();
                distance = closestCell[2];
            }
            /** If location is not in prediction*/
        } else {
            closestCell = process.closestCell();
            // Outside a prediction, a rainfall with a 0 coordinate counts as no cell, and the nearest
            // cell is used instead.
            if (rainfall!=null && rainfall[0] != 0 && rainfall[1] != 0) {
                distance = rainfall[2];
                nP[0] = rainfall[0];
                nP[1] = rainfall[1];
            } else {
                if (closestCell!=null)
                {
                    /** Fall back to the closest cell**/
                    distance = closestCell[2];
                    nP[0] = closestCell[0];
                    nP[1] = closestCell[1];
                }
            }
            if (distance!=-1) {
                if (selectedUnits == 0){
                    textDistance.setText(getString(R.string.distance) + " " + distance + " km");
                    if(process.speedOfCell() > 0) {
                        textSpeed.setText(getString(R.string.speed) + " " + process.speedOfCell() + " km/h");
                    } else {
                        textSpeed.setText(Language.speedMap + " n/a");
                    }
                } else {
                    textDistance.setText(getString(R.string.distance) + " " + (int) (distance * 0.62) + " mi");
                    if(process.speedOfCell() > 0) {
                        textSpeed.setText(getString(R.string.speed) + " " + (int) (process.speedOfCell() * 0.62) + " mph");
                    } else {
                        textSpeed.setText(Language.speedMap + " n/a");
                    }
                }
            }
        }
        /** A distance of 1 is shown as 0*/
        if (distance == 1) {
            distance = 0;
        }
        // Shows the distance and the cell speed from process.speedOfCell() in the chosen units. A
        // speed that is not positive is shown as "n/a".
        if (distance != -1) {
            if (selectedUnits == 0){
                textDistance.setText(getString(R.string.distance) + " " + distance + " km");
                if(process.speedOfCell() > 0) {
                    textSpeed.setText(getString(R.string.speed) + " " + process.speedOfCell() + " km/h");
                } else {
                    textSpeed.setText(Language.speedMap + " n/a");
                }
            } else {
                textDistance.setText(getString(R.string.distance) + " " + (int) (distance * 0.62) + " mi");
                if(process.speedOfCell() > 0) {
                    textSpeed.setText(getString(R.string.speed) + " " + (int) (process.speedOfCell() * 0.62) + " mph");
                } else {
                    textSpeed.setText(Language.speedMap + " n/a");
                }
            }
            textDistance.setTextColor(Color.DKGRAY);
            textSpeed.setTextColor(Color.DKGRAY);

            /** Draw distance line from current location to closest/current cell*/
            ArrayList<LatLng> coords = new ArrayList<>();
            LatLng home = null;
            LatLng grid;
            // pixToCoo returns longitude at index 0 and latitude at index 1, so the two are
            // swapped into LatLng order. The home point is the process's latitude and longitude.
            if (nP[0] != 0) {
                grid = new LatLng(process.pixToCoo(nP)[1], process.pixToCoo(nP)[0]);
                home = new LatLng(process.latitude, process.longitude);
                coords.add(home);
                coords.add(grid);

                drawDashedLeg(coords);
            }
        }
        /** Slide in animation textDistance*/
        Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
        anim.setStartOffset(400);
        textDistance.startAnimation(anim);

        /** Slide in animation textSpeed*/
        Animation anim2 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_right);
        anim2.setStartOffset(800);
        textSpeed.startAnimation(anim2);
    }

    /**
     * Uses only the first two entries and draws the line from the cell (index 1) to home (index
     * 0). The pattern is a 5-pixel gap, a 12-pixel dash and a 5-pixel gap, at width 3. The options
     * are kept in polyOptions so the loop can re-add the line after each map.clear().
     */
    private void drawDashedLeg(ArrayList<LatLng> latlngs) {
        PatternItem gap2 = new Gap(5);
        PatternItem dash2 = new Dash(12);
        List<PatternItem> pattern = Arrays.asList(gap2, dash2, gap2);

        polyOptions = new PolylineOptions();
        polyOptions.add(latlngs.get(1));
        polyOptions.add(latlngs.get(0));
        polyOptions.visible(true);
        polyOptions.width(3);
        polyOptions.pattern(pattern);
        polyline = map.addPolyline(polyOptions);
    }

    /**
     * Slides the legend in each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        animateLegend(0);
    }

    /**
     * Does nothing on the first resume apart from clearing firstStart. On later resumes it
     * re-creates the map fragment if it is missing, resets the loop and download state to its
     * initial values and starts a fresh download through the refresh button.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isDetached()) {
            if (!firstStart) {

                if (isGooglePlayServicesAvailable(getActivity().getApplicationContext()))
                {
                    if (fragment == null) {
                        fragment = MapFragment.newInstance();

                        getChildFragmentManager().beginTransaction().
                                add(R.id.mapView, fragment).commit();

                        fragment.getMapAsync(this);
                    }
                }

                sb.setProgress(0);

                currentPrediction = 0;
                threadRunning = false;
                downloading = false;
                mustDraw = true;
                lockedInFive = false;
                currentFrame = 0;
                loopLoaded = false;
                isPredictionLoaded = false;
                stop = true;
                // Makes the next drawOnMap decode the new files and build a new Runnable instead
                // of reusing the previous descriptors.
                mapReady = false;

                // Runs the refresh listener, which calls downloadData with the current switch
                // state and starts the spinner. downloading was set to false just above, so the
                // guard in the listener passes.
                button.performClick();

                if(adView != null) {
                    adView.resume();
                }
            }
        }
        firstStart = false;

    }


    /**
     * Setting stop makes the next loop run return without reposting. Clearing the map removes
     * overlays and the dashed line until the loop draws again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stop = true;

        if (map != null) {
            map.clear();
            polygons.clear();
        }

        if(adView != null) {
            adView.pause();
        }

    }

    /**
     * Unlike onPause, this also removes any pending loop post from the handler.
     */
    @Override
    public void onStop() {
        super.onStop();
        stop = true;
        handler.removeCallbacks(runnable);

        if (map != null) {
            map.clear();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop = true;
        handler.removeCallbacks(runnable);

        if (map != null) {
            map.clear();
            polygons.clear();
        }


        if(adView != null) {
            adView.destroy();
        }
    }

    /**
     * Stops the loop and drops its pending post. System.gc() is only a request to the runtime.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        stop = true;
        handler.removeCallbacks(runnable);

    }

    /**
     * Returns the inflated layout rather than the TouchableWrapper returned by onCreateView.
     */
    @Override
    public View getView() {
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /** Start downloading all frames, wrapper for DownloadData*/
    public void downloadData(boolean hiRes) {
        if (!downloading) {
            try {
                downloadFile = new DownloadData(hiRes);
                downloadFile.execute();
                pb1.setVisibility(View.VISIBLE);
                pb1.setProgress(0);
            } catch (Exception e) {
                System.out.println("ERROR IN DOWNLOADING DATA MAP FRAGMENT " + e);
            }
        }
    }

    /** Convert adress to drawable*/
    private Drawable createDrawableFromURL(String url) {
        Drawable d = null;
        InputStream is = null;
        try {
            is = (InputStream) new URL(url).getContent();
            d = Drawable.createFromStream(is, "src");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        bitmap = ((BitmapDrawable) d).getBitmap();

        return d;
    }

    /**
     * Writes the bitmap to the radar file for index 0 to 4 and recycles it, so the bitmap field
     * cannot be drawn afterwards. Any other index leaves file null; creating the stream then
     * throws, and the method returns false. The quality value 50 has no effect for PNG output.
     */
    private boolean saveBitmapToFile(Bitmap bmp, int fileName) {
        boolean success = true;
        File out = getActivity().getFilesDir();
        File file = null;
        try {
            /** Pick the target file for the frame**/
            switch (fileName) {
                case 0:
                    file = new File(out + "/waOverlay.jpg");
                    break;
                case 1:
                    file = new File(out + "/waOverlay2.jpg");
                    break;
                case 2:
                    file = new File(out + "/waOverlay3.jpg");
                    break;
                case 3:
                    file = new File(out + "/waOverlay4.jpg");
                    break;
                case 4:
                    file = new File(out + "/waOverlay5.jpg");
                    break;
            }
            OutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 50, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
        } catch (Exception e) {
            success = false;
            System.out.println("SAVE BITMAP ERROR IN MAPFRAGMENT: " + e);
        }
        return success;
    }

    /**
     * bit to bit5 hold radar frames 0 to 4, and bit6 to bit15 hold prediction steps pre0 to pre9.
     * All are rebuilt together in drawOnMap.
     */
    BitmapDescriptor bit, bit2, bit3, bit4, bit5, bit6, bit7, bit8, bit9, bit10, bit11, bit12, bit13, bit14, bit15;
    String path, path2, path3, path4, path5, path6, path7, path8, path9, path10, path11, path12, path13, path14, path15;

    @Override
    public void onMapReady(GoogleMap gMap) {
        map = gMap;
        doStuffWhenReady();
    }

    Runnable runnable;

    /**
     * Loads the prediction cells first, because prepareOverlays draws from celice later. If
     * weatherPrediction throws, the error is printed and celice keeps its earlier value.
     * My-location is enabled only when a location permission is granted, since
     * setMyLocationEnabled throws a SecurityException otherwise. The ad is requested after the
     * camera has moved.
     */
    public void doStuffWhenReady() {
        try {
            celice = process.weatherPrediction();
        } catch (Exception e) {
            System.out.println("Error on getting weather data.... " + e);
        }

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            map.setMyLocationEnabled(true);
        }
        map.setTrafficEnabled(false);

        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        moveCamera();

        loadAd();
    }

    /** Move the camera to the bounds of the selected country.*/
    public void moveCamera() {

        /** Saved country is used to set bounds of map.*/
        lat1 = process.lat1;
        lng1 = process.lng1;
        lat2 = process.lat2;
        lng2 = process.lng2;
        minutesPerFrame = process.minInSequence;
        switch (country) {
            case 0:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 1:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 2:
                zoom = 5;
                pictureWidht = 2333;
                pictureHeight = 1167;
                break;

            case 3:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 4:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 5:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 6:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 7:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 8:
                pictureWidht = 2333;
                pictureHeight = 1167;
                zoom = 5;
                break;

            case 9:
                zoom = 7;
                pictureWidht = 821;
                pictureHeight = 660;
                break;

            case 10:
                pictureWidht = 480;
                pictureHeight = 510;
                zoom = 6;
                break;

            case 11:
                pictureWidht = 688;
                pictureHeight = 688;
                zoom = 6;
                break;

            case 12:
                pictureWidht = 675;
                pictureHeight = 660;
                zoom = 6;
                break;
        }
        geo = new LatLngBounds(new LatLng(lat2, lng1), new LatLng(lat1, lng2));
        // Once this is set to -1, later calls match no case and keep the size and zoom chosen the
        // first time.
        country = -1;
        // Centres on the midpoint of the bounds. For example, with lat1 50 and lat2 40 the centre
        // latitude is 45.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((lat1 + lat2) / 2, (lng1 + lng2) / 2), zoom));
    }
    /** Draw images to map*/
    public void drawOnMap() {
        /** When images are downloaded, saved to file and not yet drawn on map.*/
        if (!mapReady) {
            // Each file is decoded and copied into a mutable ARGB_4444 bitmap. decodeFile returns
            // null for a missing or unreadable file, so copy then throws, and the catch skips all
            // remaining files, leaving those descriptors at their previous values.
            try {
                bit = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_4444, true));
                bit2 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path2).copy(Bitmap.Config.ARGB_4444, true));
                bit3 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path3).copy(Bitmap.Config.ARGB_4444, true));
                bit4 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path4).copy(Bitmap.Config.ARGB_4444, true));
                bit5 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path5).copy(Bitmap.Config.ARGB_4444, true));
                bit6 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path6).copy(Bitmap.Config.ARGB_4444, true));
                bit7 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path7).copy(Bitmap.Config.ARGB_4444, true));
                bit8 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path8).copy(Bitmap.Config.ARGB_4444, true));
                bit9 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path9).copy(Bitmap.Config.ARGB_4444, true));
                bit10 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path10).copy(Bitmap.Config.ARGB_4444, true));
                bit11 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path11).copy(Bitmap.Config.ARGB_4444, true));
                bit12 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path12).copy(Bitmap.Config.ARGB_4444, true));
                bit13 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path13).copy(Bitmap.Config.ARGB_4444, true));
                bit14 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path14).copy(Bitmap.Config.ARGB_4444, true));
                bit15 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(path15).copy(Bitmap.Config.ARGB_4444, true));
                System.gc();
            } catch (Exception ex) {
                System.out.println(ex + " Error decoding images in MAPFRAGMENT on MapReady!");
            }
            // Set even after a decoding failure. A new decode happens only after message 4 or
            // onResume clears the flag.
            mapReady = true;
            /** Draw distance line*/
            drawLine();
            map.getUiSettings().setRotateGesturesEnabled(false);
            runnable = new Runnable() {
                @Override
                public void run() {

                    // Drops any other pending post of the current Runnable, so restarts from
                    // messages 2 and 3 collapse into one chain.
                    handler.removeCallbacks(runnable);
                    // When stopped or detached, run returns without reposting, and the loop stays
                    // idle until message 2 or 3 posts it again.
                    if (!threadRunning && !stop && getActivity()!=null) {
                        if (currentFrame > 14) {
                            currentFrame = 0;
                        }
                        map.clear();
                        BitmapDescriptor bmp = null;
                        // In the Maps API, transparency 0 is opaque and 1 is invisible. Radar
                        // frames are drawn at 0.4, and prediction frames at the more see-through
                        // 0.65.
                        float bmpTransparency = 0.4f;

                        /** Set opacity and source picture*/
                        switch (currentFrame) {
                            case 0:
                                bmp = bit;
                                break;
                            case 1:
                                bmp = bit2;
                                break;
                            case 2:
                                bmp = bit3;
                                break;
                            case 3:
                                bmp = bit4;
                                break;
                            case 4:
                                bmp = bit5;
                                break;
                            case 5:
                                bmp = bit6;
                                bmpTransparency = 0.65f;
                                break;
                            case 6:
                                bmp = bit7;
                                bmpTransparency = 0.65f;
                                break;
                            case 7:
                                bmp = bit8;
                                bmpTransparency = 0.65f;
                                break;
                            case 8:
                                bmp = bit9;
                                bmpTransparency = 0.65f;
                                break;
                            case 9:
                                bmp = bit10;
                                bmpTransparency = 0.65f;
                                break;
                            case 10:
                                bmp = bit11;
                                bmpTransparency = 0.65f;
                                break;
                            case 11:
                                bmp = bit12;
                                bmpTransparency = 0.65f;
                                break;
                            case 12:
                                bmp = bit13;
                                bmpTransparency = 0.65f;
                                break;
                            case 13:
                                bmp = bit14;
                                bmpTransparency = 0.65f;
                                break;
                            case 14:
                                bmp = bit15;
                                bmpTransparency = 0.65f;
                                break;
                            default:
                                bmpTransparency = 0.0f;
                                break;
                        }

                        /** #lockedInFive is TRUE if the slider is moved (animation paused).*/
                        if (!lockedInFive) {
                            map.clear();
                            if (bmp != null) {

                                GroundOverlayOptions groundOverlay = new GroundOverlayOptions().image(bmp).positionFromBounds(geo).transparency(bmpTransparency);
                                map.addGroundOverlay(groundOverlay);
                                if (polyOptions != null) {
                                    map.addPolyline(polyOptions);
                                }
                                // Prediction frames also add the newest radar frame, bit5, at
                                // transparency 0.3.
                                if (currentFrame > 4) {
                                    GroundOverlayOptions groundOverlay5 = new GroundOverlayOptions().image(bit5).positionFromBounds(geo).transparency(0.3f);
                                    map.addGroundOverlay(groundOverlay5);
                                }
                            }

                            handler.sendEmptyMessage(20);
                            currentFrame++;
                            // The new index picks the delay. 15 means the last prediction frame
                            // was just drawn, so the loop holds for 2500 ms; the next run wraps to
                            // frame 0.
                            if (currentFrame == 15) {
                                handler.postDelayed(this, EXTENDED_PREDICTION_INTERVAL);
                            } else if (currentFrame <= 4) {
                                handler.postDelayed(this, LOOP_INTERVAL);
                            } else if (currentFrame > 4) {
                                handler.postDelayed(this, PREDICTION_INTERVAL);
                            }
                        } else {
                            // Locked mode redraws whatever currentFrame the slider set, without
                            // advancing, and keeps reposting with the same delay rules so slider
                            // moves show on the next run.
                            map.clear();
                            if (bmp != null) {

                                GroundOverlayOptions groundOverlay = new GroundOverlayOptions().image(bmp).positionFromBounds(geo).transparency(bmpTransparency);
                                map.addGroundOverlay(groundOverlay);
                                if (polyOptions != null) {
                                    map.addPolyline(polyOptions);
                                }
                                if (currentFrame > 4) {
                                    GroundOverlayOptions groundOverlay5 = new GroundOverlayOptions().image(bit5).positionFromBounds(geo).transparency(0.3f);
                                    map.addGroundOverlay(groundOverlay5);
                                }
                            }

                            if (currentFrame == 15) {
                                handler.postDelayed(this, EXTENDED_PREDICTION_INTERVAL);
                            } else if (currentFrame <= 4) {
                                handler.postDelayed(this, LOOP_INTERVAL);
                            } else if (currentFrame > 4) {
                                handler.postDelayed(this, PREDICTION_INTERVAL);
                            }
                        }
                        if (polyOptions != null) {

                            map.addPolyline(polyOptions);
                        }
                    }


                }
            };
            // Only the first build posts the Runnable directly. Later rebuilds are started by
            // message 2 or 3.
            if (threadFirstRun) {

                handler.postDelayed(runnable, 0);
                threadFirstRun = false;
            }
        }
    }
    boolean threadFirstRun = true;
    Procesiranje process;

    /**
     * Any exception from loading the ad is printed and then ignored.
     */
    public void loadAd() {
        try{
            adView.loadAd(adRequest);
        } catch(Exception e)
        {
            System.out.println(e);
        }
    }

    /** AsyncTask, downloads and saves all frames and the prediction overlays*/
    public class DownloadData extends AsyncTask<String, Integer, String> {
        boolean saved1, saved2, saved3, saved4, saved5, error = false;
        boolean hiRes = false;
        /**
         * The number of prediction steps; it must match the ten pre files path6 to path15 that
         * drawOnMap decodes.
         */
        int predictions = 10;
        String text = "";

        public DownloadData(boolean hiRes) {
            this.hiRes = hiRes;
        }

        protected String doInBackground(String... params) {
            error = false;
            // Set on the background thread. Every exit path below sets it back to false.
            downloading = true;
            mapDownloads++;
            System.out.println("MAP downloads: " + mapDownloads);
            try {
                // Each step fetches into the shared bitmap field, saves it to its slot and adds 10
                // to the progress bar.
                if (hiRes) {
                    createDrawableFromURL(gifAdressH);
                    saved1 = saveBitmapToFile(bitmap, 0);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress2H);
                    saved2 = saveBitmapToFile(bitmap, 1);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress3H);
                    saved3 = saveBitmapToFile(bitmap, 2);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress4H);
                    saved4 = saveBitmapToFile(bitmap, 3);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress5H);
                    saved5 = saveBitmapToFile(bitmap, 4);
                    handler.sendEmptyMessage(10);
                } else {
                    createDrawableFromURL(gifAdress);
                    saved1 = saveBitmapToFile(bitmap, 0);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress2);
                    saved2 = saveBitmapToFile(bitmap, 1);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress3);
                    saved3 = saveBitmapToFile(bitmap, 2);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress4);
                    saved4 = saveBitmapToFile(bitmap, 3);
                    handler.sendEmptyMessage(10);

                    createDrawableFromURL(gifAdress5);
                    saved5 = saveBitmapToFile(bitmap, 4);
                    handler.sendEmptyMessage(10);
                }

                // Prediction overlays are drawn only when all five radar saves succeeded.
                // prepareOverlays ends by sending messages 4 and 3, which start drawing.
                if (saved1 && saved2 && saved3 && saved4 && saved5) {
                    prepareOverlays(celice);
                    loopLoaded = true;
                } else {
                    loopLoaded = false;
                }

            } catch (Exception e) {
                // Requests one retry through message 0. tryOnce is only ever set to false in this
                // class, so each fragment instance retries at most once.
                System.out.println(e);
                loopLoaded = false;
                downloading = false;
                if (tryOnce) {
                    handler.sendEmptyMessage(0);
                }
                tryOnce = false;
                error = true;
            }
            // Success also needs a map. Without one, the task takes the error path and may request
            // a retry, even though the files were already saved.
            if (loopLoaded && map != null) {
                error = false;
                downloading = false;
                rotate.cancel();
                return "ok";
            }
            /** Retry the download once*/
            if (tryOnce) {
                handler.sendEmptyMessage(0);
            }
            tryOnce = false;
            downloading = false;
            error = true;
            rotate.cancel();
            return "error";
        }
        /**
         * One canvas is cleared once and reused for all ten steps, so each pre<n>.png holds the
         * cells of steps 0 to n, with later steps painted over earlier ones. Each rectangle is
         * centred on the cell's centre, and its size is the spread of its extreme coordinates. For
         * example, a centre x of 100 with extremes 90 and 110 gives dx 20, spanning x 90 to 110.
         */
        public void prepareOverlays(Celica[] celice) {
            isInPrediction = process.isLocationInPrediction();

            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 0, 0, 255));
            Bitmap b = Bitmap.createBitmap(pictureWidht, pictureHeight, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            /** Draw the predicted cells for each prediction step and save each step as pre<n>.png */
            for (int pos = 0; pos < predictions; pos++) {
                // The alpha fades with each step: step 0 is drawn at 255 and step 9 at 255 - 216 =
                // 39.
                paint.setColor(Color.argb(255 - 24 * pos, 0, 0, 255));
                for (int i = 0; i < celice.length; i++) {
                    int[][] extremes2D = celice[i].vrniSkrajneKoordinateStopnje2Predvidevanje();
                    int[][] center2D = celice[i].vrniGeoCentrePredvidevanje();
                    int dx = Math.abs(extremes2D[pos][1] - extremes2D[pos][0]);
                    int dy = Math.abs(extremes2D[pos][3] - extremes2D[pos][2]);

                    /** If location is not in prediction region.*/
                    if (isInPrediction == null) {
                        // The float-coordinate drawRoundRect overload exists from Lollipop on,
                        // with a corner radius of 15. Older releases draw plain rectangles.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            c.drawRoundRect(
                                    center2D[pos][0] - dx / 2, center2D[pos][1] - dy / 2,
                                    center2D[pos][0] + dx / 2, center2D[pos][1] + dy / 2,
                                    15, 15, paint);
                        } else {
                            c.drawRect(
                                    center2D[pos][0] - dx / 2, center2D[pos][1] - dy / 2,
                                    center2D[pos][0] + dx / 2, center2D[pos][1] + dy / 2,
                                    paint);
                        }

                    } else {


                        /** If user location is in prediction region of cell*/
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            c.drawRoundRect(
                                    center2D[pos][0] - dx / 2, center2D[pos][1] - dy / 2,
                                    center2D[pos][0] + dx / 2, center2D[pos][1] + dy / 2,
                                    15, 15, paint);

                        } else {
                            c.drawRect(
                                    center2D[pos][0] - dx / 2, center2D[pos][1] - dy / 2,
                                    center2D[pos][0] + dx / 2, center2D[pos][1] + dy / 2,
                                    paint);


                        }
                    }

                }
                // Matches the pre0.png to pre9.png paths that drawOnMap decodes. Each successful
                // save adds 5 to the progress bar through message 11.
                String fileName = getActivity().getApplicationContext().getFilesDir() + "/pre" + pos + ".png";
                try {
                    OutputStream fOut = new FileOutputStream(fileName);
                    b.compress(Bitmap.CompressFormat.PNG, 50, fOut);
                    fOut.close();
                    handler.sendEmptyMessage(11);
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
            // The bitmap is recycled only after all ten files are written. Message 4 goes first so
            // that the overlays are decoded and drawn before message 3 restarts the loop.
            b.recycle();
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(3);
        }

        /**
         * Clears the error flag on the UI thread; the result string is not read here.
         */
        protected void onPostExecute(String result) {
            try {
                if (error) {
                    error = false;
                }
                error = false;
            } catch (Exception e) {
                System.out.println("onPostExecute ERROR: " + e);
            }


        }
    }
}
