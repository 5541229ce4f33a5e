/*
 * Serves the settings screen in two roles. As a row click listener, it opens the dialog or action
 * for the tapped row. As a fragment result listener, it applies the choice made in an options
 * dialog. Rows 0 and 4 register a fresh instance under "OptionRequest", with mode 2 for the player
 * or 1 for language, before showing the dialog, so the matching handler is ready when the choice
 * comes back. Several branches store state on the owning fragment, such as the speed-test intent
 * and the progress dialog.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvato.iboplayerpro.IBOApplication;
import com.cyvato.iboplayerpro.R;
import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.activities.SplashActivityK;
import com.cyvato.iboplayerpro.models.IboUpdatePostBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import common.AppState;
import network.ApiClient;
import recycler.ItemClickSupport;
import tasks.SpeedTestSearchTask;

public final class SettingsOptionListener implements ItemClickSupport.OnItemClickListener, FragmentResultListener {
    /**
     * Only onFragmentResult reads this. 1 means the result is a language index, and any other
     * value, such as the 2 used for the player row, means a player index.
     */
    public final int mode;
    public final SettingsFragment owner;

    public SettingsOptionListener(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onItemClick(
        RecyclerView recyclerView,
        int position,
        View view
    ) {
        SettingsFragment settings = owner;
        // Rows 0–7 are player, theme, sub-settings, speed test, language,
        // auto launch, update check and account info; other positions do nothing.
        switch (position) {
            case 0:
                // The fragment manager keeps one listener per request key, so this replaces any
                // earlier one. Whichever of rows 0 and 4 was opened last decides how the next
                // result is read.
                settings.requireActivity().getSupportFragmentManager().setFragmentResultListener("OptionRequest", settings, new SettingsOptionListener(settings, 2));
                ArrayList<String> option_list = new ArrayList<>();
                option_list.add("Exo Player");
                option_list.add("VLC Player");
                // The stored preference is passed as current_option so the dialog can mark it;
                // index 0 is the first player entry above and 1 the second.
                int current_option = ((MainActivity) settings.requireActivity()).getPlayerPreference();
                OptionsDialogFragment optionsDial = new OptionsDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("options_list", option_list);
                arguments.putInt("current_option", current_option);
                optionsDial.setArguments(arguments);
                optionsDial.show(settings.requireActivity().getSupportFragmentManager(), "PLAYER_OPTIONS");
                break;
            case 1:
                ChangeThemeDialog dialogFragment = new ChangeThemeDialog();
                dialogFragment.show(settings.requireActivity().getSupportFragmentManager(), "ChangeTheme");
                break;
            case 2:
                settings.openSubSettings();
                break;
            case 3:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(settings.getActivity());
                alertDialog.setMessage(R.string.searching_speed_test_apps);
                AlertDialog searchingDialog = alertDialog.create();
                searchingDialog.show();
                // The installed-package list is fetched before it is known whether a scan is
                // needed, then handed to the scan task.
                List<PackageInfo> packs = settings.requireContext().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
                // speedTestPackage starts at once when it has a launch intent; otherwise a background
                // scan over installed packages looks for another speed-test app.
                settings.speedTestIntent = settings.requireContext().getPackageManager().getLaunchIntentForPackage(settings.speedTestPackage);
                if (settings.speedTestIntent == null) {
                    // The scan runs on its own thread so the UI stays responsive. The searching
                    // dialog is passed to the task rather than being dismissed here.
                    Thread threadPackage = new Thread(new SpeedTestSearchTask(packs, settings, searchingDialog));
                    threadPackage.start();
                } else {
                    settings.startActivity(settings.speedTestIntent);
                    // The dialog is closed here only because the known app was launched directly.
                    searchingDialog.dismiss();
                }
                break;
            case 4:
                settings.requireActivity().getSupportFragmentManager().setFragmentResultListener("OptionRequest", settings, new SettingsOptionListener(settings, 1));
                ArrayList<String> optionList = new ArrayList<>();
                // The language array is copied into a list so indexOf can locate the saved name.
                optionList.addAll(Arrays.asList(settings.mLanguage));
                Log.i("TAG", "openLanguageSettings: language option: " + settings.requireActivity().getSharedPreferences("preibo", Context.MODE_PRIVATE).getString("languageToLoad", "English"));
                // The lookup matches the stored display name, defaulting to "English". A saved
                // name absent from mLanguage gives -1, which is passed on as current_option.
                int currentPostion = optionList.indexOf(settings.requireActivity().getSharedPreferences("preibo", Context.MODE_PRIVATE).getString("languageToLoad", "English"));
                OptionsDialogFragment optionsDialogFrag = new OptionsDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("options_list", optionList);
                args.putInt("current_option", currentPostion);
                optionsDialogFrag.setArguments(args);
                optionsDialogFrag.show(settings.requireActivity().getSupportFragmentManager(), "LANGUAGE_OPTIONS");
                break;
            case 5:
                SharedPreferences pref = settings.requireActivity().getSharedPreferences("preibo", Context.MODE_PRIVATE);
                // The stored index maps to the items below: 0 checks "Yes" and 1 checks "No", so
                // an unset preference shows "Yes" selected.
                int selected = pref.getInt("AUTO_LAUNCH_PREFERENCE", 0);
                AlertDialog.Builder dialog = new AlertDialog.Builder(settings.requireActivity());
                dialog.setTitle(settings.getResources().getString(R.string.auto_launch_text));
                dialog.setSingleChoiceItems(new String[]{"Yes", "No"}, selected, new AutoLaunchOptionListener(settings, 0));
                dialog.setCancelable(true);
                dialog.show();
                break;
            case 6:
                // The progress dialog is stored on the fragment, which is the object handed to the
                // update callback.
                settings.progressDialog = new ProgressDialog(settings.getContext());
                settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                settings.progressDialog.setMessage(settings.getResources().getString(R.string.check_for_update)+"...");
                settings.progressDialog.show();

                // enqueue returns at once and the callback runs when the request finishes; nothing
                // in this branch dismisses the spinner.
                ApiClient.create("https://player-service.example/api/v1/").service
                        .checkForUpdate(new IboUpdatePostBody()).enqueue(new UpdateCheckCallback(settings));
                break;
            case 7:
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(settings.getActivity());
                alertDialog2.setTitle(R.string.account_info);
                String macAddress = AppState.current.mac;
                // The key is an int here, so it is joined into the message as its decimal digits.
                int deviceKey = IBOApplication.userInfo.getData().getDevice_key();
                String expiryDate = settings.requireContext().getString(R.string.expiry_date);
                // The expiry label and value are joined with no separator, giving text like "MAC:
                // <mac>", "Device Key: 1234", then "<label><date>".
                alertDialog2.setMessage("MAC: " + macAddress + "\nDevice Key: " + deviceKey + "\n" + expiryDate + IBOApplication.userInfo.getData().getExpiry_date());
                alertDialog2.setNegativeButton(R.string.ok, DismissClickListener.INSTANCE);
                alertDialog2.show();
                break;
            default:
                // no-op
                break;
        }
    }

    @Override
    public void onFragmentResult(
        String requestKey,
        Bundle result
    ) {
        switch (mode) {
            case 1:

                    SettingsFragment settings = owner;
                    // The chosen index comes back under "OptionRequest", and Bundle.getInt yields
                    // 0 if it is missing. mLanguageCode and mLanguage must be in the same order:
                    // index 2 picks the code at 2 and the name at 2.
                    int index = result.getInt("OptionRequest");
                    String language = settings.mLanguageCode[index];
                    Locale locale = new Locale(language);
                    // Both the process default locale and the fragment's resources are switched
                    // before the restart.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    settings.getResources().updateConfiguration(config, settings.getResources().getDisplayMetrics());

                    String languageName = settings.mLanguage[index];
                    // The display name, not the code, is saved, which is what row 4 later looks up
                    // with indexOf.
                    settings.requireActivity().getSharedPreferences("preibo", Context.MODE_PRIVATE).edit().putString("languageToLoad", languageName).apply();
                    // Restarting through the splash screen and finishing this activity makes the
                    // screens rebuild under the new locale.
                    settings.startActivity(new Intent(settings.requireActivity(), SplashActivityK.class));
                    settings.requireActivity().finish();
                    return;

            default:

                    // Every mode other than 1 stores the index as the player choice, using the
                    // order listed for row 0.
                    int option = result.getInt("OptionRequest");
                    owner.requireActivity().getSharedPreferences("preibo", Context.MODE_PRIVATE).edit().putInt("PLAYER_PREFERENCES", option).apply();
                    break;

            }
    }
}
