package norralix.charger.faster.booster.batterysaver.data;

/**
 * The advanced customized mode's values, stored as JSON under the preference "adMode_data".
 * standbytime is the index 0-5 of the screen timeout (15 s, 30 s, 1 min, 2 min, 10 min, 30 min).
 */
public class Advance_Mode_data {
    private int brightness;
    private int standbytime;
    private boolean mute;
    private boolean vibrate;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbytime() {
        return standbytime;
    }

    public void setStandbytime(int standbytime) {
        this.standbytime = standbytime;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
