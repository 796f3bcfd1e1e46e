/*
 * Hosts the three tabs in one container, showing one fragment and hiding the others, and restores
 * the chosen tab after recreation from the saved state. A fragment factory set before
 * super.onCreate rebuilds a restored PolicyDialog with the same callbacks; the agree callback
 * stores a flag in the "main" preferences that stops the dialog on later starts. The two editing
 * entries open the Matisse picker with their own request codes, and onActivityResult sends the
 * chosen path to EditActivity or CompileActivity.
 */
package com.ellalia.prjiaoxue.view.page.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.compile.CompileActivity;
import com.ellalia.prjiaoxue.view.page.dialog.PolicyDialog;
import com.ellalia.prjiaoxue.view.page.edit.EditActivity;
import com.ellalia.prjiaoxue.view.page.main.home.HomeFragment;
import com.ellalia.prjiaoxue.view.page.main.ke.KeFragment;
import com.ellalia.prjiaoxue.view.page.main.tiku.TikuFragment;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.user.UserActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

import kotlin.Unit;

/**
 * The launcher: three tabs (home, courses, question bank), the profile entry and two editing
 * entries that pick one video before opening their screen. Until the user has agreed once, every
 * start shows the policy dialog; declining leaves the app.
 */
public class MainActivity extends BaseActivity {

    /**
     * Preference file and key for the agreement flag; false or absent means the dialog is shown.
     */
    static final String PREFS = "main";
    static final String KEY_POLICY_AGREED = "policy_agreed";
    private static final String TAG_POLICY = "policy";
    private static final String KEY_TAB = "tab";
    /**
     * Index i here matches tabs[i] and newTab(i); the tags let selectTab find fragments restored
     * after recreation.
     */
    private static final String[] TAB_TAGS = {"home", "ke", "tiku"};

    /**
     * Picker request codes of the two entries here. HomeFragment's picks carry the fragment's
     * request codes and reach the fragment through super.onActivityResult.
     */
    private static final int PICKER_EDIT = 10;
    private static final int PICKER_COMPILE = 11;

    private TextView[] tabs;
    /**
     * Saved in onSaveInstanceState and passed back to selectTab on recreation.
     */
    private int currentTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // PolicyDialog takes its callbacks in its constructor, so a dialog restored after
        // recreation is built here rather than through a no-argument constructor.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                // Only PolicyDialog is built here; any other class name goes to the default
                // instantiation.
                if (PolicyDialog.class.getName().equals(className)) {
                    return newPolicyDialog();
                }
                return super.instantiate(classLoader, className);
            }
        });
        // super.onCreate restores saved fragments, so the factory has to be in place before this
        // call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabs = new TextView[]{
                findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_ke), findViewById(R.id.tv_tab_tiku)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // On recreation the restored tab fragments already exist under their tags, so selectTab
        // shows and hides them instead of adding duplicates.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_TAB));

        findViewById(R.id.userText).setOnClickListener(v -> {
            // Signed in means a non-empty stored token; a null token counts as signed out.
            boolean signedIn = !TextUtils.isEmpty(SPHelper.getInstance(this).getToken());
            startActivity(new Intent(this, signedIn ? UserActivity.class : SignInActivity.class));
        });
        findViewById(R.id.editText).setOnClickListener(v -> selectedVideo(PICKER_EDIT));
        findViewById(R.id.compileText).setOnClickListener(v -> selectedVideo(PICKER_COMPILE));

        // The tag check skips showing when a restored dialog is already present, which would
        // otherwise stack a second one.
        if (!policyPrefs().getBoolean(KEY_POLICY_AGREED, false)
                && getSupportFragmentManager().findFragmentByTag(TAG_POLICY) == null) {
            newPolicyDialog().show(getSupportFragmentManager(), TAG_POLICY);
        }
    }

    private SharedPreferences policyPrefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    private PolicyDialog newPolicyDialog() {
        // The first callback declines and finishes the activity without saving anything, so the
        // next start asks again; the second stores the agreement. Both return Unit.INSTANCE
        // because they implement Kotlin function types from Java.
        return new PolicyDialog(() -> {
            finish();
            return Unit.INSTANCE;
        }, () -> {
            policyPrefs().edit().putBoolean(KEY_POLICY_AGREED, true).apply();
            return Unit.INSTANCE;
        });
    }

    /**
     * Shows tab index, adding its fragment the first time; the other tabs are hidden, not removed,
     * so each keeps its loaded lists.
     */
    private void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_container, newTab(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Exactly one tab view is marked selected, the one at index.
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
        currentTab = index;
    }

    /**
     * Any index other than 1 or 2 gives HomeFragment, matching tag "home" at position 0.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new KeFragment();
            case 2:
                return new TikuFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * maxSelectable(1) limits the picker to one video; requestCode tells onActivityResult which
     * screen to open.
     */
    private void selectedVideo(int requestCode) {
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .maxSelectable(1)
                .imageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and codes other than 10 and 11 return here.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != PICKER_EDIT && requestCode != PICKER_COMPILE)) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        // Example: a pick from editText arrives with code 10 and one path, which opens
        // EditActivity with that path under HomeFragment.PATH; an empty result opens nothing.
        if (!paths.isEmpty()) {
            Intent intent = new Intent(this,
                    requestCode == PICKER_EDIT ? EditActivity.class : CompileActivity.class);
            intent.putExtra(HomeFragment.PATH, paths.get(0));
            startActivity(intent);
        }
    }
}
