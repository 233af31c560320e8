package org.me.weatheralarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

/**
 * Settings over the main screen. Each control shows what is stored under the key that the app
 * reads and stores a change at once; MainActivity registers again and refreshes on back.
 */
public class SettingsFragment extends Fragment {

    SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings, container, false);
        settings = getActivity().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);

        // Areas are numbered as Procesiranje numbers them; -1 leaves the choice to the location.
        bindChoice(v, R.id.area, "area", -1,
                new int[]{-1, Procesiranje.USAC, Procesiranje.USAE, Procesiranje.USASE, Procesiranje.USAS,
                        Procesiranje.USASW, Procesiranje.USAW, Procesiranje.USANW, Procesiranje.USAN,
                        Procesiranje.USANE, Procesiranje.SLOVENIA, Procesiranje.CROATIA, Procesiranje.DE,
                        Procesiranje.SK},
                new String[]{Language.choseCountry, Language.USAc, Language.USAe, Language.USAse, Language.USAs,
                        Language.USAsw, Language.USAw, Language.USAnw, Language.USAn, Language.USAne,
                        Language.slovenia, Language.hrvaska, Language.germany, getString(R.string.korea)});
        bindChoice(v, R.id.units, "selectUnits", 0, new int[]{0, 1},
                new String[]{Language.unit + ": km", Language.unit + ": mi"});
        bindChoice(v, R.id.notificationType, "notificationType", 1, new int[]{0, 1, 2, 3},
                new String[]{Language.turnedOff, Language.notification, Language.vibration, Language.silent});

        int[] minutes = {1, 5, 10, 15, 30};
        String[] refreshLabels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++)
            refreshLabels[i] = Language.doEveryFewMinutes + " " + minutes[i] + " min";
        bindChoice(v, R.id.notificationRefresh, "notificationRefresh", 1, minutes, refreshLabels);

        bindCheck(v, R.id.onlyStorms, "onlyStorms");
        bindCheck(v, R.id.lessThan30, "lessThan30");
        return v;
    }

    /**
     * The spinner starts on the stored value (unset reads as the app reads it) and stores only a
     * value that differs from it, so its first selection event writes nothing.
     */
    private void bindChoice(View v, int id, String key, int unset, int[] values, String[] labels) {
        Spinner spinner = v.findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, labels));
        int stored = settings.getInt(key, unset);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == stored)
                spinner.setSelection(i);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                if (values[position] != settings.getInt(key, unset))
                    settings.edit().putInt(key, values[position]).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void bindCheck(View v, int id, String key) {
        CheckBox checkBox = v.findViewById(id);
        checkBox.setChecked(settings.getBoolean(key, false));
        checkBox.setOnCheckedChangeListener((button, checked) ->
                settings.edit().putBoolean(key, checked).commit());
    }
}
