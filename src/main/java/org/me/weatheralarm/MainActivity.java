/*
 * Runs the main screen of a rain-alert app. It gets the device location, downloads a colour-coded
 * radar image and a text data file for a selected area, and turns them into a distance,
 * arrival-time and strength summary plus a prepared map fragment. Control runs from getData to
 * getArrayOfPixels on a background thread, which stores the pixel grid and starts DownloadData;
 * its onPostExecute builds the map fragment and runs setData, which fills the views through
 * runOnUiThread. Area, units and token live in the "Settings" preferences, while the
 * downloadInProgress, mapFragmentPrepared and timeOfLastRefresh fields coordinate lifecycle
 * callbacks, back handling and refreshes.
 */
package org.me.weatheralarm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own LocationListener: setupLocation2 registers this activity for updates, and
 * onPause, onStop and onDestroy unregister it whenever a LocationManager has been obtained.
 */
public class MainActivity extends AppCompatActivity implements LocationListener, AppCompatCallback {

    /**
     * Request code sent with each location permission request in this class, where coarse and fine
     * location are always asked for together, and matched again in onRequestPermissionsResult.
     */
    final int MY_PERMISSION_ACCESS_COURSE_LOCATION = 100;
    /**
     * One minute.
     */
    final int REFRESH_TIME_MILLIS = 60000;

    public static final String PREFS_NAME = "Settings";

    /**
     * Static flags that onCreate resets, and onResume resets too when no map fragment exists;
     * DownloadData.onPostExecute sets doRefresh and sets isDownloadComplete from the outcome of a
     * refresh.
     */
    public static boolean loopLoaded, isDownloadComplete, doRefresh;

    /**
     * Push registration token sent as the token parameter of every server request; setupFirebase
     * fills it first from the saved preference and then from a freshly received token.
     */
    public String fireBaseToken = "";

    /**
     * Set by onDestroy so that a DownloadData result arriving after the activity is gone leaves
     * the data, refresh time and map fragment untouched.
     */
    boolean exit = false;
    /**
     * Guards getData so only one image-then-text download chain runs at a time; it is cleared at
     * the end of DownloadData.onPostExecute and when OpenHttpConnection fails to connect.
     */
    boolean downloadInProgress = false;

    /**
     * Unit choice stored under "selectUnits": 0 shows kilometres, any other value shows miles,
     * computed in setData as the kilometre value times 0.62.
     */
    int selectedUnits = 0;

    MainFragment fragment = null;
    /**
     * True once DownloadData has built a map fragment carrying downloaded data; showMap attaches
     * the map only in that state and otherwise shows a toast.
     */
    public boolean mapFragmentPrepared = false;

    /**
     * timeOfLastRefresh starts at 99 rather than 0, so the first onStart sees far more than a
     * minute elapsed and its nonzero check still lets getData run. timeOfLastBackPressed debounces
     * the back key, and lastUpdateTimeServer spaces server requests at least 500 ms apart.
     */
    long timeOfLastRefresh = 99, timeOfLastBackPressed = 0, lastUpdateTimeServer = 0;

    ProgressBar pbar;

    private Dialog dialogT1, dialogT2, dialogT3, dialogT4;
    private ProgressDialog pDialog;

    Animation blinkingAnimation;
    boolean permissionGranted = false;

    private LocationManager locationManager;
    /**
     * Latest fix, from setupLocation2 or onLocationChanged. While it is null, getData does
     * nothing, and the silent-button handler and setupFirebase skip their server requests.
     */
    static Location location;

    /**
     * Five frame addresses that setCountryParameters builds from one per-area base plus out.gif
     * through out5.gif; getData decodes gifAdress5 into arrayOfPixels, and all five go to the map
     * fragment.
     */
    String gifAdress, gifAdress2, gifAdress3, gifAdress4, gifAdress5;

    double longitude = 0.0;
    double latitude = 0.0;
    /**
     * Holds longitude at index 0 and latitude at index 1, filled by printLocation and
     * prepareProcessForMap from the current location.
     */
    double[] coo;

    boolean firstStart = true;
    String dataAdress;
    /**
     * p backs the on-screen summary built in setData; pMap is the processor that
     * DownloadData.onPostExecute places in the map fragment's arguments as a Serializable.
     */
    private Procesiranje p;
    public Procesiranje pMap;

    SharedPreferences settings;
    /**
     * Text body of the last DownloadData run; it is handed to every Procesiranje constructor and
     * reset to null in onCreate and in onResume when no map fragment exists.
     */
    String data = null;
    /**
     * Written as a side effect of createDrawableFromURL and then copied by checkAndDrawParameters.
     */
    Bitmap bitmap = null;
    /**
     * Level grid from getArrayOfPixels, indexed [column][row], holding 0, 2, 3, 4 or 5 per pixel;
     * it becomes null when the radar image cannot be fetched or decoded.
     */
    int[][] arrayOfPixels;
    MyMapFragment mapFragment;
    SettingsFragment settingsFragment;
    PhotoFragment photoFragment;
    ProgressDialog pd1;
    /**
     * country is the area index, 0 to 12, used in server requests and Procesiranje; countryNumber
     * is the saved "area" preference, or -1 when no area has been chosen.
     */
    int downloads = 0, country = 0, countryNumber = 9;
    Button photoButton;
    /**
     * Set once the user opens the system location settings from showLocationSettingsMenu, after
     * which that dialog is not offered again.
     */
    boolean startedLocationOptions = false;

    private AdView mAdView;

