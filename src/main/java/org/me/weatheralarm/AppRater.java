/*
 * Decides on each app launch whether to ask the user to rate the app, keeping a launch count, the
 * first-launch time and a decline flag in a private preferences file named apprater. app_launched
 * increments the count and records the first launch once. When both thresholds are met it opens
 * showRateDialog and passes its editor along. The dialog builds its layout in code with three
 * buttons, and only the decline button sets the flag that makes app_launched return early on later
 * calls.
 */
package org.me.weatheralarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater 
{
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
    private final static String APP_PNAME = "org.me.weatheralarm";
    private final static String APP_TITLE = "WeatherAlarm";

     /**
      * Every call increments and commits the counter, so the launch threshold counts calls to this
      * method.
      */
     public static void app_launched(Context mContext) 
     {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        
        if (prefs.getBoolean("dontshowagain", false)) 
        { return; }
        
        SharedPreferences.Editor editor = prefs.edit();
         
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first-launch time yet, so the current time is written only on the
        // first call that gets here.
        if (date_firstLaunch == 0L) 
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

         // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
        {
            // Three days is 3*24*60*60*1000 = 259,200,000 ms, which fits in an int. With the
            // thresholds as set, the dialog appears from the third call onward once three days
            // have passed, and again on every later call until the user declines.
            if (System.currentTimeMillis() >= date_firstLaunch +  
                  (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) 
            {
                showRateDialog(mContext, editor);
            }
        }
         
        // Commits the counter while the dialog may still be open; the decline button later commits
        // again through this same editor.
        editor.commit();
    }   
     
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
    {
        final Dialog dialog = new Dialog(mContext); 
        dialog.setTitle("Rate " + APP_TITLE);  
        
        LinearLayout ll = new LinearLayout(mContext);  
        ll.setOrientation(LinearLayout.VERTICAL);  
        
        TextView tv = new TextView(mContext);  
        tv.setText(mContext.getString(R.string.app_rater));  
        tv.setWidth(240);  
        tv.setPadding(4, 0, 4, 10);  
        ll.addView(tv);  
        
        Button b1 = new Button(mContext);  
        b1.setText(mContext.getString(R.string.rate_it));  
        b1.setOnClickListener(new View.OnClickListener()  
        {  
            public void onClick(View v)  
            {  
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));  
                dialog.dismiss();  
            }  
        });        
        ll.addView(b1);  
        
        Button b2 = new Button(mContext);  
        b2.setText(mContext.getString(R.string.later));  
        b2.setOnClickListener(new View.OnClickListener()  
        {  
            public void onClick(View v)   
            {  
                // Later only dismisses, so the prompt comes back on the next qualifying call.
                dialog.dismiss();  
            }  
        });  
        ll.addView(b2);  
        
        Button b3 = new Button(mContext);  
        b3.setText(mContext.getString(R.string.no_thanks));  
        b3.setOnClickListener(new View.OnClickListener()  
        {  
            public void onClick(View v)   
            {  
                // Once dontshowagain is set, app_launched returns before touching the counter on
                // all later calls.
                if (editor != null)  
                {  
                    editor.putBoolean("dontshowagain", true);  
                    editor.commit();  
                }  
                dialog.dismiss();  
            }  
        });  
        ll.addView(b3);  
        
        dialog.setContentView(ll);        
        dialog.show();        
    } 
}
