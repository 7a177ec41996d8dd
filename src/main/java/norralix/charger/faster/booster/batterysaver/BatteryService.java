/*
 * Tracks battery state and shows it in an ongoing notification with the current power-saving mode,
 * and on plug-in can play a sound and open MainAppAactivity. Each ACTION_BATTERY_CHANGED broadcast
 * runs the inner receiver. The receiver re-reads the preferences, advances the static
 * plug_flag/back_flag state, recomputes currentPercent, and posts or cancels the notification. The
 * IBattery binder exposes that percent and a way to cancel the notification. onStart replays the
 * latest battery broadcast through the same receiver, and onTaskRemoved schedules a restart one
 * second later.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

@SuppressWarnings("deprecation")
public class BatteryService extends Service{
	 /**
	  * Static, so it survives new service instances in the same process. A non-charging broadcast
	  * sets it to true, and the next charging or full broadcast clears it and may open the app.
	  */
	 public static boolean plug_flag=false;
	 /**
	  * Set together with plug_flag on a non-charging broadcast. The plug_flag == false branch
	  * reads it to decide whether a charging broadcast should open the app.
	  */
	 public static boolean back_flag=false;
	 /**
	  * Notification id shared by notify and cancel, so each post replaces the previous battery
	  * notification.
	  */
	 private int APP_ID=100;//is used in notification bar for changing its text.
	 private SharedPreferences preferences;
	 private SharedPreferences.Editor editor;
	 private int modeprefdata;
	 private String modeprefstr;
	 private boolean modebooleanflag;
	 private boolean startbooleanflag;
	 private String modebooleanflagstr;
	 private boolean flag_sound;
	 /**
	  * True from onCreate until onDestroy.
	  */
	 public static boolean isRunning;
	 private MediaPlayer mMediaPlayer_click;
	private NotificationManager mManager;
	 /**
	  * getPercent returns the last value the receiver computed, which is 0 before the first
	  * broadcast. stopNotification cancels the notification only until the next broadcast, which
	  * posts it again while Battery_Status_Notification is true.
	  */
	 private final IBattery.Stub binder = new IBattery.Stub() {
		
		@Override
        public int getPercent() {
	       return getPercentBatt();
        }

		@Override
		public void stopNotification() {
			removeServiceNotification();
		}
	 };

	 @Override
	 public IBinder onBind(Intent arg0) {
	        return binder;
	 }
	
	 @Override
	 public void onCreate() {
		 super.onCreate();
		 // The editor is kept in a field because the receiver later commits startflag through it.
		 preferences = PreferenceManager.getDefaultSharedPreferences(BatteryService.this);
		 editor = preferences.edit();
		 modeprefdata=preferences.getInt("mode",1);
		 modebooleanflag=preferences.getBoolean("modeflag", false);
		 startbooleanflag=preferences.getBoolean("startflag",false);
		 Log.d("BATTERY_STAT", "battery service onCreate");
		 isRunning = true;
		 mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	 
		 // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state to
		 // the receiver right away.
		 registerReceiver(mBat_service_Receiver,
                 new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	 }
	 
	 @Override
	 public void onDestroy() {
		super.onDestroy();
		if (mBat_service_Receiver != null) {
			unregisterReceiver(mBat_service_Receiver);
		 }
		isRunning = false;
		// Cancels the notification here as well, so it does not outlive the service.
		removeServiceNotification();
	 }

	 /**
	  * Schedules a one-shot start of this service one second after the task is swiped away.
	  * ELAPSED_REALTIME does not wake the device, so the restart waits until it is awake.
	  */
	 public void onTaskRemoved(Intent rootIntent) {
	       back_flag=false;
	       Intent restartService = new Intent(getApplicationContext(),this.getClass());
	       restartService.setPackage(getPackageName());
	       PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1,restartService,PendingIntent.FLAG_ONE_SHOT);
	       AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	       alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +1000, restartServicePI);       
	    }

	 /**
	  * Percent from the latest broadcast. Stays 0 until the receiver has run once.
	  */
	 private int currentPercent=0;
	 @Override
	 public void onStart(Intent intent,int startId) {
		super.onStart(intent,startId);
		// Reloads the mode settings on every start command, since they may have changed since
		// onCreate.
		preferences = PreferenceManager.getDefaultSharedPreferences(BatteryService.this);
		editor = preferences.edit();
		modeprefdata=preferences.getInt("mode",1);
		modebooleanflag=preferences.getBoolean("modeflag", false);
		Log.d("BATTERY_STAT", "battery service onCreate");
		// Each start redraws the notification from the current battery state, so a mode switch
		// shows at once.
		mBat_service_Receiver.onReceive(this, registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	 }
	
	 private int getPercentBatt(){
		 return  currentPercent;
	 }

	public void removeServiceNotification() {
	    mManager.cancel(APP_ID);
    }
	/**
	 * Builds the drawable name from the raw level, so level 57 looks up battery_digit_blue_57.
	 * getIdentifier reports a missing name as 0 rather than throwing, so the launcher icon is used
	 * only when the lookup itself throws.
	 */
	public static  int getResourceImage(Context context,int  level){

		int resid=0;
		String imagename="battery_digit_blue_"+level;
		try{
		resid =	context.getResources().getIdentifier(imagename, "drawable",context.getPackageName());
	    }catch(Exception e){ resid=R.mipmap.ic_launcher;}

		return resid;
	}

	/**
	 * Reads every preference on each broadcast, so a settings change takes effect at the next
	 * battery update without restarting the service.
	 */
	private  BroadcastReceiver mBat_service_Receiver = new BroadcastReceiver() {
		private boolean Chargingflag;
		private boolean Notificationflag;
		private boolean connecting_plug;
		 @Override
         public void onReceive(Context context, Intent intent) {
			 int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        	 int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
       		 Log.d("BATTERY_STAT", intent.getClass().getName());
       		 int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			 Log.e("status", status + "");
       		 
			 int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			 Log.e("plugged", plug + "");
			 // Read here, and read again in beep__sound before any sound plays.
			 flag_sound=preferences.getBoolean("sound", true);
			 startbooleanflag=preferences.getBoolean("startflag",false);
			 Chargingflag=preferences.getBoolean("Start_App_on_Charging",true);
			 connecting_plug=preferences.getBoolean("connecting_plug",false);
			 Notificationflag=preferences.getBoolean("Battery_Status_Notification", true);
			 	
			 
			Log.e("Chargingflag", Chargingflag+"");
			Log.e("startbooleanflag", startbooleanflag+"");
			Log.e("connecting_plug", connecting_plug+"");
			Log.e("flag_sound", flag_sound+"");
			 Log.e("Notificationflag", Notificationflag+"");

			 // When Start_App_on_Charging is on, this block decides whether the battery change
			 // counts as a new plug-in that should open the app.
			 if(Chargingflag){
				 	// The first broadcast after the flag is missing only records startflag. The
				 	// launch logic begins with the next broadcast.
				 	if(startbooleanflag!=true){
				 		editor.putBoolean("startflag", true);
				 		editor.commit();
				 	}else{
						 // Example: an unplugged broadcast (DISCHARGING) with plug_flag false sets
						 // plug_flag and back_flag to true. The next CHARGING broadcast arrives
						 // here, clears both flags, and opens the app unless connecting_plug is
						 // set.
						 if(plug_flag==true){
							 // FULL counts as charging, so a plug-in at 100% also triggers the
							 // launch.
							 if(status == BatteryManager.BATTERY_STATUS_CHARGING||status==BatteryManager.BATTERY_STATUS_FULL){
							 		Log.e("call if plug_flag",plug_flag+"");
		            				 plug_flag=false;
									 // This plug-in is handled here, so the next on-power
									 // broadcast must not open the app again through back_flag.
									 back_flag=false;
									 // connecting_plug true suppresses both the sound and the
									 // activity launch, but the flags are still reset.
									 if(!connecting_plug){
										  beep__sound(context);
										  Intent i = new Intent(context, MainAppAactivity.class);
										  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										  context.startActivity(i);
									  }

		            			 }else{
									 Log.e("call else plug_flag",plug_flag+"");
		            				 plug_flag=true;
		            			 }
						 }else{
							 // Same launch, reached when plug_flag is already false but back_flag
							 // is still true. back_flag is cleared after use so one plug-in opens
							 // the app once.
							 if(status == BatteryManager.BATTERY_STATUS_CHARGING||status==BatteryManager.BATTERY_STATUS_FULL){
			            			 	Log.e("if plug_flag",plug_flag+"");
						            			 if(back_flag){
						            				 beep__sound(context);
						            				 Intent i = new Intent(context, MainAppAactivity.class);
						            				 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						            				 context.startActivity(i);
													 back_flag=false;
						            			 }
						            			 plug_flag=false;
		      		    			 }else{
		      		    				 Log.e("else plug_flag",plug_flag+"");
		      		    				plug_flag=true;
		      		    				// Arms both launch paths for the next charging broadcast.
		      		    				back_flag=true;
		      		    			 }
						 }
				 	}
			 }
			 				// Mode 1, 2 and 3 map to string resources. Any other value leaves
			 				// modeprefstr at whatever it held from an earlier broadcast.
			 				modeprefdata=preferences.getInt("mode",1);
		            		modebooleanflag=preferences.getBoolean("modeflag", false);
		            	   
		            	   
		            		 if(modebooleanflag==true){
		            			 modebooleanflagstr="On";
		            		 }else{
		            			 modebooleanflagstr="Off";
		            		 }  
		            		 
		            		 if(modeprefdata==1){
		            			 modeprefstr = context.getResources().getString(R.string.Super_Power_Saving_Mode);
		            	       
		            		 }else if(modeprefdata==2){
		            			 modeprefstr=context.getResources().getString(R.string.Sleep_Mode);
		            		 }else if(modeprefdata==3){
		            			 modeprefstr=context.getResources().getString(R.string.Advanced_Customized_Mode);
		            		 }   
			
		// Integer division truncates: level 57 with scale 100 gives 57, and level 1 with scale 3
		// gives 33.
		currentPercent=level*100/scale;
			
			// Posting under the same APP_ID updates the notification in place. Turning the
			// preference off cancels it at the next broadcast.
			if(Notificationflag){
				Intent launchIntent = new Intent(context, MainAppAactivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String title = context.getResources().getString(R.string.battery_status)+
						" "+String.valueOf(currentPercent)+"%";
				Notification notification=new NotificationCompat.Builder(context)
					.setSmallIcon(getResourceImage(context, level)).
						setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
						.setContentTitle(title)
						.setContentText(" "+modeprefstr+": "+
								modebooleanflagstr).
					 	setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
						.setOngoing(true)
						.build();
				// FLAG_NO_CLEAR together with setOngoing keeps the user from dismissing it. It
				// disappears only through cancel.
				notification.flags |= Notification.FLAG_NO_CLEAR;
				mManager.notify(APP_ID,notification);
			}else{
				mManager.cancel(APP_ID);
			}
			
         }//onReceive end
     };
    
	

	/**
	 * Checks the sound preference again, so it also applies to launches from the second branch.
	 */
	private void beep__sound(Context context) {
		flag_sound=preferences.getBoolean("sound",true);
		if(flag_sound){
			Log.e("sound", "sound");
			// A new player is created for each beep, and the completion listener releases it and
			// clears the field.
			mMediaPlayer_click = MediaPlayer.create(context,R.raw.sound);
		    mMediaPlayer_click.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    mMediaPlayer_click.start();
		    mMediaPlayer_click.setOnCompletionListener(new OnCompletionListener() {
					 @Override
					 public void onCompletion(MediaPlayer mp) {
						mMediaPlayer_click.release();
						mMediaPlayer_click = null; 
					 }
		    });
		}
	} 
}
