/*
 * Main screen: a vertical pager shows a top and a bottom fragment, and a floating action menu
 * opens the mode-settings list or BT_Task_Killer. On Android M and later, onCreate asks for the
 * system write-settings permission through a dialog that cannot be dismissed. The first back press
 * shows a rate-or-leave dialog instead of leaving, and a preference flag ensures it appears only
 * once. onResume and onPause report sessions to the Umeng analytics agent, and each focus change
 * refreshes the top fragment's banner.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.umeng.analytics.MobclickAgent;

import norralix.charger.faster.booster.batterysaver.view.VerticalViewPager;

public class MainAppAactivity extends AppCompatActivity {

	private VerticalViewPager viewPager = null;
	private MainTopFragment mTopfragment = null;
	private MainBomFragment mBomfragment = null;
	private FloatingActionMenu mActionMenu = null;
	private FloatingActionButton mModeBtn = null;
	private FloatingActionButton mDeleteBtn = null;

	/**
	 * getItem only hands back fields assigned in onCreate. setAdapter must therefore stay after
	 * both fragments are created, or the pager gets null pages. After a recreation the pager
	 * reuses the restored fragments, so instantiateItem points the fields at the pages it shows.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return mTopfragment;
				case 1:
					return mBomfragment;
				default:
					// getCount is 2, so this default is never reached through the pager.
					return mTopfragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) mTopfragment = (MainTopFragment) fragment;
			else mBomfragment = (MainBomFragment) fragment;
			return fragment;
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity_layout);

		mActionMenu = (FloatingActionMenu) findViewById(R.id.actionmenu);
		// Lets a tap outside the open menu close it.
		mActionMenu.setClosedOnTouchOutside(true);

		mModeBtn = (FloatingActionButton) findViewById(R.id.menu_mode_btn);
		// Both menu buttons get identical label colour, size, background and bold styling.
		mModeBtn.setLabelTextColor(0xffedac48);
		mModeBtn.getLabelView().setTextSize(16);
		mModeBtn.getLabelView().setBackgroundResource(R.drawable.menu_label_text_bg);
		mModeBtn.getLabelView().getPaint().setFakeBoldText(true);

		mDeleteBtn = (FloatingActionButton) findViewById(R.id.menu_delete_btn);
		mDeleteBtn.setLabelTextColor(0xffedac48);
		mDeleteBtn.getLabelView().setTextSize(16);
		mDeleteBtn.getLabelView().getPaint().setFakeBoldText(true);
		mDeleteBtn.getLabelView().setBackgroundResource(R.drawable.menu_label_text_bg);

		viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
		mTopfragment = new MainTopFragment();
		mBomfragment = new MainBomFragment();
		viewPager.setAdapter(mAdapter);

		// From API 23, writing system settings needs a grant from the system settings screen, and
		// canWrite checks for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				// The dialog cannot be cancelled, so the user must choose. Declining shows a toast
				// and finishes the activity. Accepting opens this package's write-settings page
				// and leaves the activity open.
				new AlertDialog.Builder(this)
						.setTitle("权限请求")
						.setMessage("为保证软件正常运行，请授予软件修改设置的权限")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(MainAppAactivity.this, "未获得相应权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
								finish();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						})
						.setCancelable(false)
						.create()
						.show();
			}
		}
	}


	/**
	 * Takes a View so it can serve as a click handler. Opens the killer screen with no transition
	 * animation and closes the menu without animating.
	 */
	public void DeleteClick(View view){
		Intent intent = new Intent(this, BT_Task_Killer.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		mActionMenu.close(false);
	}


	/**
	 * Same pattern as DeleteClick, but opens the mode-settings list.
	 */
	public void ModeClick(View view){
		Intent intent = new Intent(MainAppAactivity.this, BT_Mode_Setting_List.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		mActionMenu.close(false);
	}

	/**
	 * Animates the pager to the given page, where 0 is the top fragment and 1 is the bottom.
	 */
	public void setSelectPosition(int position) {
		viewPager.setCurrentItem(position, true);
	}

	private void showGooglePlay() {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// isfirst is written before the dialog shows, so the prompt appears only once whichever
		// button is pressed, or if it is dismissed.
		p.edit().putBoolean("isfirst", false).apply();
		View v = LayoutInflater.from(this).inflate(R.layout.play_dialog_layout, null);
		v.findViewById(R.id.dislike).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		v.findViewById(R.id.rating).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Viewing a market URI throws if no installed app handles it. The catch keeps that
				// failure from closing the activity.
				try {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		new android.support.v7.app.AlertDialog.Builder(this, R.style.dialog2).setView(v).setCancelable(true).create().show();
	}

	/**
	 * The first back press, while "isfirst" is unset or true, shows the rate / leave prompt
	 * instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isfirst", true)) {
			showGooglePlay();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, since hasFocus is not checked.
		if (mTopfragment != null)
			mTopfragment.ShowBanner();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired so the agent can measure each visible
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
