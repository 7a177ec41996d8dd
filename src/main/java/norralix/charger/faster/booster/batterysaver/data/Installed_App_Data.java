/*
 * A plain data holder for one entry of the task killer's list, with a getter and setter for each
 * field and no other behaviour. Every field starts as null, or false for flag_kill, until a setter
 * runs. The texts are stored as ready-made strings rather than numbers, and the icon is kept as a
 * Drawable to be drawn directly.
 */
package norralix.charger.faster.booster.batterysaver.data;

import android.graphics.drawable.Drawable;

/**
 * One running process of the task killer's list; flag_kill is its selection for killing.
 */
public class Installed_App_Data {
    /**
     * Kept apart from packageName because a process name can carry a ":" suffix after the package,
     * which is how BT_Optimize_screen separates them.
     */
    private String processName;
    private String packageName;
    private String size;
    private String updateTime;
    private String appName;
    private Drawable app_icon;
    /**
     * False by default, so a new entry starts unselected until its setter is called.
     */
    private boolean flag_kill;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public boolean isFlag_kill() {
        return flag_kill;
    }

    public void setFlag_kill(boolean flag_kill) {
        this.flag_kill = flag_kill;
    }
}
