/*
 * Shows the running processes with a label, icon, size and time for each, and kills the packages
 * the user has ticked. onCreate starts a first scan, Task_get_all_running_apps_Main. On a worker
 * thread it rebuilds insatl_app_list from ActivityManager.getRunningAppProcesses, then hands that
 * list to App_List_Adapter. The kill button walks the same list, kills each ticked package, resets
 * cacheSize and starts a second scan, Task_get_all_running_apps. That scan rebuilds the list again
 * and also sums cache bytes for a toast. The select-all box and the row taps flip the kill flag on
 * the very objects the adapter shows, so the kill loop sees those choices.
 */
package norralix.charger.faster.booster.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import norralix.charger.faster.booster.batterysaver.data.ConstantData;
import norralix.charger.faster.booster.batterysaver.data.Installed_App_Data;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class BT_Task_Killer extends AppCompatActivity {

	/**
	 * Used for both jobs: listing the running processes in each scan and killing packages from the
	 * kill button.
	 */
	private ActivityManager activityManager;
	/**
	 * Read by the scans for sizes, times, labels and icons; the kill button fetches it again just
	 * before starting a refresh.
	 */
	private PackageManager pm;

	/**
	 * Row times are printed as day/month/year, then hour:minute with a 12-hour hour field.
	 */
	private SimpleDateFormat simpleDateFormat;

	/**
	 * Shared by the scans, the adapter, the select-all box and the kill button; each scan's
	 * doInBackground swaps in a new list before filling it.
	 */
	private ArrayList<Installed_App_Data> insatl_app_list;

	private App_List_Adapter app_adapter;

	private AppCompatCheckBox imgselectAll;

	private ListView lstdata;
	/**
	 * cacheSize grows across the size callbacks of the refresh scan and is set back to 0 before
	 * each refresh; codeSize is scratch space that each callback overwrites.
	 */
	private long cacheSize = 0, codeSize = 0;
	/**
	 * Unit divisors for the size text: 1024 bytes per KB and 1,048,576 bytes per MB.
	 */
	private long kbData = 1024, mbData = kbData * kbData;
	public static Timer timer;
	public TimerTask timerTask;
	boolean rot_boolean = true;
	private TextView txtrunning, txtKill_Selected, txtSelect_All;
	private Handler handler;
	/**
	 * Tracks the select-all box; both scans set it back to true when they show a list.
	 */
	private boolean selectAll = true;
	/**
	 * One progress dialog per scan kind, kept as fields so the back and destroy handlers can
	 * dismiss them.
	 */
	private ProgressDialog pDialog_get_all_running, pDialog_get_all_running_apps_main;
	private Task_get_all_running_apps task_get_all_running_apps;
	private Task_get_all_running_apps_Main task_get_all_running_apps_main;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_task_killer);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		pm = getPackageManager();
		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm");
		insatl_app_list = new ArrayList<>();
		lstdata = (ListView) findViewById(R.id.lstdata);
		imgselectAll = (AppCompatCheckBox) findViewById(R.id.imgselectAll);
		txtrunning = (TextView) findViewById(R.id.txtrunning);
		txtKill_Selected = (TextView) findViewById(R.id.txtKill_Selected);
		txtSelect_All = (TextView) findViewById(R.id.txtSelect_All);

		// Ticking or unticking the box sets the kill flag of every listed entry to match. This
		// also fires when a scan calls setChecked(true) while the box is unticked, which ticks
		// every row again.
		imgselectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				selectAll = isChecked;
				if (isChecked) {
					for (int i = 0; i < insatl_app_list.size(); i++) {
						insatl_app_list.get(i).setFlag_kill(true);
					}

				} else {
					for (int i = 0; i < insatl_app_list.size(); i++) {
						insatl_app_list.get(i).setFlag_kill(false);
					}
				}

				// Before the first scan finishes there is no adapter, so only the flags change and
				// nothing is redrawn.
				if (!(insatl_app_list.size() == 0)) {
					if (app_adapter != null) {
						app_adapter.notifyDataSetChanged();
					}
				}

			}
		});

		// Kills each ticked entry by its package name, which is the part of the process name
		// before any ':'. An exception from one package is swallowed, so the loop moves on to the
		// next entry. Afterwards the list is rebuilt.
		txtKill_Selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				for (int i = 0; i < insatl_app_list.size(); i++) {
					String process = insatl_app_list.get(i).getProcessName();

					if (insatl_app_list.get(i).isFlag_kill()) {
						// One hard-coded process name is never killed; the scans also leave it out
						// of the list.
						if (!process.equals("com.pocketmob.turbobattery")
								) {
							String processkillName = insatl_app_list.get(i).getPackageName();

							try {
								activityManager.killBackgroundProcesses(processkillName);
								activityManager.restartPackage(processkillName);
							} catch (Exception e) {

							}
						}
					}
				}
				pm = getPackageManager();
				// Reset so the toast after this refresh counts only the cache bytes summed during
				// this scan.
				cacheSize = 0;
				task_get_all_running_apps = new Task_get_all_running_apps();
				task_get_all_running_apps.execute("Task_get_all_running_apps");
			}

		});

		// The first scan starts only after the listeners are attached, so the box and button act
		// on whatever list it produces.
		task_get_all_running_apps_main = new Task_get_all_running_apps_Main();
		task_get_all_running_apps_main.execute("Task_get_all_running_apps_Main");


	}

	/**
	 * When this activity is hosted inside a parent activity, the dialogs are shown on the parent;
	 * otherwise they are shown on this activity.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) context = getParent();
		else context = this;
		return context;
	}

	/**
	 * Stops a refresh that has not been cancelled and closes the first scan's dialog before
	 * finishing.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		if (task_get_all_running_apps != null) {
			if (!task_get_all_running_apps.isCancelled()) {

				task_get_all_running_apps.cancel(true);
				task_get_all_running_apps = null;

			}
		}

		if (task_get_all_running_apps_main != null) {
			// Once the first scan has been created, its field stays non-null, so this dismiss runs
			// every time back is pressed.
			pDialog_get_all_running_apps_main.dismiss();

			task_get_all_running_apps_main.cancel(true);
		}
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Same cleanup as back: the refresh task is cancelled and both scans' dialogs closed.
		if (task_get_all_running_apps != null) {
			if (!task_get_all_running_apps.isCancelled()) {

				pDialog_get_all_running.dismiss();
				task_get_all_running_apps.cancel(true);
				task_get_all_running_apps = null;

			}
		}
		if (task_get_all_running_apps_main != null) {
			pDialog_get_all_running_apps_main.dismiss();

			task_get_all_running_apps_main.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session; the onPause call below closes it.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);


	}

	/**
	 * First scan, run once from onCreate. It fills the list, ticks every entry and shows the
	 * result without a toast.
	 */
	private class Task_get_all_running_apps_Main extends
			AsyncTask<String, Void, ArrayList<Installed_App_Data>> {

		/**
		 * Counts every running process, including the excluded one. With 12 processes and the
		 * excluded one among them, the header reads "Running 12" while the list shows 11 rows.
		 */
		int all_run_app_size;

		@Override
		protected void onPreExecute() {

			// The dialog can be cancelled, but its cancel listener is empty, so cancelling closes
			// only the dialog and the scan keeps running.
			pDialog_get_all_running_apps_main = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.Please_wait),
					getResources().getString(R.string.Retrieving_data), true,
					true, new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {

						}
					});

		}

		@SuppressLint("NewApi")
		@Override
		protected ArrayList<Installed_App_Data> doInBackground(String... params) {

			// Assigned from the worker thread; the adapter keeps its own reference to the old list
			// until onPostExecute builds a new adapter.
			insatl_app_list = new ArrayList<>();
			final List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", procInfo.size() + "");
			all_run_app_size = procInfo.size();
			// Starts with one permit and uses fair ordering; the loop below takes the permit once
			// per process.
			final Semaphore codeSizeSemaphore = new Semaphore(1, true);
			for (int i = 0; i < procInfo.size(); i++) {

				final Installed_App_Data inst_app_data = new Installed_App_Data();
				ActivityManager.RunningAppProcessInfo myProcess = procInfo
						.get(i);
				final String processName = myProcess.processName;

				if (processName != null) {
					try {
						Log.e("name", processName + "");
						inst_app_data.setProcessName(myProcess.processName);
					} catch (Exception e) {
						inst_app_data.setProcessName("");
					}
				} else {
					inst_app_data.setProcessName("");
				}

				// Whichever branch ran above, the stored process name ends up as processName
				// itself.
				inst_app_data.setProcessName(processName);

				try {
					// "com.example.app:remote" gives the package "com.example.app"; a name without
					// ':' gives itself. split never yields a null element, so the first branch is
					// the one taken.
					String[] processName_array = myProcess.processName
							.split(":");
					String packageName = processName_array[0];
					if (packageName != null) {
						Log.e("packageName", packageName + "");
						inst_app_data.setPackageName(packageName);
					} else {
						inst_app_data.setPackageName(myProcess.processName);
					}

				} catch (Exception e) {
					inst_app_data.setPackageName(myProcess.processName);
				}

				try {
					// The permit is taken before each size request and handed back at the end of the
					// stats callback, or when the request fails, so the next loop pass waits until the
					// previous callback has finished; codeSize is a shared field the callbacks take
					// in turn.
					codeSizeSemaphore.acquire();
				} catch (InterruptedException e) {
					Log.e("InterruptedException", e.toString() + "");
				}
				try {
					// getPackageSizeInfo is hidden API, so it is called by reflection
					Method getPackageSizeInfo = pm.getClass()
							.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, processName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
									boolean succeeded) throws RemoteException {
							// Size shown is code plus data, in whole units, rounded down. For
							// 3,500,000 bytes the total is above 1,048,576, so it shows "3 MB";
							// for 500,000 bytes it shows "488 KB"; exactly 1,048,576 bytes shows
							// "1024 KB". A process with no stats (a name that is no package, such
							// as "app:remote") hands the permit back at once; its size stays empty.
							if (pStats == null) {
								codeSizeSemaphore.release();
								return;
							}
							codeSize =  pStats.codeSize;
							Log.e("codeSize",codeSize+"");
							codeSize += pStats.dataSize;
							Log.e("dataSize",pStats.dataSize+"");
							if (codeSize > mbData) {
								codeSize = codeSize / mbData;
								Log.e("dataSize+codeSize",codeSize+" MB");
								inst_app_data.setSize(codeSize + " MB");
							} else {
								codeSize = codeSize / kbData;
								Log.e("dataSize+codeSize",codeSize+" KB");
								inst_app_data.setSize(codeSize + " KB");

							}
							codeSizeSemaphore.release();

						}
					});


				} catch (Exception e) {
					// If the reflective call fails, the row shows "0 KB" and the permit is
					// returned here, so the next pass does not block.
					Log.e("codeSize", e.toString() + "");
					inst_app_data.setSize("0 KB");
					codeSizeSemaphore.release();
				}
				try {
					// The time comes from the package info for the process name. When that lookup
					// fails, a second lookup reads firstInstallTime instead. If that also fails,
					// the time is left empty.
					long updateTime = pm.getPackageInfo(myProcess.processName,
							0).lastUpdateTime;
					String updaeTime_string = simpleDateFormat
							.format(updateTime);

					inst_app_data.setUpdateTime(updaeTime_string);
				} catch (NameNotFoundException e1) {
					try {
						long updateTime = pm.getPackageInfo(
								myProcess.processName, 0).firstInstallTime;
						String updaeTime_string = simpleDateFormat
								.format(updateTime);
						inst_app_data.setUpdateTime(updaeTime_string);
						Log.e("updaeTime_install", updaeTime_string);

					} catch (NameNotFoundException e2) {
						inst_app_data.setUpdateTime("");

					}

				}

				try {
					// A process name that is not an installed package falls back to the process
					// name as its label.
					ApplicationInfo ai = pm.getApplicationInfo(
							myProcess.processName,
							PackageManager.GET_META_DATA);

					CharSequence applicationLabel = pm.getApplicationLabel(ai);
					Log.e("LABEL", applicationLabel.toString()+"");
					inst_app_data.setAppName(applicationLabel.toString());

				} catch (Exception e) {

					inst_app_data.setAppName(processName);

					Log.e("LABEL", e.toString()+"");
				}

				// When no icon is found the icon stays null, and the adapter then draws
				// R.drawable.android_icon.
				try {

					Drawable app_icon = pm
							.getApplicationIcon(myProcess.processName);
					inst_app_data.setApp_icon(app_icon);

				} catch (NameNotFoundException e) {

				}

				// Every entry except the excluded name is added to the list already ticked for
				// killing.
				if (!processName.equals("com.pocketmob.turbobattery")
						) {

					inst_app_data.setFlag_kill(true);
					insatl_app_list.add(inst_app_data);
				}

			}
			// The last size callback has finished once the permit is back.
			codeSizeSemaphore.acquireUninterruptibly();

			// Returns the shared field; onPostExecute reads that field, not its parameter.
			return insatl_app_list;
		}

		protected void onPostExecute(ArrayList<Installed_App_Data> insatl_app_list_result) {

			// With an empty list the controls keep their layout visibility and only the dialog
			// closes.
			if (!(insatl_app_list.size() == 0)) {

				txtrunning.setVisibility(View.VISIBLE);
				txtKill_Selected.setVisibility(View.VISIBLE);
				txtSelect_All.setVisibility(View.VISIBLE);
				imgselectAll.setVisibility(View.VISIBLE);
				txtrunning.setText(getString(R.string.Running) + " "
						+ all_run_app_size);
				selectAll = true;
				// Setting the box to true, with selectAll true, matches the ticked flags set
				// during the scan.
				imgselectAll.setChecked(true);
				app_adapter = new App_List_Adapter(
						BT_Task_Killer.this,
						insatl_app_list);
				// A new adapter is built on the freshly filled list, so the kill button and the
				// rows share the same entries.
				lstdata.setAdapter(app_adapter);

			}

			pDialog_get_all_running_apps_main.dismiss();
			// Runs after the scan has finished and its dialog is closed.
			task_get_all_running_apps_main.cancel(true);

		}

	}

	/**
	 * Refresh scan, started by the kill button. It follows the same steps as the first scan, but
	 * also sums each package's cache bytes into cacheSize and reports the total in a toast.
	 */
	private class Task_get_all_running_apps extends
			AsyncTask<String, Void, ArrayList<Installed_App_Data>> {

		/**
		 * Counts every process returned, excluded one included, for the "Running" header.
		 */
		int all_run_app_size;

		@Override
		protected void onPreExecute() {

			pDialog_get_all_running = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.Please_wait),
					getResources().getString(R.string.Retrieving_data), true,
					true, new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {

						}
					});

		}

		@SuppressLint("NewApi")
		@Override
		protected ArrayList<Installed_App_Data> doInBackground(String... params) {

			// Replaces the list the kill loop just walked; the old adapter keeps pointing at that
			// old list until onPostExecute.
			insatl_app_list = new ArrayList<Installed_App_Data>();
			final List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", procInfo.size() + "");
			all_run_app_size = procInfo.size();
			// A fresh permit for this scan; callbacks from the previous scan release a different
			// semaphore.
			final Semaphore codeSizeSemaphore = new Semaphore(1, true);
			for (int i = 0; i < procInfo.size(); i++) {

				final Installed_App_Data inst_app_data = new Installed_App_Data();
				ActivityManager.RunningAppProcessInfo myProcess = procInfo
						.get(i);
				final String processName = myProcess.processName;

				if (processName != null) {
					try {
						Log.e("name", processName + "");
						inst_app_data.setProcessName(myProcess.processName);
					} catch (Exception e) {
						inst_app_data.setProcessName("");
					}
				} else {
					inst_app_data.setProcessName("");
				}

				inst_app_data.setProcessName(processName);

				try {
					String[] processName_array = myProcess.processName
							.split(":");
					String packageName = processName_array[0];
					if (packageName != null) {
						Log.e("packageName", packageName + "");
						inst_app_data.setPackageName(packageName);
					} else {
						inst_app_data.setPackageName(myProcess.processName);
					}

				} catch (Exception e) {
					inst_app_data.setPackageName(myProcess.processName);
				}

				try {
					codeSizeSemaphore.acquire();
				} catch (InterruptedException e) {
					Log.e("InterruptedException", e.toString() + "");
				}
				try {
					// getPackageSizeInfo is hidden API, so it is called by reflection
					Method getPackageSizeInfo = pm.getClass()
							.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, processName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
									boolean succeeded) throws RemoteException {
							// Same formatting as the first scan: code plus data bytes, above
							// 1,048,576 shown as whole MB, otherwise whole KB. The permit goes
							// back as in the first scan.
							if (pStats == null) {
								codeSizeSemaphore.release();
								return;
							}
							codeSize =  pStats.codeSize;
							// Summed under the permit, so no two callbacks add at once. Caches of
							// 2,000,000 and 3,000,000 bytes leave 5,000,000 for the toast.
							cacheSize += pStats.cacheSize;
							Log.e("cacheSize", cacheSize+"");
							Log.e("codeSize",codeSize+"");
							codeSize += pStats.dataSize;
							Log.e("dataSize",pStats.dataSize+"");
							if (codeSize > mbData) {
								codeSize = codeSize / mbData;
								Log.e("dataSize+codeSize",codeSize+" MB");
								inst_app_data.setSize(codeSize + " MB");
							} else {
								codeSize = codeSize / kbData;
								Log.e("dataSize+codeSize",codeSize+" KB");
								inst_app_data.setSize(codeSize + " KB");

							}
							codeSizeSemaphore.release();

						}
					});


				} catch (Exception e) {
					// Same fallback as the first scan: "0 KB" with no cache added, and the permit
					// returned.
					Log.e("codeSize", e.toString() + "");
					inst_app_data.setSize("0 KB");
					codeSizeSemaphore.release();
				}
				try {
					long updateTime = pm.getPackageInfo(myProcess.processName,
							0).lastUpdateTime;
					String updaeTime_string = simpleDateFormat
							.format(updateTime);

					inst_app_data.setUpdateTime(updaeTime_string);
				} catch (NameNotFoundException e1) {
					try {
						long updateTime = pm.getPackageInfo(
								myProcess.processName, 0).firstInstallTime;
						String updaeTime_string = simpleDateFormat
								.format(updateTime);
						inst_app_data.setUpdateTime(updaeTime_string);
						Log.e("updaeTime_install", updaeTime_string+"");

					} catch (NameNotFoundException e2) {
						inst_app_data.setUpdateTime("");

					}

				}

				try {
					ApplicationInfo ai = pm.getApplicationInfo(
							myProcess.processName,
							PackageManager.GET_META_DATA);

					CharSequence applicationLabel = pm.getApplicationLabel(ai);
					Log.e("LABEL", applicationLabel.toString()+"");
					inst_app_data.setAppName(applicationLabel.toString());
				} catch (Exception e) {

					inst_app_data.setAppName(processName);
					Log.e("LABEL", e.toString()+"");
				}

				try {

					Drawable app_icon = pm
							.getApplicationIcon(myProcess.processName);
					inst_app_data.setApp_icon(app_icon);

				} catch (NameNotFoundException e) {

				}

				// The excluded process is skipped here too, so it can never be ticked and killed.
				if (!processName.equals("com.pocketmob.turbobattery")
						) {

					inst_app_data.setFlag_kill(true);
					insatl_app_list.add(inst_app_data);
				}

			}
			// The last size callback has finished once the permit is back.
			codeSizeSemaphore.acquireUninterruptibly();

			return insatl_app_list;
		}

		protected void onPostExecute(ArrayList<Installed_App_Data> insatl_app_list_result) {

			// The toast is shown only when the rebuilt list has entries; it is centred on screen.
			if (!(insatl_app_list.size() == 0)) {

				Toast mToastToShow = Toast.makeText(
						getApplicationContext(),
						ConstantData.humanReadableByteCount(
								cacheSize, true)
								+ " "
								+ getString(R.string.Cache)
								+ " "
								+ getString(R.string.released), Toast.LENGTH_SHORT);

				mToastToShow.setGravity(Gravity.CENTER, 0, 0);

				mToastToShow.show();
				txtrunning.setVisibility(View.VISIBLE);
				txtKill_Selected.setVisibility(View.VISIBLE);
				txtSelect_All.setVisibility(View.VISIBLE);
				imgselectAll.setVisibility(View.VISIBLE);
				txtrunning.setText(getString(R.string.Running) + " "
						+ all_run_app_size);
				selectAll = true;
				imgselectAll.setChecked(true);
				app_adapter = new App_List_Adapter(
						BT_Task_Killer.this,
						insatl_app_list);
				lstdata.setAdapter(app_adapter);

			}

			// Closes this refresh's dialog once the list is shown or found empty.
			pDialog_get_all_running.dismiss();
			task_get_all_running_apps.cancel(true);

		}

	}

	/**
	 * Binds each Installed_App_Data entry to a row. It holds the same list object the activity
	 * field points to when the adapter is built, so flag changes made here are the ones the kill
	 * button reads.
	 */
	public class App_List_Adapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<Installed_App_Data> insatl_app_list_adpt;
		private LayoutInflater layoutInflater;

		public App_List_Adapter(
				BT_Task_Killer activity,
				ArrayList<Installed_App_Data> insatl_app_list) {
			this.insatl_app_list_adpt = insatl_app_list;
			this.activity = activity;
			// The inflater comes from the outer activity's getSystemService; the activity
			// parameter is only stored.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return insatl_app_list_adpt.size();
		}

		/**
		 * Rows are reached by position alone; no item object or stable id is exposed.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder {

			LinearLayout llitem_task;
			TextView row_txtAppName;
			TextView row_txtupdateTime;
			TextView row_txtCodeSize;

			ImageView row_imgIcon;
			AppCompatCheckBox imgIcon_checkbox;

		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			final ViewHolder holder;
			View rowView = convertView;
			// A null convertView means a new row must be inflated; otherwise the holder saved in
			// the tag is reused.
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = layoutInflater.inflate(
						R.layout.item_task_killer, null);
				holder.llitem_task = (LinearLayout) rowView
						.findViewById(R.id.llitem_task);
				holder.row_txtAppName = (TextView) rowView
						.findViewById(R.id.row_txtAppName);
				holder.row_txtupdateTime = (TextView) rowView
						.findViewById(R.id.row_txtupdateTime);
				holder.row_txtCodeSize = (TextView) rowView
						.findViewById(R.id.row_txtCodeSize);
				holder.row_imgIcon = (ImageView) rowView
						.findViewById(R.id.row_imgIcon);

				holder.imgIcon_checkbox = (AppCompatCheckBox) rowView
						.findViewById(R.id.imgIcon_checkbox);

				rowView.setTag(holder);
			}

			else {
				holder = (ViewHolder) rowView.getTag();
			}

			holder.row_txtAppName.setText(insatl_app_list_adpt.get(position)
					.getAppName());
			holder.row_txtupdateTime.setText(insatl_app_list_adpt.get(position)
					.getUpdateTime());
			holder.row_txtCodeSize.setText(insatl_app_list_adpt.get(position)
					.getSize());
			// The checkbox and icon are set on every bind because a recycled row still shows its
			// previous entry's state.
			holder.imgIcon_checkbox.setChecked(insatl_app_list_adpt.get(
					position).isFlag_kill());
			if (insatl_app_list_adpt.get(position).getApp_icon() != null)
				holder.row_imgIcon.setImageDrawable(insatl_app_list_adpt.get(
						position).getApp_icon());
			else {
				holder.row_imgIcon.setImageResource(R.drawable.android_icon);
			}

			// A new listener is attached on each bind so it captures this row's position. Tapping
			// the row flips both the entry's kill flag and its checkbox, and the kill button later
			// reads that flag.
			holder.llitem_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (insatl_app_list_adpt.get(
							position).isFlag_kill()) {
						holder.imgIcon_checkbox
								.setChecked(false);
						insatl_app_list_adpt.get(
								position).setFlag_kill(false);
					} else {
						insatl_app_list_adpt.get(
								position).setFlag_kill(true);
						holder.imgIcon_checkbox
								.setChecked(true);
					}

				}
			});
			// The returned view is either the newly inflated row or the recycled one, now showing
			// this position's data.
			return rowView;
		}

	}

}