    ProgressDialog dialog;
    /**
     * Loaded from the "firstRun2" preference by retrieveSettings.
     */
    boolean firstRun = true;
    int numberOfDownloadTries = 0;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getBoolean("userPress")) {
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("userPressTime", System.currentTimeMillis());
                editor.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.topbarmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settingsButton) {
            showSettings();
            return true;
        } else if (id == R.id.silentButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.silentButtonMessage);
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", (dialog, id1) -> {
                if (location != null) {
                    (new SendDataToDatabase()).execute(String.valueOf(2));
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("No", (dialog, id1) -> dialog.cancel());

            final AlertDialog alert = builder.create();
            runOnUiThread(alert::show);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the bundle after super has filled it means a recreated activity restores no
     * fragment state, so onCreate always builds its fragments from scratch.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes 2 when the default language code contains "sl", 3 when it contains "de", and 1
        // otherwise; the sl test runs first.
        new Language(Locale.getDefault().getLanguage().contains("sl") ? 2 : Locale.getDefault().getLanguage().contains("de") ? 3 : 1);

        Intent intent = new Intent(getApplicationContext(), MyLocationService.class);
        // Starts MyLocationService on every creation of the activity.
        startService(intent);

        // Notification channels exist only from Android 8.0, so older versions skip this block.
        // The channel plays the raw "drops" sound with notification usage, shows a green light,
        // does not vibrate and is public on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/drops");

            String channelId = getString(R.string.channelID);
            String description = getString(R.string.channelName);

            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, description, importance);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.enableLights(true);

            mChannel.setSound(soundUri, audioAttributes);
            mChannel.enableVibration(false);

            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(mChannel);

        }

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
        System.out.print("ON CREATE ACTIVATED***********************");
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both branches show the disclosure. Before Android 6.0 there are no runtime permissions,
        // so permissionGranted is set at once; from 6.0 on, requestLocationWithDisclosure sets it
        // only when the permission is already held, and otherwise onRequestPermissionsResult
        // starts location later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestLocationWithDisclosure();
            permissionGranted = true;
        } else {
            requestLocationWithDisclosure();
        }

        blinkingAnimation = new AlphaAnimation(0, 1);
        blinkingAnimation.setDuration(2000);
        blinkingAnimation.setStartOffset(20);
        blinkingAnimation.setRepeatMode(Animation.REVERSE);
        blinkingAnimation.setRepeatCount(Animation.INFINITE);
        mapFragmentPrepared = false;
        data = null;
        loopLoaded = false;
        isDownloadComplete = false;


        doRefresh = false;

        // The platform requires window features to be requested before setContentView, so these
        // calls must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);

        // retrieveSettings fills countryNumber and selectedUnits, which setCountryParameters
        // reads, so this order must be kept.
        retrieveSettings();
        setCountryParameters();


        Bundle extras = getIntent().getExtras();
        // With permission already held, location starts here; setCountryParameters runs again
        // after setupLocation2 but with the same countryNumber, since autoSelectCountry has not
        // yet run.
        if (permissionGranted) {

            setupLocation2();
            setCountryParameters();
        }


        // Places the main fragment in fragment_container under the tag "MAIN" using the framework
        // fragment manager; any exception is only printed, leaving the container empty.
        try {
            settingsFragment = new SettingsFragment();

            fragment = new MainFragment();
            fragment.setMenuVisibility(true);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment, "MAIN");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();

        } catch (Exception e) {
            System.out.println("ERROR IN DATA " + e);
        }
        AppRater.app_launched(this);
    }


    /**
     * Asks for both location permissions when coarse location is missing and records
     * "PermissionAsked2" as true. getLastKnownLocation reads that flag and stops requesting or
     * reading providers once it is set.
     */
    private void getPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSION_ACCESS_COURSE_LOCATION);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("PermissionAsked2", true);
            editor.apply();
        } else {
            permissionGranted = true;
        }
    }

    /**
     * Shows the disclosure before the system prompt and wires only an OK button, so the request
     * happens only after the user taps OK; dismissing the dialog asks nothing.
     */
    private void requestLocationWithDisclosure() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);


        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Show disclosure before requesting permission

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == dialog.BUTTON_POSITIVE) {
                        getPermission();
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Disclosure");
            builder.setMessage(getString(R.string.locationDisclousure));
            builder.setPositiveButton("OK", dialogClickListener);
            builder.create();
            builder.show();
        } else {
            permissionGranted = true;
        }
    }

    /**
     * Finds the first area index from 0 to 99 whose box contains the current fix: longitude
     * strictly between lng1 and lng2, latitude strictly between lat2 and lat1. For example, a fix
     * inside the boxes of areas 3 and 9 gives 3. It returns -1 with no location or no match, and
     * it saves the result as "area" only when no area is stored yet, so a user choice is never
     * overwritten.
     */
    private int autoSelectCountry() {
        double coordinates[] = new double[2];
        int country = -1;
        int maxi = 100;

        p = new Procesiranje();
        if (location != null) {

            coordinates[0] = location.getLongitude();
            coordinates[1] = location.getLatitude();

            for (int i = 0; i < maxi; i++) {

                p.setCountryParameters(i);

                if (coordinates[0] > p.lng1 && coordinates[0] < p.lng2 && coordinates[1] < p.lat1 && coordinates[1] > p.lat2) {
                    country = i;
                    break;
                }

            }

            if (country != -1) {
                if (settings.getInt("area", -1) == -1) {

                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putInt("area", country);
                    editor.commit();
                    System.out.println("Region autoselected: " + country);
                }
            }
        }

        return country;
    }

    /**
     * Does nothing beyond clearing notifications when data was refreshed less than a minute ago,
     * so quickly returning to the app keeps the current screen. On the first start
     * timeOfLastRefresh is 99, so the block always runs.
     */
    public void onStart() {
        super.onStart();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever the activity becomes visible.
        notificationManager.cancelAll();


        long timeNow = System.currentTimeMillis();
        if (timeNow - timeOfLastRefresh > REFRESH_TIME_MILLIS) {

            // An ad is requested unless the "adsRemoved" preference holds 1.
            if (settings.getInt("adsRemoved", 0) != 1) {
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
            System.out.print("ON START ACTIVATED***********************");
            hideTitles(true);

            ImageButton mainButton = findViewById(R.id.buttonmain);
            photoButton = findViewById(R.id.buttonpotw);
            pbar = findViewById(R.id.pb3);

            // ProgressBar.setMin exists only from Android 8.0, so older versions keep the default
            // minimum of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pbar.setMin(0);
            }
            pbar.setMax(100);
            pbar.setProgress(0);
            pbar.setVisibility(View.VISIBLE);
            mainButton.setOnClickListener((View view) -> showMap());

            photoButton.setOnClickListener((View view) -> {
                photoButton.setBackgroundResource(R.drawable.thumbpress);

                showPhoto();

            });

            settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Marks the app as running in the preferences.
            editor.putBoolean("Running", true);
            editor.commit();

            rotateButton();

            // A map fragment that DownloadData already filled is kept, so the map stays available
            // after the activity returns.
            if (!mapFragmentPrepared)
                mapFragment = new MyMapFragment();


            if (location != null && !firstRun) {
                System.out.println("I AM HERE!!!");
            }

            // timeOfLastRefresh is nonzero from its start value of 99 onward, so this starts a
            // refresh whenever the one-minute check above passes; getData itself still needs a
            // location.
            if (timeOfLastRefresh != 0) {
                getData();
            }

            // A shown photo is kept, so back can still remove it.
            if (photoFragment == null || !photoFragment.isAdded())
                photoFragment = new PhotoFragment();
        }
    }

    /**
     * Called when a provider is disabled. It offers the system location settings only while no fix
     * exists and the user has not already been sent there, and it shows a toast first.
     */
    private void showLocationSettingsMenu() {
        if (location == null && !startedLocationOptions) {
            Toast.makeText(getApplicationContext(), R.string.noLocation, Toast.LENGTH_LONG).show();

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            startActivity(intent);
                            startedLocationOptions = true;
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Language.enableLocation).setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }


    /**
     * Spins the main button and its glare overlay in opposite directions around their own centres,
     * one full turn every 20 seconds, repeating forever.
     */
    private void rotateButton() {

        ImageView mainbutton1 = findViewById(R.id.buttonmain);
        ImageView mainbutton2 = findViewById(R.id.glare);

        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(20000);

        RotateAnimation anim2 = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setDuration(20000);

        // Start the animation
        mainbutton1.startAnimation(anim);
        mainbutton2.startAnimation(anim2);
    }


    /**
     * Loads units, first-run flag and area. With no saved units, a Slovenian or German locale
     * stores 0 and any other stores 1, so later starts read the saved value. The compressed-data
     * addresses picked here are replaced by the calls to setCountryParameters that follow
     * retrieveSettings at every call site in this class.
     */
    private void retrieveSettings() {

        dataAdress = getResources().getString(R.string.dataSlo);

        if (settings.getInt("selectUnits", -1) == -1) {

            if (Locale.getDefault().getLanguage().contains("sl")) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("selectUnits", 0);
                editor.commit();
                selectedUnits = 0;
            } else if (Locale.getDefault().equals(Locale.GERMANY) || Locale.getDefault().equals(Locale.GERMAN)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("selectUnits", 0);
                selectedUnits = 0;
                editor.commit();
            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("selectUnits", 1);
                selectedUnits = 1;
                editor.commit();
            }
        } else {

            selectedUnits = settings.getInt("selectUnits", 0);
        }

        long now = System.currentTimeMillis();

        firstRun = settings.getBoolean("firstRun2", true);
        countryNumber = settings.getInt("area", -1);
        // Area values 0 to 12 select an address and set country to the same value; any other saved
        // value leaves both fields as they were.
        if (countryNumber != -1) {

            switch (countryNumber) {
                case 0:
                    dataAdress = getString(R.string.dataUSACGZIP);
                    country = 0;
                    break;
                case 1:
                    dataAdress = getString(R.string.dataUSAEGZIP);
                    country = 1;
                    break;
                case 2:
                    dataAdress = getString(R.string.dataUSASEGZIP);
                    country = 2;
                    break;
                case 3:
                    dataAdress = getString(R.string.dataUSASGZIP);
                    country = 3;
                    break;
                case 4:
                    dataAdress = getString(R.string.dataUSASWGZIP);
                    country = 4;
                    break;
                case 5:
                    dataAdress = getString(R.string.dataUSAWGZIP);
                    country = 5;
                    break;
                case 6:
                    dataAdress = getString(R.string.dataUSANWGZIP);
                    country = 6;
                    break;
                case 7:
                    dataAdress = getString(R.string.dataUSANGZIP);
                    country = 7;
                    break;
                case 8:
                    dataAdress = getString(R.string.dataUSANEGZIP);
                    country = 8;
                    break;

                case 9:
                    dataAdress = getString(R.string.dataSloGZIP);
                    country = 9;
                    break;

                case 10:
                    dataAdress = getString(R.string.dataCroGZIP);

                    country = 10;
                    break;
                case 11:
                    dataAdress = getString(R.string.dataDEGZIP);
                    country = 11;
                    break;
                case 12:
                    dataAdress = getString(R.string.dataSKGZIP);
                    country = 12;
                    break;
            }
        } else {

            // With no area saved, country is set to 1 here, but setCountryParameters then sets it
            // to 9 for the same case.
            dataAdress = getString(R.string.dataSlo);

            country = 1;

        }

    }

    /**
     * Among the enabled providers, keeps the last known fix with the smallest accuracy radius, for
     * example a 20 m fix over a 500 m one. It requests and reads providers only while
     * "PermissionAsked2" is false, so it returns null once the permission prompt has been shown
     * through getPermission.
     */
    private Location getLastKnownLocation() {

        Location l = null;
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);

        if (!settings.getBoolean("PermissionAsked2", false) && ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {


            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSION_ACCESS_COURSE_LOCATION);

        }

        for (String provider : providers) {

            if (!settings.getBoolean("PermissionAsked2", false)) {
                if ((ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    l = locationManager.getLastKnownLocation(provider);
                }

                if (l != null && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = l;
                }
            }
        }

        return bestLocation;
    }

    /**
     * On a grant it starts location, recomputes the area addresses and starts a download. On a
     * denial or a cancelled request, where the result array is empty, it shows a toast and a
     * dialog that can ask again.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COURSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    setupLocation2();
                    setCountryParameters();
                    getData();


                } else {
                    Toast.makeText(this, "WeatherAlarm won't work without knowing your location!", Toast.LENGTH_SHORT).show();
                    showDialogForLocation();
                }

                return;
            }

        }

    }

    /**
     * Seeds the location from the most accurate last known fix when either location permission is
     * held; it registers for no updates.
     */
    private void setupLocation() {

        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            location = getLastKnownLocation();
        }
    }

    /**
     * Picks the best enabled provider for coarse, low-power use with no altitude, bearing, speed
     * or cost, seeds the location from its last fix and asks for updates at most every 10 seconds
     * or every 1000 metres. setupFirebase runs whenever a LocationManager is obtained, even
     * without permission.
     */
    private void setupLocation2() {

        Criteria criteria = new Criteria();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        if (locationManager != null) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                try {
                    String best = locationManager.getBestProvider(criteria, true);
                    location = locationManager.getLastKnownLocation(best);
                    locationManager.requestLocationUpdates(best, 10000, 1000f, this);
                } catch (RuntimeException re) {
                    Toast.makeText(getBaseContext(), Language.waitingLocation, Toast.LENGTH_SHORT).show();
                }
            } else {

                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

            }
            setupFirebase();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (locationManager != null) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * After unregistering, exit tells a pending DownloadData not to update the activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                locationManager.removeUpdates(this);
        }

        exit = true;
        System.out.println("ON DESTROYED CALLD IN MAINACTIVITY!!!!!!!!!!!!!!!!!!!!!");

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.print("ON RESUME ACTIVATED***********************");
        pbar.setProgress(0);
        if (mapFragment == null) {
            mapFragmentPrepared = false;
            data = null;
            loopLoaded = false;
            isDownloadComplete = false;
            doRefresh = false;
        }
        if (timeOfLastRefresh != 0 && (System.currentTimeMillis() - timeOfLastRefresh) > REFRESH_TIME_MILLIS) {

            if (mapFragment.isDetached())
                getFragmentManager().beginTransaction().detach(mapFragment).show(fragment).commit();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationManager != null) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                locationManager.removeUpdates(this);
        }
    }

    /**
     * Sets the text data address, the five frame addresses and country for the saved area. Each
     * case joins one base string with out.gif through out5.gif; values outside 0 to 12 leave the
     * previous addresses in place.
     */
    private void setCountryParameters() {

        if (countryNumber != -1) {

            switch (countryNumber) {
                case 0:
                    dataAdress = getString(R.string.dataUSAC);
                    gifAdress = getString(R.string.gifUSAC) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSAC) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSAC) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSAC) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSAC) + "out5.gif";
                    country = 0;
                    break;
                case 1:
                    dataAdress = getString(R.string.dataUSAE);
                    gifAdress = getString(R.string.gifUSAE) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSAE) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSAE) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSAE) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSAE) + "out5.gif";
                    country = 1;
                    break;
                case 2:
                    dataAdress = getString(R.string.dataUSASE);
                    gifAdress = getString(R.string.gifUSASE) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSASE) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSASE) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSASE) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSASE) + "out5.gif";
                    country = 2;
                    break;
                case 3:
                    dataAdress = getString(R.string.dataUSAS);
                    gifAdress = getString(R.string.gifUSAS) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSAS) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSAS) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSAS) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSAS) + "out5.gif";
                    country = 3;
                    break;
                case 4:
                    dataAdress = getString(R.string.dataUSASW);
                    gifAdress = getString(R.string.gifUSASW) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSASW) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSASW) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSASW) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSASW) + "out5.gif";
                    country = 4;
                    break;
                case 5:
                    dataAdress = getString(R.string.dataUSAW);
                    gifAdress = getString(R.string.gifUSAW) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSAW) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSAW) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSAW) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSAW) + "out5.gif";
                    country = 5;
                    break;
                case 6:
                    dataAdress = getString(R.string.dataUSANW);
                    gifAdress = getString(R.string.gifUSANW) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSANW) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSANW) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSANW) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSANW) + "out5.gif";
                    country = 6;
                    break;
                case 7:
                    dataAdress = getString(R.string.dataUSAN);
                    gifAdress = getString(R.string.gifUSAN) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSAN) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSAN) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSAN) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSAN) + "out5.gif";
                    country = 7;
                    break;
                case 8:
                    dataAdress = getString(R.string.dataUSANE);
                    gifAdress = getString(R.string.gifUSANE) + "out.gif";
                    gifAdress2 = getString(R.string.gifUSANE) + "out2.gif";
                    gifAdress3 = getString(R.string.gifUSANE) + "out3.gif";
                    gifAdress4 = getString(R.string.gifUSANE) + "out4.gif";
                    gifAdress5 = getString(R.string.gifUSANE) + "out5.gif";
                    country = 8;
                    break;

                case 9:
                    dataAdress = getString(R.string.dataSlo);
                    gifAdress = getString(R.string.gifSlo) + "out.gif";
                    gifAdress2 = getString(R.string.gifSlo) + "out2.gif";
                    gifAdress3 = getString(R.string.gifSlo) + "out3.gif";
                    gifAdress4 = getString(R.string.gifSlo) + "out4.gif";
                    gifAdress5 = getString(R.string.gifSlo) + "out5.gif";
                    country = 9;
                    break;


                case 10:
                    dataAdress = getString(R.string.dataCro);
                    gifAdress = getString(R.string.gifCro) + "out.gif";
                    gifAdress2 = getString(R.string.gifCro) + "out2.gif";
                    gifAdress3 = getString(R.string.gifCro) + "out3.gif";
                    gifAdress4 = getString(R.string.gifCro) + "out4.gif";
                    gifAdress5 = getString(R.string.gifCro) + "out5.gif";
                    country = 10;
                    break;
                case 11:
                    dataAdress = getString(R.string.dataDE);
                    gifAdress = getString(R.string.gifDE) + "out.gif";
                    gifAdress2 = getString(R.string.gifDE) + "out2.gif";
                    gifAdress3 = getString(R.string.gifDE) + "out3.gif";
                    gifAdress4 = getString(R.string.gifDE) + "out4.gif";
                    gifAdress5 = getString(R.string.gifDE) + "out5.gif";
                    country = 11;
                    break;
                case 12:
                    dataAdress = getString(R.string.dataSK);
                    gifAdress = getString(R.string.gifSK) + "out.gif";
                    gifAdress2 = getString(R.string.gifSK) + "out2.gif";
                    gifAdress3 = getString(R.string.gifSK) + "out3.gif";
                    gifAdress4 = getString(R.string.gifSK) + "out4.gif";
                    gifAdress5 = getString(R.string.gifSK) + "out5.gif";
                    country = 12;
                    break;
            }
        } else {
            dataAdress = getString(R.string.dataSlo);
            gifAdress = getString(R.string.gifSlo) + "out.gif";
            gifAdress2 = getString(R.string.gifSlo) + "out2.gif";
            gifAdress3 = getString(R.string.gifSlo) + "out3.gif";
            gifAdress4 = getString(R.string.gifSlo) + "out4.gif";
            gifAdress5 = getString(R.string.gifSlo) + "out5.gif";
            country = 9;
            // With no area chosen, the default area 9 is used, and a toast asks the user to pick
            // an area unless firstStart is set.
            if (!firstStart)
                Toast.makeText(this, getString(R.string.selectCountry), Toast.LENGTH_SHORT).show();


        }


    }

    /**
     * Downloads the image at the given address, makes a mutable 4444 copy and, when cells exist,
     * draws a translucent blue circle of radius 7 around the closest cell, or around the predicted
     * point at indexes 3 and 4 of isLocationInPrediction. For example, a centre at (120, 80) gives
     * the oval box 113, 73 to 127, 87.
     */
    Bitmap checkAndDrawParameters(String dataAdress) {

        Bitmap bitmapCopy;
        createDrawableFromURL(dataAdress);
        bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_4444, true);

        Canvas c = new Canvas(bitmapCopy);
        Paint paint = new Paint();

        paint.setColor(Color.MAGENTA);


        if (p.numberOfCells() > 0) {

            paint.setAlpha(100);
            paint.setColor(Color.BLUE);
            int[] closest = p.closestCell();
            if (p.isLocationInPrediction() != null) {
                int[] temp = p.isLocationInPrediction();
                closest[0] = temp[3];
                closest[1] = temp[4];
            }

            //Draw big circle around closest cell
            c.drawOval(new RectF(closest[0] - 7, closest[1] - 7, closest[0] + 7, closest[1] + 7), paint);

        }


        return bitmapCopy;
    }

    /**
     * Fills the bitmap field as a side effect; callers read that field rather than the returned
     * drawable.
     */
    private Drawable createDrawableFromURL(String dataAdress) {

        Drawable d = null;
        try {
            d = Drawable.createFromStream((InputStream) new URL(dataAdress).getContent(), "src");
        } catch (IOException e) {
            e.printStackTrace();

        }
        bitmap = ((BitmapDrawable) d).getBitmap();
        return d;
    }

    /**
     * Stores every new fix and sends it to the server as request option 1; the longitude and
     * latitude fields hold raw degrees here, while printLocation overwrites them with pixel
     * coordinates.
     */
    public void onLocationChanged(Location newLocation) {
        // Called when a new location is found.

        location = newLocation;
        longitude = newLocation.getLongitude();
        latitude = newLocation.getLatitude();
        SendDataToDatabase sendDataToDatabase = new SendDataToDatabase();
        sendDataToDatabase.execute(String.valueOf(1));

        System.out.print("ON LOCATION CHANGED ACTIVATED***********************");

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    /**
     * Any disabled provider can trigger the location settings dialog, which still shows only when
     * no fix is known.
     */
    public void onProviderDisabled(String provider) {
        showLocationSettingsMenu();

    }

    private void printProvider(String provider) {
    }

    /**
     * Rebuilds p for the current area and data, with the pixel grid for modes 1 and 2 and without
     * it for mode 0. p gets raw coordinates, while the activity's longitude and latitude fields
     * get pixel coordinates from transCooToPix. Mode 1 also starts another grid download without a
     * text download, and with no location p is rebuilt with coordinates of 0.0.
     */
    private void printLocation(int prepareArea) {

        if (location != null) {
            coo = new double[2];
            coo[0] = location.getLongitude();
            coo[1] = location.getLatitude();

            if (prepareArea == 1 || prepareArea == 2)
                p = new Procesiranje(data, arrayOfPixels, country);
            else if (prepareArea == 0)
                p = new Procesiranje(data, null, country);

            p.longitude = coo[0];
            p.latitude = coo[1];

            longitude = p.transCooToPix(coo)[0];
            latitude = p.transCooToPix(coo)[1];

            if (prepareArea == 1) {

                AsyncTask.execute(() -> getArrayOfPixels(gifAdress5, 1));
            }
        } else {

            p.latitude = 0.0;
            p.longitude = 0.0;

            if (prepareArea == 1 || prepareArea == 2)


                p = new Procesiranje(data, arrayOfPixels, country);

            else if (prepareArea == 0)
                p = new Procesiranje(data, null, country);

            p.longitude = 0.0;
            p.latitude = 0.0;

        }
    }

    /**
     * Builds the map processor from the latest text, grid and area with raw coordinates. With no
     * location, pMap keeps its previous value and a toast is shown instead.
     */
    private void prepareProcessForMap() {

        if (location != null) {
            coo = new double[2];
            coo[0] = location.getLongitude();
            coo[1] = location.getLatitude();

            pMap = new Procesiranje(data, arrayOfPixels, country);

            pMap.longitude = coo[0];
            pMap.latitude = coo[1];

        } else {
            Toast.makeText(getApplicationContext(), R.string.noLocation, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts a refresh only with a known location and no download running. It chooses the area,
     * hides the summary, sets progress to 15 and runs getArrayOfPixels off the main thread, which
     * then starts the text download.
     */
    private void getData() {

        if (location != null && !downloadInProgress) {
            downloadInProgress = true;
            autoSelectCountry();
            retrieveSettings();
            setCountryParameters();

            hideTitles(true);

            pbar.setVisibility(View.VISIBLE);
            pbar.setProgress(15);
            AsyncTask.execute(() -> getArrayOfPixels(gifAdress5, 1));

        }
    }

    /**
     * Lets the user retry the permission request after a denial; Yes asks for coarse and fine
     * location again under the same request code.
     */
    private void showDialogForLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.noLocation);
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, id) -> ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSION_ACCESS_COURSE_LOCATION));
        builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());

        final AlertDialog alert = builder.create();
        runOnUiThread(alert::show);


    }

    /**
     * Back presses within one second of the last handled press are ignored. Otherwise the settings
     * fragment is closed first, which also refreshes data and sends the settings as option 0, then
     * the photo, then a visible map, which is detached and refreshed if stale; in any other case
     * the activity finishes.
     */
    public void onBackPressed() {
        System.out.print("ON BACK PRESSED ***********************");
        if (System.currentTimeMillis() - timeOfLastBackPressed > 1000) {

            timeOfLastBackPressed = System.currentTimeMillis();
            android.app.FragmentManager fm = getFragmentManager();
            android.app.Fragment fragment = fm.findFragmentById(R.id.fragment_container);


            if (settingsFragment.isAdded()) {

                getData();
                if (location != null)
                    (new SendDataToDatabase()).execute(String.valueOf(0));
                androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(settingsFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();

            } else if (photoFragment.isAdded()) {

                androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(photoFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                photoButton.setBackgroundResource(R.drawable.thumb);
            } else if (getFragmentManager().findFragmentByTag("MAP") != null) {


                if (!getFragmentManager().findFragmentByTag("MAP").isDetached() && getFragmentManager().findFragmentByTag("MAP") != null) {
                    System.out.println("GETTING DATA!!!");

                    getFragmentManager().beginTransaction().detach(mapFragment).commit();

                    if (System.currentTimeMillis() - timeOfLastRefresh > REFRESH_TIME_MILLIS) {

                        mapFragmentPrepared = false;
                        getData();
                    }
                } else {

                    finish();
                }
            } else
                finish();


            timeOfLastBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * Runs on a background thread after DownloadData. It adds the new map fragment under "MAP" and
     * detaches it at once, so showMap and back handling can find it without showing it. Every view
     * change is posted with runOnUiThread, and because posts run in order, later posts overwrite
     * earlier text.
     */
    private void setData() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, mapFragment, "MAP");
        ft.detach(mapFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
        printLocation(2);
        // A null result means no predicted cell covers the location; then only the closest-cell
        // distance and the strength drops are shown.
        int ps[] = p.isLocationInPrediction();

        int[] rainfall = p.harvestRainfall(-1);


        final TextView distanceText = findViewById(R.id.DistanceView);
        final TextView dangerText = findViewById(R.id.dangerView);
        final TextView subTitleText = findViewById(R.id.subtitleView);
        final TextView arrivalText = findViewById(R.id.arrivalView);
        final TextView strenghtText = findViewById(R.id.strengthView);


        if (ps == null) {


            runOnUiThread(() -> {
                subTitleText.setText(R.string.closestcell);
                dangerText.setText(R.string.danger0);

                arrivalText.setText("");
                strenghtText.setText(getString(R.string.strenght));
            });


            int distance;

            int[] check = p.closestCell();

            // Distance comes from the rainfall harvest when its entries at indexes 1 and 2 are
            // nonzero and a cell was found, otherwise from the closest cell's index 2, and is -1
            // when neither exists.
            if (rainfall != null && rainfall[1] != 0 && rainfall[2] != 0 && p.foundCell != -1) {

                distance = rainfall[2];

            } else if (check != null) {

                distance = check[2];
            } else {

                distance = -1;
            }


            if (distance != -1) {


                runOnUiThread(() -> {


                    // Units 0 show kilometres; any other value converts and truncates, for example
                    // 50 km becomes (int) 31.0 = 31 mi.
                    if (selectedUnits == 0) {

                        distanceText.setText(getString(R.string.distance) + " " + distance + " km");
                    } else {

                        int calculatedDistance = (int) (distance * 0.62);
                        distanceText.setText(getString(R.string.distance) + " " + calculatedDistance + " mi");
                    }
                });


                ImageView img = findViewById(R.id.dropView);
                ImageView img2 = findViewById(R.id.dropView2);
                ImageView img3 = findViewById(R.id.dropView3);
                ImageView img4 = findViewById(R.id.dropView4);


                runOnUiThread(() -> {
                    img.setVisibility(View.INVISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);


                    if (p.numberOfCells() > 0) {
                        img.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        img4.setVisibility(View.VISIBLE);


                        // Maximum levels 2 to 5 match the grid levels from getArrayOfPixels and
                        // fill one to four drops; for example level 4 shows three coloured drops
                        // and one grey. Any other value leaves the drop images unchanged.
                        switch (p.maxLevel()) {
                            case 2:

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));

                                break;
                            case 3:

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 4:

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 5:

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));


                                break;
                        }


                    } else {
                        img.setVisibility(View.INVISIBLE);
                        img2.setVisibility(View.INVISIBLE);
                        img3.setVisibility(View.INVISIBLE);
                        img4.setVisibility(View.INVISIBLE);
                        strenghtText.setText("");
                        subTitleText.setText(getString(R.string.no_rainfall));

                    }
                });

            } else {


                runOnUiThread(() -> {

                    distanceText.setText("");
                    ImageView img = findViewById(R.id.dropView);
                    ImageView img2 = findViewById(R.id.dropView2);
                    ImageView img3 = findViewById(R.id.dropView3);
                    ImageView img4 = findViewById(R.id.dropView4);

                    img.setVisibility(View.INVISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    strenghtText.setText("");
                    subTitleText.setText(getString(R.string.no_rainfall));
                });
            }


        } else {

            // A predicted cell is heading for the location: the danger text starts blinking, and
            // indexes 0, 1 and 2 of the prediction give the cell, its start step and its distance.
            runOnUiThread(() -> {
                dangerText.setText(getString(R.string.danger0));

                subTitleText.setText(getString(R.string.incomingCell));
                strenghtText.setText(getString(R.string.strenght));
                dangerText.startAnimation(blinkingAnimation);


            });

            int distance = ps[2];
            int timeToStart = ps[1];
            int timeLeft = -1;

            // With rainfall data and a found cell, the distance is re-read from the harvest for
            // the predicted cell. At 3 or more it is shown with an arrival time; below 3 the
            // subtitle says the rain is at the location.
            if (rainfall != null && p.foundCell != -1) {

                rainfall = p.harvestRainfall(ps[0]);
                distance = rainfall[2];
                int rainDistance = distance;
                if (distance >= 3) {


                    runOnUiThread(() -> {
                        if (selectedUnits == 0) {
                            distanceText.setText(getString(R.string.distance) + " " + rainDistance + " km");
                        } else {

                            int calculatedDistance = (int) (rainDistance * 0.62);
                            distanceText.setText(getString(R.string.distance) + " " + calculatedDistance + " mi");
                        }
                    });

                    //Izracun casa, ki ostane do cela

                    if (rainfall[3] != -1) {

                        // Arrival is distance times 60 over the cell speed, minus minInSequence,
                        // clamped at 0. For example, distance 20, speed 40 and minInSequence 5
                        // give 30 - 5 = 25 min; the speed must be nonzero or timeLeft stays -1 and
                        // is clamped to 0.
                        if (p.speedOfCell() != 0) timeLeft = (int) (distance * 60.0 / p.speedOfCell() - p.minInSequence);
                        if (timeLeft < 0) timeLeft = 0;

                        int finalTimeLeft = timeLeft;
                        runOnUiThread(() -> arrivalText.setText(getString(R.string.startIn) + " " + finalTimeLeft + " min"));
                    } else {

                        runOnUiThread(() -> arrivalText.setText(getString(R.string.startIn) + " ? min"));
                    }
                } else {

                    runOnUiThread(() -> {

                        distanceText.setText("");
                        arrivalText.setText("");
                        subTitleText.setText(getString(R.string.onLocation));


                    });
                }

            } else {
                // Without harvest data, the closest-cell distance is shown and arrival is the
                // start step times minInSequence; for example step 3 with minInSequence 10 shows
                // 30 min, and step 0 means the rain is already at the location.
                int[] check = p.closestCell();
                distance = check[2];

                int finalDistance = distance;

                runOnUiThread(() -> {

                    if (timeToStart == 0) {

                        distanceText.setText("");
                        arrivalText.setText("");
                        subTitleText.setText(getString(R.string.onLocation));
                    } else {
                        if (selectedUnits == 0) {
                            distanceText.setText(getString(R.string.distance) + " " + finalDistance + " km");
                        } else {

                            int calculatedDistance = (int) (finalDistance * 0.62);
                            distanceText.setText(getString(R.string.distance) + " " + calculatedDistance + " mi");
                        }
                        arrivalText.setText(getString(R.string.startIn) + " " + timeToStart * p.minInSequence + " min");
                    }
                });

            }


            // Any nonzero distance shows all four drops and sets the danger text from the maximum
            // level; this styling runs only on Android 5.0 and later.
            if (distance != 0) {
                ImageView img = findViewById(R.id.dropView);
                ImageView img2 = findViewById(R.id.dropView2);
                ImageView img3 = findViewById(R.id.dropView3);
                ImageView img4 = findViewById(R.id.dropView4);


                runOnUiThread(() -> {

                    img.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);

                });

                runOnUiThread(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        switch (p.maxLevel()) {

                            case 2:

                                dangerText.setText(getString(R.string.danger1));
                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                break;
                            case 3:
                                dangerText.setText(getString(R.string.danger2));
                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 4:
                                dangerText.setText(getString(R.string.danger3));
                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 5:
                                dangerText.setText(getString(R.string.danger4));
                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));


                                break;
                        }
                    }
                });
            }

            // Queued after the texts above, so for distances under 3 the "on location" texts
            // replace whatever distance and arrival were posted earlier.
            if (distance < 3 && ps != null) {

                runOnUiThread(() -> {

                    distanceText.setText("");

                    arrivalText.setText("");
                    subTitleText.setText(getString(R.string.onLocation));


                });

                ImageView img = findViewById(R.id.dropView);
                ImageView img2 = findViewById(R.id.dropView2);
                ImageView img3 = findViewById(R.id.dropView3);
                ImageView img4 = findViewById(R.id.dropView4);

                runOnUiThread(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        switch (p.maxLevel()) {

                            case 2:
                                runOnUiThread(() -> dangerText.setText(getString(R.string.danger1)));

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                break;
                            case 3:
                                runOnUiThread(() -> dangerText.setText(getString(R.string.danger2)));

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 4:
                                runOnUiThread(() -> dangerText.setText(getString(R.string.danger3)));

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.dropbw, getApplicationContext().getTheme()));


                                break;
                            case 5:
                                runOnUiThread(() -> dangerText.setText(getString(R.string.danger4)));

                                img.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img2.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img3.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));
                                img4.setImageDrawable(getResources().getDrawable(R.drawable.drop, getApplicationContext().getTheme()));

                                break;
                        }
                    }
                });


            }
        }
        // Slides each summary view in with its own start offset, from 100 ms for the danger text
        // to 2000 ms for the photo button, then hides the progress bar and shows the titles.
        runOnUiThread(() -> {
            final TextView dangerText1 = findViewById(R.id.dangerView);
            Animation aniSlide = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
            aniSlide.setStartOffset(100);
            dangerText1.startAnimation(aniSlide);

            final TextView distanceText1 = findViewById(R.id.DistanceView);
            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1000);
            distanceText1.startAnimation(aniSlide);

            final TextView arrivalText1 = findViewById(R.id.arrivalView);
            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1400);
            arrivalText1.startAnimation(aniSlide);

            final TextView subTitleText1 = findViewById(R.id.subtitleView);
            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(800);
            subTitleText1.startAnimation(aniSlide);

            final TextView strenghtText1 = findViewById(R.id.strengthView);
            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1200);
            strenghtText1.startAnimation(aniSlide);

            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(2000);
            photoButton.startAnimation(aniSlide);

            ImageView img = findViewById(R.id.dropView);
            ImageView img2 = findViewById(R.id.dropView2);
            ImageView img3 = findViewById(R.id.dropView3);
            ImageView img4 = findViewById(R.id.dropView4);

            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1300);
            img.startAnimation(aniSlide);

            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1400);
            img2.startAnimation(aniSlide);

            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1500);
            img3.startAnimation(aniSlide);

            aniSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            aniSlide.setStartOffset(1600);
            img4.startAnimation(aniSlide);


            pbar.setVisibility(View.INVISIBLE);
            hideTitles(false);
        });
    }

    /**
     * Deletes every entry in the app's data directory, the parent of the cache directory, except
     * "lib", logging each name.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth first: children go before their directory, and the first failed child stops
     * the walk and returns false. A plain file or empty directory is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Adds the settings fragment with the support fragment manager only when it is not already
     * added, so repeated taps do not stack copies; onBackPressed removes it through the same
     * manager.
     */
    private void showSettings() {

        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!settingsFragment.isAdded()) {
            ft.add(R.id.fragment_container, settingsFragment, "SETTINGS");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            ft.commit();
        }

    }

    /**
     * Adds the photo fragment once with the support fragment manager under the tag "PHOTO";
     * onBackPressed removes it and restores the button image.
     */
    private void showPhoto() {

        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!photoFragment.isAdded()) {
            ft.add(R.id.fragment_container, photoFragment, "PHOTO");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            ft.commit();
        }

    }

    /**
     * Attaches the hidden map fragment only after a successful download has prepared it, then
     * calls its onResume directly. Otherwise the toast tells whether the location or the data is
     * missing.
     */
    private void showMap() {

        try {
            if (mapFragmentPrepared) {

                getFragmentManager().beginTransaction().attach(mapFragment).commit();
                mapFragment.onResume();

            } else {

                if (location == null)
                    Toast.makeText(getApplicationContext(), R.string.noLocation, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), "Error code 1", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {

            exception.printStackTrace();

        }

    }


    /**
     * Second stage of a refresh: downloads the area's text data, then builds the map fragment and
     * runs setData. The error flag is shared by doInBackground, OpenHttpConnection and
     * onPostExecute within one run.
     */
    public class DownloadData extends AsyncTask<String, Integer, String> {

        String text = "";
        boolean error = false;


        /**
         * Returns the whole response body, or an empty string when the connection, status or read
         * fails; error records the failure for onPostExecute.
         */
        protected String doInBackground(String... params) {
            error = false;
            downloads++;
            System.out.println(downloads);
            InputStream in = null;
            InputStreamReader inR = null;
            try {

                in = OpenHttpConnection(params[0]);

                if (in != null) {

                    inR = new InputStreamReader(in);
                } else
                    error = true;

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            int charRead;
            String temp = "";
            if (in != null && inR != null && error == false) {

                // The reading stage is reported as 80 % through the main thread's handler.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    public void run() {
                        pbar.setProgress(80);
                    }
                });

                char[] buffer = new char[2000];
                // The stream is closed when the read ends or fails.
                try (InputStream stream = in) {
                    // Reads in chunks of up to 2000 characters and appends each chunk; the loop
                    // ends when read returns -1 at the end of the stream.
                    while ((charRead = inR.read(buffer)) > 0) {
                        String readstring = String.copyValueOf(buffer, 0, charRead);
                        temp += readstring;
                        buffer = new char[2000];
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            }
            text = temp;
            return temp;
        }

        /**
         * Returns the body stream only for an HTTP 200 reply and null for any other status. A
         * connect failure clears downloadInProgress and is rethrown as an IOException, which
         * doInBackground turns into an error.
         */
        private InputStream OpenHttpConnection(String urlString) throws IOException {

            InputStream in = null;
            int response = -1;

            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();


            pbar.setProgress(90);

            if (!(conn instanceof HttpURLConnection))
                throw new IOException("Not an HTTP connection");

            try {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                response = httpConn.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK)
                    in = httpConn.getInputStream();
                else
                    error = true;


            } catch (Exception ex) {
                downloadInProgress = false;
                error = true;
                throw new IOException("Error connecting");
            }
            return in;
        }

        /**
         * Runs on the main thread. A null pixel grid counts as a failure even when the text
         * arrived. The data and refresh time are stored even on failure, so the next automatic
         * refresh waits a full minute. On success a new map fragment gets the five frame
         * addresses, the area and pMap as arguments, and setData runs in the background.
         */
        protected void onPostExecute(String result) {
            pbar.setProgress(95);
            if (arrayOfPixels == null)
                error = true;
            if (!exit) {
                data = text;
                timeOfLastRefresh = System.currentTimeMillis();
                doRefresh = true;
                if (error) {
                    Toast.makeText(getApplicationContext(), Language.errorConnection, Toast.LENGTH_SHORT).show();
                    error = false;
                } else {
                    try {
                        prepareProcessForMap();


                        if (!mapFragmentPrepared) {
                            Bundle args = new Bundle();
                            args.putString("path", gifAdress);
                            args.putString("path2", gifAdress2);
                            args.putString("path3", gifAdress3);
                            args.putString("path4", gifAdress4);
                            args.putString("path5", gifAdress5);
                            args.putInt("country", country);

                            // The old map fragment is removed before a new one is created; setData
                            // later adds the new one under the "MAP" tag.
                            getFragmentManager().beginTransaction().remove(mapFragment).commit();
                            mapFragment = new MyMapFragment();
                            args.putSerializable("Procesiranje", pMap);
                            mapFragment.setArguments(args);
                            mapFragmentPrepared = true;


                        } else {
                            Bundle args = new Bundle();
                            args.putString("path", gifAdress);
                            args.putString("path2", gifAdress2);
                            args.putString("path3", gifAdress3);
                            args.putString("path4", gifAdress4);
                            args.putString("path5", gifAdress5);
                            args.putInt("country", country);
                            getFragmentManager().beginTransaction().remove(mapFragment).commit();
                            mapFragment = new MyMapFragment();
                            pMap.arrayOfPixels = arrayOfPixels;
                            args.putSerializable("Procesiranje", pMap);

                            mapFragment.setArguments(args);
                            mapFragmentPrepared = true;
                        }

                        AsyncTask.execute(() -> setData());
                    } catch (Exception e) {

                        downloadInProgress = false;
                        System.out.println(e);
                        mapFragmentPrepared = false;
                        error = true;
                    }
                    if (!error) {
                        error = false;
                        isDownloadComplete = true;
                    } else {
                        isDownloadComplete = false;
                        mapFragmentPrepared = false;
                    }
                    error = false;

                    pbar.setProgress(100);
                }
            }
            downloadInProgress = false;

        }
    }

    /**
     * Downloads the image and maps each pixel to a rain level, advancing the progress bar from 15
     * towards 85. With picw 400, column 10 of row 3 is read from pix[3 * 400 + 10] = pix[1210] and
     * stored at imageArray[10][3]. The loop variable y walks columns and x walks rows.
     */
    private int[][] getArrayOfPixels(String src, int action) {

        Bitmap myBitmap = getBitmapFromURL(src);
        int[][] imageArray = null;

        if (myBitmap != null) {
            int picw = myBitmap.getWidth();
            int pich = myBitmap.getHeight();

            int[] pix = new int[picw * pich];
            imageArray = new int[picw][pich];

            myBitmap.getPixels(pix, 0, picw, 0, 0, picw, pich);

            for (int y = 0; y < picw; y++) {
                for (int x = 0; x < pich; x++) {
                    int index = x * picw + y;
                    int R = Color.red(pix[index]);
                    int G = Color.green(pix[index]);
                    int B = Color.blue(pix[index]);

                    // Only exact colours count: pure green 0/255/0 becomes level 2, yellow
                    // 255/255/0 level 3, orange 255/200/0 level 4, red 255/0/0 level 5. Any other
                    // colour, including blended edge pixels, becomes 0.
                    if (R == 0 && G == 255 && B == 0)
                        imageArray[y][x] = 2;
                    else if (R == 255 && G == 255 && B == 0)
                        imageArray[y][x] = 3;
                    else if (R == 255 && G == 200 && B == 0)
                        imageArray[y][x] = 4;
                    else if (R == 255 && G == 0 && B == 0)
                        imageArray[y][x] = 5;
                    else
                        imageArray[y][x] = 0;


                }

                // Updated once per column; for example column 200 of 400 sets 200 / 400 * 70 + 15
                // = 50 %.
                pbar.setProgress((int) ((double) y / picw * 70) + 15);
            }
        }

        // The grid is stored before the text download starts, so DownloadData.onPostExecute
        // can treat a null grid, from a null bitmap, as a failed refresh.
        arrayOfPixels = imageArray;

        // Action 1 starts the text download once the grid is ready or has failed.
        if (action == 1)
            new DownloadData().execute(dataAdress);
        return imageArray;

    }

    /**
     * Returns null on any IOException, and getArrayOfPixels then skips decoding and stores a null
     * grid.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable image, which also leads
            // to a null grid.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sends user data to the alarm server off the main thread. Option 0 sends the full settings,
     * option 1 only the position and option 2 a snooze; the reply is only printed.
     */
    class SendDataToDatabase extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            double latitude = 0, longitude = 0;
            BufferedReader rd = null;
            String line;

            String result = null;

            // Reads the notification settings from preferences; the two boolean switches are sent
            // as 1 or 0.
            int notification = settings.getInt("notificationType", 1);
            int notificationRefresh = settings.getInt("notificationRefresh", 1);
            boolean onlyStorms = settings.getBoolean("onlyStorms", false);
            boolean lessThan30 = settings.getBoolean("lessThan30", false);
            int onlyMax = 0, until30 = 0;
            if (onlyStorms) onlyMax = 1;
            if (lessThan30) until30 = 1;


            // Without a location the coordinates stay 0 and the exception is only printed.
            try {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Language code for the server: 0 by default, 3 for Korea, 2 for Germany and 0 for the
            // US. The checks run in order, so a default language containing "sl" always ends at 1.
            int language = 0;

            if (Locale.getDefault() == Locale.KOREA)
                language = 3;
            if (Locale.getDefault() == Locale.GERMANY)
                language = 2;
            if (Locale.getDefault() == Locale.US)
                language = 0;
            if (Locale.getDefault().getLanguage().contains("sl"))
                language = 1;

            // Requests starting within 500 ms of the last completed request are skipped and return
            // null, which limits bursts from rapid location changes or repeated menu actions.
            long controlTime = System.currentTimeMillis() - lastUpdateTimeServer;
            if (controlTime > 500) {
                int option = Integer.parseInt(params[0]);
                String address = "";
                switch (option) {
                    case 0:
                        address = getString(R.string.alarmServer) + "usersFAndroid.php?token=" + fireBaseToken;
                        address += "&lat=" + latitude;
                        address += "&lon=" + longitude;
                        address += "&pass=YOUR_SERVER_PASSWORD";
                        address += "&area=" + country;
                        address += "&language=" + language;
                        address += "&refresh=" + notificationRefresh;
                        address += "&notification=" + notification;
                        address += "&units=" + selectedUnits;
                        address += "&only_max=" + onlyMax;
                        address += "&until_30=" + until30;


                        address += "&os=1";

                        break;
                    case 1:

                        address = getString(R.string.alarmServer) + "usersFpos.php?token=" + fireBaseToken;
                        address += "&lat=" + latitude;
                        address += "&lon=" + longitude;
                        break;
                    case 2:

                        address = getString(R.string.alarmServer) + "usersFsnooze.php?token=" + fireBaseToken;
                        break;
                }

                try {
                    urlConnection = (HttpURLConnection) new URL(address).openConnection();
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // Only an HTTP 200 reply is read into the result, line by line with a newline
                    // after each line; any other status leaves the result null.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        StringBuilder out = new StringBuilder();
                        rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        while ((line = rd.readLine()) != null) {
                            out.append(line + "\n");
                        }
                        result = out.toString();
                    }
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (rd != null) {
                        try {
                            rd.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set after every attempted request, whether it succeeded or not, so the next
                // request needs another 500 ms gap.
                lastUpdateTimeServer = System.currentTimeMillis();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            System.out.println(result);
        }
    }


    private void showTutorial() {
    }

    private void showTutorial2() {
    }

    private void showTutorial3() {
    }

    private void showTutorial4() {
    }

    /**
     * Loads the saved token first, so requests have a token before the asynchronous lookup
     * returns. A received token replaces it and is saved, and with a known location the full
     * settings are sent as option 0.
     */
    private void setupFirebase() {
        fireBaseToken = settings.getString("token", "");
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {

            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", "Token received");

                SharedPreferences sharedPreferences =
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (newToken != null) {
                    fireBaseToken = newToken;
                    editor.putString("token", newToken);
                    editor.apply();
                }

                if (fireBaseToken != "" && location != null) {
                    (new SendDataToDatabase()).execute(String.valueOf(0));
                }

            }
        });
    }

    /**
     * Hiding covers the five text views and the four drops, but showing reveals only the text
     * views; setData sets the drops' visibility itself.
     */
    private void hideTitles(boolean hide) {

        final TextView distanceText = findViewById(R.id.DistanceView);
        final TextView dangerText = findViewById(R.id.dangerView);
        final TextView subTitleText = findViewById(R.id.subtitleView);
        final TextView arrivalText = findViewById(R.id.arrivalView);
        final TextView strenghtText = findViewById(R.id.strengthView);

        ImageView img = findViewById(R.id.dropView);
        ImageView img2 = findViewById(R.id.dropView2);
        ImageView img3 = findViewById(R.id.dropView3);
        ImageView img4 = findViewById(R.id.dropView4);
        if (hide) {

            dangerText.setVisibility(View.INVISIBLE);
            distanceText.setVisibility(View.INVISIBLE);
            subTitleText.setVisibility(View.INVISIBLE);
            arrivalText.setVisibility(View.INVISIBLE);
            strenghtText.setVisibility(View.INVISIBLE);
            img.setVisibility(View.INVISIBLE);
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.INVISIBLE);
        } else {

            distanceText.setVisibility(View.VISIBLE);
            dangerText.setVisibility(View.VISIBLE);
            subTitleText.setVisibility(View.VISIBLE);
            arrivalText.setVisibility(View.VISIBLE);
            strenghtText.setVisibility(View.VISIBLE);
        }
    }
}
