package norralix.charger.faster.booster.batterysaver.data;

/**
 * Battery figures read as JSON from the preference "battery_details": the capacity in mAh and the
 * hours a full charge lasts for each use.
 */
public class Battery_Details {
    private String standbytime;
    private String talktime;
    private String internet;
    private String music;
    private String video;
    private String batterymAH;

    public String getStandbytime() {
        return standbytime;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getInternet() {
        return internet;
    }

    public String getMusic() {
        return music;
    }

    public String getVideo() {
        return video;
    }

    public String getBatterymAH() {
        return batterymAH;
    }
}
